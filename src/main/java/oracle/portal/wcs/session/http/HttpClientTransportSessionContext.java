/*
 * Keeps one session's cookies and HTTP credentials and moves them into and out of the HTTPClient
 * library's cookie and authorization stores, which are keyed by this object as the context.
 * openTransportSession loads the saved cookie list into the store, saveTransportSession copies the
 * store back into the list, and closeTransportSession clears cookies, stored credentials and
 * configured proxy credentials. login authenticates a principal at its auth URL; for BASICAUTH it
 * opens once, and if a challenge is pending it registers credentials and opens again. pass takes
 * credentials or cookies from a principal that has already authenticated.
 */
package oracle.portal.wcs.session.http;

import HTTPClient.AuthorizationInfo;
import HTTPClient.Cookie;
import HTTPClient.CookieModule;
import HTTPClient.NVPair;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.common.HttpHeaderConstants;
import oracle.portal.wcs.common.WcExternalPrincipal;
import oracle.portal.wcs.session.DefaultTransportSessionContext;
import oracle.portal.wcs.transport.TransportException;
import oracle.portal.wcs.transport.http.HttpAuthorizationInfo;
import oracle.portal.wcs.transport.http.HttpInputContext;
import oracle.portal.wcs.transport.http.HttpInputContextFactory;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.log.Logger;

