/*
 * Stand-in for oracle.portal.provider.v2.externalApp.ExternalPrincipal of the
 * Oracle Portal Developer Kit (PDK), which cannot be had here: a user's login
 * to an external application, as the portal hands it to a provider when it
 * starts the user's provider session.
 */
package oracle.portal.provider.v2.externalApp;

import java.util.Iterator;
import java.util.Map;

public class ExternalPrincipal {

  private final String m_szName;
  private final String m_szPassword;
  private final String m_szAuthMethod;
  private final String m_szAuthUrl;
  private final String m_szUserFieldName;
  private final String m_szPasswordFieldName;
  private final Map m_mapFields;

  /**
   * @param mapFields the further login form fields, name to value
   */
  public ExternalPrincipal(String szName, String szPassword,
                           String szAuthMethod, String szAuthUrl,
                           String szUserFieldName, String szPasswordFieldName,
                           Map mapFields) {
    m_szName = szName;
    m_szPassword = szPassword;
    m_szAuthMethod = szAuthMethod;
    m_szAuthUrl = szAuthUrl;
    m_szUserFieldName = szUserFieldName;
    m_szPasswordFieldName = szPasswordFieldName;
    m_mapFields = mapFields;
  }

  public String getName()              { return m_szName; }
  public String getPassword()          { return m_szPassword; }
  public String getAuthMethod()        { return m_szAuthMethod; }
  public String getAuthUrl()           { return m_szAuthUrl; }
  public String getUserFieldName()     { return m_szUserFieldName; }
  public String getPasswordFieldName() { return m_szPasswordFieldName; }

  /** @return the names of the further login form fields */
  public Iterator getFields() {
    return m_mapFields.keySet().iterator();
  }

  public String getField(String szName) {
    return (String) m_mapFields.get(szName);
  }

  public String toString() {
    return m_szName + "@" + m_szAuthUrl;
  }
}
