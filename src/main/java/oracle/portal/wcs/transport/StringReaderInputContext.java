/*
 * Serves a fixed string as input content typed as application/x-javascript, so nothing is fetched.
 * getReader yields its characters and getInputStream yields its bytes in the response encoding.
 * open and close do nothing, and there is no effective URI.
 */
package oracle.portal.wcs.transport;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import oracle.portal.wcs.util.ContentTypeUtil;

public class StringReaderInputContext extends AbstractInputContext
{
  public StringReaderInputContext( String szSrc )
  {
    m_szContentType = "application/x-javascript";
    // The request encoding is the Java name of the default MIME charset for the JavaScript content
    // type.
    m_szReqEncoding = ContentTypeUtil.mimeCharsetToJavaEncoding( ContentTypeUtil.getDefaultMimeCharset(m_szContentType) );
    m_szIc = szSrc;
  }
  
  public StringReaderInputContext(String szSrc, String szEncoding)
  {
    this( szSrc );
    // Only this constructor sets the response encoding used by getInputStream.
    m_szRespEncoding = szEncoding;
  }
  
  protected String m_szIc;


  /* (non-Javadoc)
   * @see oracle.portal.wcs.transport.InputContext#getEffectiveUri()
   */
  public String getEffectiveUri()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see oracle.portal.wcs.transport.InputContext#open()
   */
  public void open() throws TransportException
  {
  }

  /* (non-Javadoc)
   * @see oracle.portal.wcs.transport.InputContext#close()
   */
  public void close() throws TransportException
  {
  }

  /* (non-Javadoc)
   * @see oracle.portal.wcs.transport.InputContext#getReader()
   */
  public Reader getReader() throws TransportException
  {
    // Each call returns a new reader at the start of the string, so the content can be read any
    // number of times.
    return new StringReader( m_szIc );
  }
  
  public InputStream getInputStream() throws TransportException
  {
    try
    {
      return new ByteArrayInputStream( m_szIc.getBytes( m_szRespEncoding ) );
    } catch (UnsupportedEncodingException e)
    {
      // An encoding name Java does not support becomes a WCS-501 TransportException carrying that
      // name.
      throw new TransportException( "WCS-501", m_szRespEncoding );
    }
  }

}