public class HttpClientTransportSessionContext
  extends DefaultTransportSessionContext
  implements HttpHeaderConstants
{
  /**
   * Snapshot of HTTPClient Cookie objects: replaced by saveTransportSession, appended to by pass,
   * emptied by closeTransportSession, and returned as-is by getTransportSessionCookies, so callers
   * get the live vector.
   */
  protected Vector m_vctCookies = new Vector();

  public HttpClientTransportSessionContext(ClippingKey key)
  {
    super(key);
  }

  public void openTransportSession()
  {
    // Restore the cookies saved for this session into the HTTPClient cookie store
    CookieModule.discardAllCookies(this);

    // Discarding first leaves the store holding exactly the saved list, with nothing left over
    // from earlier use of this context.
    Enumeration enCookies = this.m_vctCookies.elements();
    while (enCookies.hasMoreElements())
    {
      Cookie cookie = (Cookie)enCookies.nextElement();
      CookieModule.addCookie(cookie, this);
    }
  }

  public void saveTransportSession()
  {
    Cookie[] aCookies = CookieModule.listAllCookies(this);

    // Clearing before re-adding makes the vector mirror the store, so cookies the server removed
    // since opening are dropped here too.
    this.m_vctCookies.clear();
    for (int i = 0; i < aCookies.length; ++i)
      this.m_vctCookies.addElement(aCookies[i]);
  }

  /**
   * Only the HTTPClient store is emptied; m_vctCookies keeps its contents, so a later
   * openTransportSession brings them back.
   */
  public void resetTranasportSession()
  {
    CookieModule.discardAllCookies(this);
  }

  public Vector getTransportSessionCookies()
  {
    return this.m_vctCookies;
  }

  public void addHttpAuthorizationInfo(HttpAuthorizationInfo httpInfo)
  {
    if (httpInfo == null)
    {
      return;
    }
    // The base class receives the info before the field checks below, so it gets it even when
    // HTTPClient registration is skipped.
    super.addHttpAuthorizationInfo(httpInfo);

    String szAuthType = httpInfo.getScheme();
    Logger.instance.log("TSC Auth type : " + szAuthType);
    String szAuthRealm = httpInfo.getRealm();
    Logger.instance.log("TSC Auth realm : " + szAuthRealm);
    String szAuthUsername = httpInfo.getUsername();
    Logger.instance.log("TSC Auth username : " + szAuthUsername);
    String szAuthPwd = httpInfo.getPassword();
    // Logs only whether a password is present, not its value.
    Logger.instance.log("TSC Auth pwd : " + (szAuthPwd != null));

    if ((szAuthType == null) || (szAuthRealm == null) || 
      (szAuthUsername == null) || (szAuthPwd == null))
    {
      return;
    }
    // The match is exact and case-sensitive, so any other scheme, including "basic", is registered
    // as Digest.
    if ("Basic".equals(szAuthType))
    {
      AuthorizationInfo.addBasicAuthorization(
        httpInfo.getHost(), 
        httpInfo.getPort(), 
        szAuthRealm, 
        szAuthUsername, 
        szAuthPwd, 
        this);

      Logger.instance.log("TSC setupHttpAuthorication ...\n\t scheme     = Basic\t realm      = " + 
        szAuthRealm + "\t username   = " + szAuthUsername);
    }
    else {
      AuthorizationInfo.addDigestAuthorization(
        httpInfo.getHost(), 
        httpInfo.getPort(), 
        szAuthRealm, 
        szAuthUsername, 
        szAuthPwd, 
        this);

      Logger.instance.log("TSC setupHttpAuthorication ...\n\t scheme     = Digest\t realm      = " + 
        szAuthRealm + "\t username   = " + szAuthUsername);
    }
  }

  public void closeTransportSession()
  {
    Logger.instance.log("closeTransportSession key = " + this.m_key);

    // Clearing the vector as well as the store means a reopen after close starts with no cookies.
    this.m_vctCookies.clear();

    CookieModule.discardAllCookies(this);

    if (this.m_htHttpAuthInfos == null)
    {
      return;
    }
    // For each stored info, removes the HTTPClient credentials for its host, port, scheme and
    // realm, then empties the table.
    Enumeration eNum = this.m_htHttpAuthInfos.elements();
    while (eNum.hasMoreElements())
    {
      HttpAuthorizationInfo info = (HttpAuthorizationInfo)eNum.nextElement();
      AuthorizationInfo.removeAuthorization(
        info.getHost(), 
        info.getPort(), 
        info.getScheme(), 
        info.getRealm(), 
        this);
    }
    this.m_htHttpAuthInfos.clear();

    removeProxyAuthorizationInfo();
  }

  // Builds the digest parameters, leaving out the "response" entry
  private NVPair[] getAuthDigestParams(Hashtable htParams)
  {
    if (htParams.size() < 1)
    {
      return null;
    }
    // The array is one shorter than the table because one key is expected to be "response"; for
    // example, keys realm, nonce and response give a two-element array.
    NVPair[] aParams = new NVPair[htParams.size() - 1];

    Enumeration eNum = htParams.keys();
    int i = 0;
    while (eNum.hasMoreElements())
    {
      String szName = (String)eNum.nextElement();

      // The comparison ignores case, so "Response" is also left out.
      if (szName.equalsIgnoreCase("response"))
        continue;
      String szValue = (String)htParams.get(szName);
      Logger.instance.log("Digest Auth : name = " + szName + ", value = " + szValue);

      aParams[(i++)] = new NVPair(szName, szValue);
    }

    return aParams;
  }

  private void removeProxyAuthorizationInfo()
  {
    ApplicationContext appCtx = ApplicationContext.getInstance();

    String szProxyHost = appCtx.getProperty("wcs.http.proxy.host");

    // With no proxy host configured, there are no proxy credentials to remove.
    if ((szProxyHost == null) || (szProxyHost.trim().length() == 0))
    {
      return;
    }
    String szProxyPort = appCtx.getProperty("wcs.http.proxy.port");
    String szProxyAuthRealm = appCtx.getProperty("wcs.http.proxy.auth.realm");
    String szProxyAuthType = appCtx.getProperty("wcs.http.proxy.auth.type");

    // A missing or non-numeric port makes parseInt throw; the catch ignores it so closing still
    // completes.
    try
    {
      AuthorizationInfo.removeAuthorization(
        szProxyHost, 
        Integer.parseInt(szProxyPort), 
        szProxyAuthType, 
        szProxyAuthRealm, 
        this);
    }
    catch (Exception e)
    {
    }
  }

  public void login(WcExternalPrincipal ep)
    throws TransportException
  {
    String szMethod = ep.getAuthMethod();
    if (szMethod.equals("BASICAUTH"))
    {
      HttpInputContext hic = (HttpInputContext)
        HttpInputContextFactory.getInstance().createInputContext(
        this, 
        ep.getAuthUrl(), 
        "get", 
        ep.getParams(), 
        new Hashtable());
      try
      {
        hic.open();
        // The first open carries no credentials; if no challenge is pending, it returns without
        // setting the effective URI, and the finally block still closes the context.
        if (!isAuthPending())
        {
          return;
        }
        hic.close();

        // The server asked for credentials: register them and retry
        HttpAuthorizationInfo httpInfo = new HttpAuthorizationInfo(
          UrlUtil.getHostname(ep.getAuthUrl()), 
          UrlUtil.getPort(ep.getAuthUrl()), 
          getAuthType(), 
          getAuthRealm(), 
          ep.getName(), 
          ep.getPassword());

        // Registering under this context lets the second open answer the challenge; the scheme
        // from getAuthType chooses between the Basic and Digest paths.
        addHttpAuthorizationInfo(httpInfo);

        hic.open();
        ep.setEffectiveUri(hic.getEffectiveUri());
      }
      finally
      {
        hic.close();
      }
    }
    else
    {
      HttpInputContext hic = null;
      try
      {
        // Other methods pass the principal's own method string to the factory and attach the
        // principal with setUser before opening.
        hic = (HttpInputContext)
          HttpInputContextFactory.getInstance().createInputContext(
          this, 
          ep.getAuthUrl(), 
          ep.getAuthMethod(), 
          ep.getParams(), null);

        hic.setUser(ep);
        hic.open();

        ep.setEffectiveUri(hic.getEffectiveUri());
      }
      finally
      {
        hic.close();
      }
    }
  }

  public void pass(WcExternalPrincipal ep)
  {
    // Putting the constant first sends a null method to the cookie branch instead of throwing.
    if ("BASICAUTH".equals(ep.getAuthMethod()))
    {
      addHttpAuthorizationInfo(ep.getHttpAuthInfo());
    }
    else
    {
      // Cookies are appended without any check for duplicates; they reach the HTTPClient store at
      // the next openTransportSession.
      Cookie[] aCookes = ep.getCookies();

      int iSize = aCookes.length;
      for (int i = 0; i < iSize; ++i)
        this.m_vctCookies.addElement(aCookes[i]);
    }
  }
}
