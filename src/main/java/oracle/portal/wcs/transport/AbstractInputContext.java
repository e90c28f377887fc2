package oracle.portal.wcs.transport;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import oracle.portal.wcs.util.ContentTypeUtil;

/**
 * Base of the input contexts: keeps the content type, the request and response
 * encodings, and builds the reader over the input stream of the subclass.
 *
 * @see oracle.portal.wcs.transport.InputContext
 */
public abstract class AbstractInputContext implements InputContext
{
  protected String m_szContentType;
  protected String m_szReqEncoding;
  protected String m_szRespEncoding;

  /** the reader over the content; not kept when the context is serialized */
  protected transient Reader m_r;

  public String getUrl()
  {
    return null;
  }

  /**
   * Returns a reader over the input stream, decoded with the response
   * encoding, or with the default charset of the content type when the
   * response encoding is not known.  The reader is created once.
   */
  public Reader getReader() throws TransportException
  {
    if( m_r == null )
    {
      String szEncoding = getResponseEncoding();
      if( szEncoding == null )
        szEncoding = ContentTypeUtil.mimeCharsetToJavaEncoding(
          ContentTypeUtil.getDefaultMimeCharset( getContentType() ) );
      try
      {
        m_r = new BufferedReader( new InputStreamReader( getInputStream(), szEncoding ) );
      } catch (UnsupportedEncodingException e)
      {
        throw new TransportException( "WCS-501", e, szEncoding );
      }
    }
    return m_r;
  }

  public String getContentType() throws TransportException
  {
    return m_szContentType;
  }

  public void setContentType( String szContentType )
  {
    m_szContentType = szContentType;
  }

  public String getRequestEncoding()
  {
    return m_szReqEncoding;
  }

  public void setRequestEncoding( String szEncoding )
  {
    m_szReqEncoding = szEncoding;
  }

  public String getResponseEncoding() throws TransportException
  {
    return m_szRespEncoding;
  }

  public void setResponseEncoding( String szEncoding ) throws TransportException
  {
    m_szRespEncoding = szEncoding;
  }

  /**
   * @return 0, local content takes no time worth counting
   */
  public int getTimeConsumed()
  {
    return 0;
  }
}
