/*
 * Singleton that reads HTTP proxy settings from the application properties and decides whether a
 * host should bypass the proxy. HttpUtil splits the no-proxy property into host, domain, address
 * and mask lists. These lists are kept in fields and reused by later calls. They are rebuilt only
 * when the property text differs, ignoring case, from the text seen last time.
 */
package oracle.portal.wcs.transport.http;

import java.util.Vector;

import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.util.CIHashtable;
import oracle.portal.wcs.util.HttpUtil;
import oracle.portal.wcs.util.log.Logger;

public class HttpProxyHandler
{
  private CIHashtable non_proxy_host_list = new CIHashtable();
  private Vector non_proxy_dom_list = new Vector();
  private Vector non_proxy_addr_list = new Vector();
  private Vector non_proxy_mask_list = new Vector();
  
  private ApplicationContext m_appCtx = ApplicationContext.getInstance();
  /**
   * Starts empty, and an unset property is also read as empty. While the property stays unset, the
   * lists are therefore never built.
   */
  private String m_szCachedNoProxyHost = "";
  
  private static HttpProxyHandler ms_self = new HttpProxyHandler();

  private HttpProxyHandler()
  {
  }

  public static HttpProxyHandler getInstance()
  {
    return ms_self;
  }

  /**
   * <p>get the proxy host address.
   * </p>
   */
  public String getProxyHost()
  {
    return m_appCtx.getProperty("wcs.http.proxy.host");
  }
  
  /**
   * <p>get the proxy port number
   * 
   * </p>
   */
  public int getProxyPort()
  {
    // Port 80 is kept when the property is missing or is not an integer; for example, 8o80 gives
    // 80.
    int iPort = 80; // by default

    String szPort = m_appCtx.getProperty("wcs.http.proxy.port");
    if (szPort != null)
    {
      try
      {
        iPort = Integer.parseInt(szPort);
      }
      catch (NumberFormatException e)
      {
        // keep the default port
      }
    }
    return iPort;
  }

  public boolean matchNonProxy(String host)
  {
    String szNoProxyHosts = 
      ApplicationContext.getInstance().getProperty("wcs.http.no.proxy.list");
    
    if (szNoProxyHosts == null)
      szNoProxyHosts = "";
    
    // rebuild the lists only when the configured list has changed
    if (!szNoProxyHosts.equalsIgnoreCase(m_szCachedNoProxyHost))
    {
      Logger.instance.log("HAHA: cachedNonProxyHostList = "+m_szCachedNoProxyHost);
      // The cache is updated before the rebuild, so the next call with the same text reuses these
      // lists.
      m_szCachedNoProxyHost = szNoProxyHosts;
      
      HttpUtil.resetLists(szNoProxyHosts,
                    non_proxy_host_list,
                    non_proxy_dom_list,
                    non_proxy_addr_list,
                    non_proxy_mask_list);
    }
    else
    {
      Logger.instance.log("HAHA: Proxy cached");
    }
    
    return HttpUtil.isMatchLists(host,
                           non_proxy_host_list,
                           non_proxy_dom_list,
                           non_proxy_addr_list,
                           non_proxy_mask_list);

  }  
}
