/*
 * Stand-in for oracle.portal.provider.v2.ProxyInformation of the Oracle Portal
 * Developer Kit (PDK), which cannot be had here: the HTTP proxy settings of
 * the <proxyInfo> element of provider.xml, set by the provider.xml loader.
 */
package oracle.portal.provider.v2;

import java.util.StringTokenizer;

public class ProxyInformation {

  private String m_szHttpProxyHost;
  private int m_iHttpProxyPort;
  private boolean m_bProxyUseAuth;
  private String m_szProxyType;
  private String m_szProxyRealm;
  private boolean m_bProxyUseGlobal;
  private String m_szProxyUser;
  private String m_szProxyPassword;
  private String[] m_aszDontProxyFor;

  public ProxyInformation() {
  }

  public void setHttpProxyHost(String szHost) { m_szHttpProxyHost = szHost; }
  public String getHttpProxyHost()            { return m_szHttpProxyHost; }

  public void setHttpProxyPort(int iPort)     { m_iHttpProxyPort = iPort; }
  public int getHttpProxyPort()               { return m_iHttpProxyPort; }

  public void setProxyUseAuth(boolean bUse)   { m_bProxyUseAuth = bUse; }
  public boolean isProxyUseAuth()             { return m_bProxyUseAuth; }

  public void setProxyType(String szType)     { m_szProxyType = szType; }
  public String getProxyType()                { return m_szProxyType; }

  public void setProxyRealm(String szRealm)   { m_szProxyRealm = szRealm; }
  public String getProxyRealm()               { return m_szProxyRealm; }

  public void setProxyUseGlobal(boolean bUse) { m_bProxyUseGlobal = bUse; }
  public boolean isProxyUseGlobal()           { return m_bProxyUseGlobal; }

  public void setProxyUser(String szUser)     { m_szProxyUser = szUser; }
  public String getProxyUser()                { return m_szProxyUser; }

  public void setProxyPassword(String szPwd)  { m_szProxyPassword = szPwd; }
  public String getProxyPassword()            { return m_szProxyPassword; }

  /**
   * @param szHosts the hosts reached without the proxy, separated by
   *        commas, semicolons or blanks
   */
  public void setDontProxyFor(String szHosts) {
    StringTokenizer st = new StringTokenizer(szHosts, ",; \t\r\n");
    m_aszDontProxyFor = new String[st.countTokens()];
    for (int i = 0; i < m_aszDontProxyFor.length; i++)
      m_aszDontProxyFor[i] = st.nextToken();
  }

  public String[] getDontProxyFor() {
    return m_aszDontProxyFor;
  }
}
