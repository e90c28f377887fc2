package oracle.portal.wcs.transport.http;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.http.Cookie;

import oracle.portal.wcs.transport.OutputContext;

/**
 * An output context that is an http response: it also takes headers, a status,
 * cookies and redirections.
 */
public interface HttpOutputContext extends OutputContext
{
  public void setHeaders(Hashtable htHeaders);

  public void setStatus(int iStatusCode);

  /**
   * Writes a cookie of the remote site for the browser.
   * @param iExpires the expiry of the cookie
   */
  public void writeCookie(Cookie c, int iExpires)
    throws IOException;

  public void redirect(String szUrl)
    throws IOException;
}
