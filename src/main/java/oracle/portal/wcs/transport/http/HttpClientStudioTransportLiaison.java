package oracle.portal.wcs.transport.http;

import HTTPClient.NVPair;

import java.util.Base64;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.Cookie;

import oracle.portal.wcs.common.HttpHeaderConstants;
import oracle.portal.wcs.session.TransportSessionContext;
import oracle.portal.wcs.util.HttpServletRequestUtil;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.log.Logger;

/**
 * <p>Transport liaison handling the http authorization for studio requests.
 * 
 * <p>While an authorization is pending, the credentials are taken from the
 * authorization request header and stored in the transport session;
 * otherwise the authorization info of the transport session is copied
 * into the input context.
 */
public class HttpClientStudioTransportLiaison extends HttpClientTransportLiaison
  implements HttpHeaderConstants
{
  /**
   * C'tor.
   * @param ctx the HttpInputContext to be used
   */
  protected HttpClientStudioTransportLiaison(HttpInputContext ctx)
  {
    super(ctx);
  }

  /**
   * <p>Set up the http authorization for each request.
   * 
   * <ul>
   *  <li>If it's AuthPending, use the authorization request header and put
   *      the resulting HIC Auth info into the session.
   *  <li>Otherwise copy the session's authorization info into the HIC.
   * </ul>
   */
	protected void setupHttpAuthorization()
    throws HttpTransportException
  {
    TransportSessionContext tsc = m_ctx.getSessionContext();
    if (tsc==null)
      return;
    if (tsc.isAuthPending())
    {
      Logger.instance.log("==> Auth Pending ...");
      
      // The header table is read with the exact lower-case key "authorization", so the headers
      // must be stored under lower-case names for the credentials to be found.
      Hashtable htHeaders = m_ctx.getHeaders();
      String szAuthHeaderValue = (String)htHeaders.get("authorization"); 
      Logger.instance.log("Authorization header present : "+(szAuthHeaderValue != null));
      if (szAuthHeaderValue != null)
      {
        // Only the text after the first space, such as the credentials in "Basic <credentials>",
        // is decoded. With no space, indexOf gives -1 and substring(0) passes the whole value.
        int iSpace = szAuthHeaderValue.indexOf(" ");
        NVPair unpw = getBasicAuthorization(szAuthHeaderValue.substring(iSpace+1));
        m_ctx.setAuthUsername(unpw.getName());
        m_ctx.setAuthPassword(unpw.getValue());
        
        // Use the original existing session authentication type and authentication realm
        m_ctx.setAuthType(m_ctx.getSessionContext().getAuthType());
        m_ctx.setAuthRealm(m_ctx.getSessionContext().getAuthRealm());
        
        // The session keeps these credentials so that later requests, once no longer pending, can
        // copy them back in copyHttpAuthorizationInfo.
        m_ctx.getSessionContext().addHttpAuthorizationInfo(getAuthorizationInfo());
      }
    }
    else
    {
      Logger.instance.log("==> Auth Not Pending ...");
      
      // Copy the AuthorizationInfo from session to the current HIC
      copyHttpAuthorizationInfo();
    }
  }

  
  
  
  private Cookie[] getCookies(TransportSessionContext tsc)
  {
		return HttpServletRequestUtil.httpClientCookiesToServletCookies(tsc.getTransportSessionCookies());    
  }
  	
	protected void handleStatusCode(int iStatusCode, String szReasonLine)
		throws HttpTransportException
  {
  	TransportSessionContext tsc = m_ctx.getSessionContext();
    if (tsc==null)
      return;
    
		switch(iStatusCode)
    {
      case 200:
      	// The cookies are read before and after the save so that a save which leaves them
      	// unchanged can be detected.
      	if (m_ctx.isNew())
        {
          // Cookies before saving the session
        	Cookie[] aInitServletCookies = getCookies(tsc);
          
        	Logger.instance.log("saveTransportSession in getHttpResponse ...");
					tsc.saveTransportSession();

          Cookie[] aRespServletCookies = getCookies(tsc);
          // Check the input context cookie state
					checkInputContextCookieState(aInitServletCookies, aRespServletCookies);
          
          // It is the first time the IC is seen being used ...
          // Copy the auth info out of the transport session into the IC
          copyHttpAuthorizationInfo();
        }
        else
        {
          tsc.saveTransportSession();
        }
        // After a success, later requests take their credentials from the session instead of the
        // request header.
        tsc.setAuthPending(false);
        
      	break;

      case 401:
        // A 401 does not throw. It marks the session so that the next request reads the
        // authorization header.
        tsc.setAuthPending(true);
        handleError();
        
      	break;

    	default:
        handleError();
        
        Logger.instance.log("Status code = "+iStatusCode+", reason = "+szReasonLine);
      // Any status other than 200 or 401 ends in a WCS-514 exception, after handleError has run.
      throw new HttpTransportException("WCS-514",
	    																 new Integer(iStatusCode),
  	                                   m_ctx.getUrl(),
                                     m_ctx.getMethod());
    }
  }
	
  private void checkInputContextCookieState(Cookie[] aInitServletCookies,
                                            Cookie[] aRespServletCookies)
  {
  	// If the cookies are the same, then there is no need to send this
    // IC back with the cookie change
    if (HttpServletRequestUtil.isEqual(aInitServletCookies, aRespServletCookies))
      m_ctx.setNonStateChanged();
  }
  
  private void copyHttpAuthorizationInfo()
  {
    TransportSessionContext tsc = m_ctx.getSessionContext();
    // The session's authorization info is looked up by the host and port of the current uri. When
    // nothing matches, the input context's auth fields are left as they were.
    HttpAuthorizationInfo authInfo = tsc.getHttpAuthorizationInfo(
                      m_uri.getHost(),
                      UrlUtil.getPort(m_uri));
    Logger.instance.log("Copy into current HIC of AuthorizationInfo = "+authInfo);

    if (authInfo != null)
    {
      m_ctx.setAuthType(authInfo.getScheme());
      m_ctx.setAuthRealm(authInfo.getRealm());
      m_ctx.setAuthUsername(authInfo.getUsername());
      m_ctx.setAuthPassword(authInfo.getPassword());
    }
  }
 
  /**
   * Decodes base64 "username:password" credentials into a name/value pair.
   */
  private NVPair getBasicAuthorization(String szAuth)
    throws HttpTransportException
  {
    String szValue = null;
    try
    {
      // The MIME decoder skips line separators and characters outside the base64 alphabet.
      // Malformed input is reported as WCS-513. The bytes are turned into a String with the
      // platform default charset.
      szValue = new String(Base64.getMimeDecoder().decode(szAuth.trim()));
    }
    catch (IllegalArgumentException ioe)
    {
      throw new HttpTransportException("WCS-513", ioe);
    }
    // The value is split at the first colon, so the password may contain colons but the username
    // cannot.
    int iCol = szValue.indexOf(':');
    return new NVPair(szValue.substring(0, iCol), szValue.substring(iCol+1));
  }

  protected void addRequestHeaders(Vector vctHeaders)
  {
    
  }
}
