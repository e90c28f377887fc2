package oracle.portal.wcs.transport;

import java.io.IOException;
import java.io.Writer;

import oracle.portal.wcs.util.log.Logger;

/**
 * Base of the output contexts: a writer and a content type.
 *
 * @see oracle.portal.wcs.transport.OutputContext
 */
public abstract class AbstractOutputContext implements OutputContext
{
  protected Writer m_wOut;
  protected String m_szContentType;

  public Writer getWriter()
  {
    return m_wOut;
  }

  public void setContentType( String szContentType )
  {
    m_szContentType = szContentType;
  }

  public String getContentType()
  {
    return m_szContentType;
  }

  /**
   * Flushes the writer.
   */
  public void commit()
  {
    try
    {
      if( m_wOut != null )
        m_wOut.flush();
    } catch (IOException e)
    {
      Logger.instance.log( e );
    }
  }

  /**
   * Content written to the writer cannot be taken back: nothing to do.
   */
  public void clear()
  {
  }
}
