package oracle.portal.wcs.transport.http;

import java.io.Serializable;

/**
 * <P>
 * The Http Authorization Info bean. This bean is designed to contain
 * the challenge scheme and the associated realm info.
 * 
 * <P>
 * The HttpAuthorizationInfo will serve as a temporary authorization 
 * info holder for WC Servlet to exchange the http authorization handling 
 * with the Transport module.
 */
public class HttpAuthorizationInfo implements Serializable 
{
	private String m_szHost;
	private int m_iPort;
  private String m_szScheme;
  private String m_szRealm;
  private String m_szUsername;
  private String m_szPassword;
  
  /**
   * Creates the authorization info for the given host and port.
   */
  public HttpAuthorizationInfo(String szHost,
                               int iPort,
                               String szScheme, 
                               String szRealm, 
                               String szUsername, 
                               String szPwd)
  {
		m_szHost = szHost;
  	m_iPort = iPort;
  	m_szScheme = szScheme;
    m_szRealm = szRealm;
    m_szUsername = szUsername;
    m_szPassword = szPwd;
  }

	public String getHost()
  {
  	return m_szHost;
  }
  
  public int getPort()
  {
  	return m_iPort;
  }
  
  public String getScheme()
  {
    return m_szScheme;
  }
  
  public String getRealm()
  {
    return m_szRealm;
  }
  
  public String getUsername()
  {
    return m_szUsername;
  }
  
  public String getPassword()
  {
    return m_szPassword;
  }

  /**
   * Describes the info; the password is only reported as present or not.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer("AuthorizationInfo:");
    sb.append("\tHost:").append(getHost());
    sb.append("\tPort:").append(getPort());
    sb.append("\tScheme:").append(getScheme());
    sb.append("\tRealm:").append(getRealm());
    sb.append("\tUsername:").append(getUsername());
    sb.append("\tPassword:").append(getPassword()!=null);    
    
    return sb.toString();
  }
}
