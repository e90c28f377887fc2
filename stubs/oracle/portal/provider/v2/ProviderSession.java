/*
 * Stand-in for oracle.portal.provider.v2.ProviderSession of the Oracle Portal
 * Developer Kit (PDK), which cannot be had here: a user's session with a
 * provider.  It wraps the user's HttpSession, so session attributes see
 * HttpSessionBindingListener events as usual.
 */
package oracle.portal.provider.v2;

import javax.servlet.http.HttpSession;

public class ProviderSession {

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
    return m_hs.getAttribute(szName);
  }

  public void setAttribute(String szName, Object oValue) {
    m_hs.setAttribute(szName, oValue);
  }

  public void removeAttribute(String szName) {
    m_hs.removeAttribute(szName);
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
