package oracle.portal.wcs.transport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import oracle.portal.wcs.util.ContentTypeUtil;

/** ReaderInputContext.java
 * This class extends AbstractInputContext. It takes a reader, or an input stream
 * wrapped in a reader, as input and returns it as the content.
 */
public class ReaderInputContext extends AbstractInputContext
{
  public ReaderInputContext( Reader r )
  {
    m_r = r;

    m_szContentType = "text/html";
    init();
  }

  public ReaderInputContext( InputStream is  )
  {
    this( new BufferedReader( new InputStreamReader(is) ) );
  }

  public ReaderInputContext( InputStream is, String szContentType  )
  {
    try
    {
      m_r = new BufferedReader( new InputStreamReader( is, ContentTypeUtil.mimeCharsetToJavaEncoding( ContentTypeUtil.getDefaultMimeCharset( szContentType ) ) ) );
    } catch (UnsupportedEncodingException e)
    {
      m_r = new BufferedReader( new InputStreamReader( is ) );
    }
    m_szContentType = szContentType;
    init();
  }

  protected void init()
  {
    m_szReqEncoding = ContentTypeUtil.mimeCharsetToJavaEncoding( ContentTypeUtil.getDefaultMimeCharset(m_szContentType) );
    m_szRespEncoding = ContentTypeUtil.mimeCharsetToJavaEncoding( ContentTypeUtil.getDefaultMimeCharset(m_szContentType) );
  }
  /**
 	 * Get the reader containing the content.
 	 * @return Reader reader points to the page content.
 	 */
  public Reader getReader() {
    return m_r;
  }

  /**
 	 * This context has no input stream.
 	 * @return InputStream always null
 	 */
  public InputStream getInputStream() {
    return null;
  }
  public void open() throws TransportException {
  }

  public void close() throws TransportException {
    try
    {
      m_r.close();
    } catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  /**
 	 * Get the effective uri.
 	 * @return String always an empty string
 	 */
  public String getEffectiveUri() throws TransportException {
    return "";
  }
}
