package oracle.portal.wcs.transport.http;

import HTTPClient.HTTPConnection;

/**
 * The redirections of the http connections of Web Clipping.
 */
public class WcsRedirectionModule
{
  /**
   * Sets up the redirection handling of a new connection.  HTTPClient 0.3-3
   * gives every connection its own RedirectionModule, which follows the
   * redirections (GET, and POST answered by 302/303 with a GET) across hosts
   * and keeps the effective uri: nothing needs to change.
   */
  public static void resetRedirectionModule(HTTPConnection conn)
  {
  }
}
