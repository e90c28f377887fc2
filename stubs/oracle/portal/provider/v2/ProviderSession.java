/*
 * Stand-in for oracle.portal.provider.v2.ProviderSession of the Oracle Portal
 * Developer Kit (PDK), which cannot be had here: a user's session with a
 * provider.  It wraps the user's HttpSession, so session attributes see
 * HttpSessionBindingListener events as usual; their names are prefixed, as the
 * portal's session with the provider is not the one the Studio keeps with the
 * user's browser in the same HttpSession.
 */
package oracle.portal.provider.v2;

import javax.servlet.http.HttpSession;

public class ProviderSession {

  private static final String PREFIX = "oracle.portal.provider.v2.ProviderSession.";

  private final HttpSession m_hs;
  private final boolean m_bNew;

  /**
   * @param bNew true if the portal starts the provider session with this
   *        request
   */
  public ProviderSession(HttpSession hs, boolean bNew) {
    m_hs = hs;
    m_bNew = bNew;
  }

  public Object getAttribute(String szName) {
    return m_hs.getAttribute(PREFIX + szName);
  }

  public void setAttribute(String szName, Object oValue) {
    m_hs.setAttribute(PREFIX + szName, oValue);
  }

  public void removeAttribute(String szName) {
    m_hs.removeAttribute(PREFIX + szName);
  }

  public boolean isNew() {
    return m_bNew;
  }

  public String getId() {
    return m_hs.getId();
  }

  public int getMaxInactiveInterval() {
    return m_hs.getMaxInactiveInterval();
  }
}
