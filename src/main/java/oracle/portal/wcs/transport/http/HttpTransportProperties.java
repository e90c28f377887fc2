package oracle.portal.wcs.transport.http;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Properties;

import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.common.HttpHeaderConstants;

/**
 * <P>
 * Wrapper that gets from either ApplicationContext or System.properties.
 *  It wraps:
 *  - Wcs properties; Application Context
 *  - Proxy properties; HttpProxyHandler and ApplicationContext
 *  - ACL support; HttpACLHandler
 *  - SSL wallet in the ApplicationContext and also System properties
 */
public class HttpTransportProperties implements HttpHeaderConstants, Serializable
{
  private static Properties ms_props;
  private static HttpProxyHandler ms_proxyHandler = HttpProxyHandler.getInstance();
  private static HttpACLHandler ms_aclHandler = HttpACLHandler.getInstance();
  private static HttpTransportProperties ms_instance = new HttpTransportProperties();
  
	public static HttpTransportProperties getInstance()
  {
  	return ms_instance;
  }
  
  private HttpTransportProperties()
  {
    ms_props = ApplicationContext.getInstance();
  }
  
  /** delegate to HttpProxyHandler */
  public boolean matchNonProxy(String szHost)
  {
    return ms_proxyHandler.matchNonProxy(szHost);
  }
  
  /** delegate to HttpACLHandler */
  public boolean isAllowedToBeAccessed(String remoteHost, 
                                              String targetHost,
                                              String jle_name,
                                              String jba_name,
																							String jla_name)
  {
    return ms_aclHandler.isAllowedToBeAccessed(remoteHost,
                   													 targetHost, 
    												                 jle_name, 
      								           				     jba_name, 
      								           				     jla_name);
  }
  
  /** get the http proxy host info */
  public String getProxyHost()
  {
    return ms_proxyHandler.getProxyHost();
  }
  
  /** get the http proxy port info */
  public int getProxyPort()
  {
    return ms_proxyHandler.getProxyPort();
  }
  
  public String getProxyUsername()
  {
    return ms_props.getProperty("wcs.http.proxy.username");
  }
  
  public String getProxyPassword()
  {
    return ms_props.getProperty("wcs.http.proxy.password");
  }
  
  public String getProxyAuthType()
  {
    return ms_props.getProperty("wcs.http.proxy.auth.type");
  }
  
  public String getProxyAuthRealm()
  {
    return ms_props.getProperty("wcs.http.proxy.auth.realm");
  }
  
	public String getWalletLocation()
	{
    String szWalletLoc = ms_props.getProperty("wcs.wallet.location");
    if (szWalletLoc == null || szWalletLoc.trim().length() == 0)
    {
      // If WC does not have one, fall back to the system property.
    	szWalletLoc = System.getProperty("java.net.ssl.KeyStore");
    }
    return szWalletLoc;
  }
  
  public String getWalletPassword()
  {
    String szWalletPwd = ms_props.getProperty("wcs.wallet.password");
    if (szWalletPwd == null || szWalletPwd.trim().length() == 0)
    {
    	szWalletPwd = System.getProperty("java.net.ssl.KeyStorePassword");
    }
    return szWalletPwd;
  }
  
  /** list the properties to the given stream */  
  public void list(PrintStream ps)
  {
    ms_props.list(ps);
  }
}
