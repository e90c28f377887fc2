package oracle.portal.wcs.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * An input context whose content can be read more than once: the first call
 * of getReader reads the whole content of the wrapped context into a buffer,
 * and every call returns a new reader over that buffer.  The engine uses it to
 * process a page a second time (fuzzy match) without fetching it again.
 * Everything else is delegated to the wrapped context.
 */
public class BufferedInputContext implements InputContext
{
  private InputContext m_inCtx;
  private String m_szContent = null;

  public BufferedInputContext( InputContext inCtx )
  {
    m_inCtx = inCtx;
  }

  public InputContext getInputContext()
  {
    return m_inCtx;
  }

  /**
   * Get a new reader over the buffered content; the content is read from
   * the wrapped context the first time.
   */
  public Reader getReader() throws TransportException
  {
    if( m_szContent == null )
    {
      StringWriter sw = new StringWriter();
      char[] caBuf = new char[4096];
      try
      {
        Reader r = m_inCtx.getReader();
        for( int iLen = r.read( caBuf ); iLen != -1; iLen = r.read( caBuf ) )
          sw.write( caBuf, 0, iLen );
      } catch (IOException e)
      {
        throw new TransportException( "WCS-600", e );
      }
      m_szContent = sw.toString();
    }
    return new StringReader( m_szContent );
  }

  public String getUrl()
  {
    return m_inCtx.getUrl();
  }

  public String getEffectiveUri() throws TransportException
  {
    return m_inCtx.getEffectiveUri();
  }

  public InputStream getInputStream() throws TransportException
  {
    return m_inCtx.getInputStream();
  }

  public void open() throws TransportException
  {
    m_inCtx.open();
  }

  public void close() throws TransportException
  {
    m_inCtx.close();
  }

  public String getContentType() throws TransportException
  {
    return m_inCtx.getContentType();
  }

  public void setContentType( String szContentType )
  {
    m_inCtx.setContentType( szContentType );
  }

  public String getRequestEncoding()
  {
    return m_inCtx.getRequestEncoding();
  }

  public void setRequestEncoding( String szEncoding )
  {
    m_inCtx.setRequestEncoding( szEncoding );
  }

  public String getResponseEncoding() throws TransportException
  {
    return m_inCtx.getResponseEncoding();
  }

  public void setResponseEncoding( String szEncoding ) throws TransportException
  {
    m_inCtx.setResponseEncoding( szEncoding );
  }

  public int getTimeConsumed()
  {
    return m_inCtx.getTimeConsumed();
  }
}
