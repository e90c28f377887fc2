/*
 * Stand-in for oracle.portal.provider.v2.ProviderUser of the Oracle Portal
 * Developer Kit (PDK), which cannot be had here: the portal user a request is
 * made for, with the user's provider session.
 */
package oracle.portal.provider.v2;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ProviderUser {

  /** the user the portal shows public pages to */
  public static final String PUBLIC_USER = "PUBLIC";

  /** authentication levels: not logged in, logged in */
  public static final int AUTH_LEVEL_PUBLIC = 0;
  public static final int AUTH_LEVEL_STRONG = 10;

  private final String m_szName;
  private final HttpServletRequest m_req;
  private final boolean m_bNewSession;

  /**
   * @param req the request whose HttpSession holds the provider session
   * @param bNewSession true if the provider session starts with this request
   */
  public ProviderUser(String szName, HttpServletRequest req, boolean bNewSession) {
    m_szName = szName;
    m_req = req;
    m_bNewSession = bNewSession;
  }

  public String getName() {
    return m_szName;
  }

  /** @return the user's provider session, or null if there is none and bCreate is false */
  public ProviderSession getSession(boolean bCreate) {
    HttpSession hs = m_req.getSession(bCreate);
    return (hs == null) ? null : new ProviderSession(hs, m_bNewSession);
  }

  public ProviderSession getSession() {
    return getSession(true);
  }

  public int getAuthenticationLevel() {
    return PUBLIC_USER.equals(m_szName) ? AUTH_LEVEL_PUBLIC : AUTH_LEVEL_STRONG;
  }
}
