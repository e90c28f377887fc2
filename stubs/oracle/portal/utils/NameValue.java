/*
 * Stand-in for oracle.portal.utils.NameValue of Oracle Portal, which cannot be
 * had here: a name and a value, e.g. a parameter of a portlet link.
 */
package oracle.portal.utils;

public class NameValue {

  private final String m_szName;
  private final String m_szValue;

  public NameValue(String szName, String szValue) {
    m_szName = szName;
    m_szValue = szValue;
  }

  public String getName() {
    return m_szName;
  }

  public String getValue() {
    return m_szValue;
  }
}
