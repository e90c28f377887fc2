package oracle.portal.wcs.session;

import javax.servlet.http.HttpSession;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.session.http.HttpSessionContext;

/**
 * Entry point class used to create new session contexts.
 */
public class SessionContextFactory
{
  /**
   * Returns a new session context kept in the given HTTP session.
   */
  protected static SessionContext createSessionContext(ClippingKey key,
      HttpSession httpSession, TransportSessionContext tsc)
  {
    return new HttpSessionContext(key, httpSession, tsc);
  }

  /**
   * Returns a new session context that is kept nowhere, without transport
   * session.
   */
  protected static SessionContext createDefaultSessionContext(ClippingKey key)
  {
    return new DefaultSessionContext(key);
  }
}
