/*
 * Describes the state that one HTTP transport call reads and writes. On the request side this
 * covers the URL, parameters, method, credentials and realm, proxy and wallet settings, headers,
 * the transport session and timing values. On the response side it covers headers, status and
 * cookies. The provider liaison reads the session context, auth type, realm, URL and method from
 * it to register authorization and to build its errors. Two flags, state changed and new, can each
 * be queried and cleared.
 */
package oracle.portal.wcs.transport.http;

import java.security.Principal;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.Cookie;

import oracle.portal.wcs.session.TransportSessionContext;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.TransportException;

public interface HttpInputContext extends InputContext
{
  public HttpTransportLiaison getTransportLiaison();
  
  public void setUser(Principal user);
  
  public Principal getUser();
  
  
  public void setUrl(String szUrl);
  public void addParam(String szName, String szValue);
  /**
   * getParam returns a String array, so a parameter can hold several values, as this overload
   * allows.
   */
  public void addParam(String szName, String[] aszValue);
  public Hashtable getParams();
  public Enumeration getParamNames();
  public String[] getParam(String szName);
  public String getMethod();
  
  //** UseCase: Auth Scheme, username, password
  public String getAuthType()
    throws HttpTransportException;
  public void setAuthType(String szAuthType);
  
  public String getAuthUsername();
  public void setAuthUsername(String szAuthUsername);
  
  public String getAuthPassword();
  public void setAuthPassword(String szAuthPassword);

  /**
   * The realm and the auth type are the values put into the WCS-516 error when the provider
   * liaison gets a 401.
   */
  public String getAuthRealm();
  public void setAuthRealm(String szRealm);
  
  //** UseCase: support of proxy
  public String getProxyHost();
  public int getProxyPort();
  public String getProxyUsername();
  public String getProxyPassword();
  public String getProxyAuthType();
  public String getProxyAuthRealm();
  
  //** UseCase: support of SSL
  public String getWalletLocation();
  public String getWalletPassword();

  //** UseCase: request headers
  public Hashtable getHeaders();
  
  public void setHeaders(Hashtable htHeaders);
  
  //** UseCase: query string
  public String getQueryString();
  
  //** UseCase: transport session
  public void setSessionContext(TransportSessionContext tsc);
  
  /**
   * The provider liaison uses this session both to add authorization info before a request and to
   * save the session after a 200 response.
   */
  public TransportSessionContext getSessionContext();
  
  //** UseCase: timeout
  public int getTimeout();
  public int getTimeConsumed();
  
  //** UseCase: debug
  public String toString();

  /*
   * -------------------------------------
   * |  Response Related Methods         |
   * -------------------------------------
   */
  public Hashtable getResponseHeaders()
    throws TransportException;
  
  public int getResponseStatus()
    throws TransportException;

  
  public Cookie[] getResponseCookies();
  
  
  public boolean isStateChanged();
  public void setNonStateChanged();
  
  public boolean isNew();
  
  public void setOld();

}
