/*
 * Stand-in for oracle.portal.provider.v2.personalize.PortletReference of the
 * Oracle Portal Developer Kit (PDK), which cannot be had here: whose
 * customization of a portlet instance a request reads or changes, a user's
 * own or the instance's defaults.
 */
package oracle.portal.provider.v2.personalize;

import java.util.Locale;

public class PortletReference {

  private final String m_szUser;
  private final Locale m_locale;

  /**
   * @param szUser the user, or null for the defaults of the instance
   */
  public PortletReference(String szUser, Locale locale) {
    m_szUser = szUser;
    m_locale = locale;
  }

  public boolean isDefault() {
    return m_szUser == null;
  }

  public String getUser() {
    return m_szUser;
  }

  public Locale getLocale() {
    return m_locale;
  }
}
