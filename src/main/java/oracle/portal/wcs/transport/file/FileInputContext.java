/*
 * Reads content from a local file, typed as text/html, with the default charset for that type as
 * both request and response encoding. Each constructor opens the file at once; if that fails, the
 * message goes to standard error and the path stays null. getInputStream calls open every time, so
 * each caller gets a stream positioned at the start of the file, while close releases the current
 * one. The path also serves as the URL and effective URI.
 */
package oracle.portal.wcs.transport.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import oracle.portal.wcs.transport.AbstractInputContext;
import oracle.portal.wcs.transport.TransportException;
import oracle.portal.wcs.util.ContentTypeUtil;

/**
 * Local file input context that reads content from a file.
 * 
 * @see oracle.portal.wcs.transport.AbstractInputContext
 * @see oracle.portal.wcs.transport.file.FileOutputContext
 */

public class FileInputContext extends AbstractInputContext
{
  protected String m_szPath;
  /**
   * Marked transient so the open stream is left out of serialization.
   */
  protected transient InputStream m_is;

  public FileInputContext( String szPath )
  {
    m_szContentType = "text/html";
    m_szReqEncoding = ContentTypeUtil.mimeCharsetToJavaEncoding( ContentTypeUtil.getDefaultMimeCharset(m_szContentType) );
    m_szRespEncoding = ContentTypeUtil.mimeCharsetToJavaEncoding( ContentTypeUtil.getDefaultMimeCharset(m_szContentType) );

    try
    {
      m_is = new FileInputStream( szPath );
      // The path is stored only after the stream opens, so a failed open leaves both fields null.
      m_szPath = szPath;
    } catch( IOException ioex )
    {
      System.err.println(
        "Unable to create file reader: " + ioex.getMessage() );
    }
  }

  public FileInputContext( File file )
  {
    m_szContentType = "text/html";
    m_szReqEncoding = ContentTypeUtil.mimeCharsetToJavaEncoding( ContentTypeUtil.getDefaultMimeCharset(m_szContentType) );
    m_szRespEncoding = ContentTypeUtil.mimeCharsetToJavaEncoding( ContentTypeUtil.getDefaultMimeCharset(m_szContentType) );

    try
    {
      m_is = new FileInputStream( file );
      // The absolute path is kept, so open reopens this same file even if a relative name would
      // resolve differently later.
      m_szPath = file.getAbsolutePath();
    } catch( IOException ioex )
    {
      System.err.println(
        "Unable to create file reader: " + ioex.getMessage() );
    }
  }

  public String getUrl()
  {
    return m_szPath;
  }

  public String getEffectiveUri() {
    return m_szPath;
  }

  public Reader getReader() throws TransportException
  {
    return super.getReader();
  }

  /**
   * Close the current stream and reopen the file from the start.
   */
  public void open() throws TransportException
  {
    try
    {
      // The old stream is closed before a new one replaces it; an IOException is printed and the
      // method returns normally.
      m_is.close();
      m_is = new FileInputStream( m_szPath );
    } catch (IOException ioe)
    {
      ioe.printStackTrace();
    }
  }

  /**
   * Release stream after reading.
   */
  public void close() throws TransportException
  {
    try
    {
      m_is.close();
    } catch (IOException ioe)
    {
      ioe.printStackTrace();
    }
  }

  public InputStream getInputStream() throws TransportException
  {
    // Reopening here closes any stream handed out by an earlier call, so only the latest stream
    // stays usable.
    open();
    return m_is;
  }
}
