package oracle.portal.wcs.transport;

import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;

/**
 * An input context is the source of the content that Web Clipping renders:
 * a page fetched over HTTP, a file, a string or a reader.  It gives the content
 * as a stream or as a reader decoded with the response encoding, and tells its
 * content type.  Input contexts are kept in the HTTP session (the url model of
 * the Studio, the clipping definitions), so they are serializable.
 */
public interface InputContext extends Serializable
{
  /**
   * @return the url of the content, or null if it has none
   */
  public String getUrl();

  /**
   * @return the uri the content was finally read from (after redirects)
   */
  public String getEffectiveUri()
    throws TransportException;

  /**
   * @return a reader over the content, decoded with the response encoding
   */
  public Reader getReader()
    throws TransportException;

  /**
   * @return the content as bytes
   */
  public InputStream getInputStream()
    throws TransportException;

  /**
   * Opens the source of the content.
   */
  public void open()
    throws TransportException;

  /**
   * Closes the source of the content; it can be opened and read again.
   */
  public void close()
    throws TransportException;

  public String getContentType()
    throws TransportException;

  public void setContentType(String szContentType);

  /**
   * @return the java encoding used to encode the request parameters
   */
  public String getRequestEncoding();

  public void setRequestEncoding(String szEncoding);

  /**
   * @return the java encoding of the content, or null if not known yet
   */
  public String getResponseEncoding()
    throws TransportException;

  public void setResponseEncoding(String szEncoding)
    throws TransportException;

  /**
   * @return the time taken to get the content, in milliseconds
   */
  public int getTimeConsumed();
}
