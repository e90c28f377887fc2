package oracle.portal.wcs.transport.http;

import java.io.InputStream;
import java.util.Hashtable;

import javax.servlet.http.Cookie;

import oracle.portal.wcs.transport.TransportException;

/**
 * The liaison between an http input context and the http client library that
 * fetches its url: it sends the request and exposes the response.  The class
 * is chosen by configuration (Studio and provider liaisons).
 *
 * @see oracle.portal.wcs.transport.http.HttpClientTransportLiaison
 */
public interface HttpTransportLiaison
{
  /**
   * Sends the request of the input context and reads the response status,
   * headers and stream.
   */
  public void open()
    throws TransportException;

  public void close()
    throws TransportException;

  public InputStream getInputStream()
    throws TransportException;

  public String getEffectiveUri()
    throws TransportException;

  public String getContentType()
    throws TransportException;

  /**
   * @return the response headers kept (authentication challenge, expiry)
   */
  public Hashtable getHeaders()
    throws TransportException;

  public int getStatus()
    throws TransportException;

  /**
   * @return the time the request took, in milliseconds
   */
  public int getTimeConsumed();

  /**
   * @return the cookies of the transport session, as servlet cookies
   */
  public Cookie[] getResponseCookies();

  /**
   * @return the authorization given by the input context, or null
   */
  public HttpAuthorizationInfo getAuthorizationInfo()
    throws HttpTransportException;

  /**
   * Sets the host the request comes from, checked against the access lists.
   */
  public void setRemoteHost(String szRemoteHost);
}
