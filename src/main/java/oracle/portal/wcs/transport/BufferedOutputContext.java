/*
 * Wraps another OutputContext so that text written to getWriter collects in memory until commit.
 * On commit, the text is written to the wrapped context's writer, that context is committed, and a
 * fresh buffer starts. Each committed chunk is also added to a running StringBuffer returned by
 * getOutput. Content type calls go straight to the wrapped context.
 */
package oracle.portal.wcs.transport;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import oracle.portal.wcs.util.log.Logger;

public class BufferedOutputContext implements OutputContext
{
  private StringWriter m_wSzWriter = null;
  private OutputContext m_outCtx;
  private StringBuffer m_sbBuf = null;

  private BufferedOutputContext()
  {
  }
  
  public BufferedOutputContext( OutputContext outCtx )
  {
    m_outCtx = outCtx;
    m_wSzWriter = new StringWriter();
  }
  
  public OutputContext getOutputContext()
  {
    return m_outCtx;
  }
  
  public Writer  getWriter()
  {
    return m_wSzWriter;
  }
  
  public void setContentType( String szContentType )
  {
    m_outCtx.setContentType( szContentType );
  }

  public String getContentType()
  {
    return m_outCtx.getContentType();
  }

  public void commit()
  {
    String szOutput = m_wSzWriter.toString();

    // The running buffer stays null until the first commit, so getOutput returns null before then.
    if( m_sbBuf == null )
    {
      m_sbBuf = new StringBuffer(szOutput);
    } else {
      m_sbBuf.append(szOutput);
    }

    try
    {
      Writer out = m_outCtx.getWriter();
      Logger.instance.log( "BufferedOutputContext.commit, content = " + szOutput );
      out.write( szOutput );
      // A new writer means the next commit sends only text written after this one.
      m_wSzWriter = new StringWriter();
      m_outCtx.commit();
      
    } catch (IOException e)
    {
      Logger.instance.log(e);
    }
  }
  
  public StringBuffer getOutput()
  {
    return m_sbBuf;
  }

  public void clear()
  {
    Logger.instance.log( "BufferedOutputContext.clear, content = " + m_wSzWriter.toString() );
    getOutputContext().clear();
    // Uncommitted text is dropped without being added to the running buffer.
    m_wSzWriter = new StringWriter();
  }
}
