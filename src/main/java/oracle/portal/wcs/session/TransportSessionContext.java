package oracle.portal.wcs.session;

import java.io.Serializable;
import java.util.Vector;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.common.WcExternalPrincipal;
import oracle.portal.wcs.transport.TransportException;
import oracle.portal.wcs.transport.http.HttpAuthorizationInfo;

/**
 * The transport session of a clipping: the cookies, http authorizations and
 * proxy settings that the requests of one user for one clipping share, and
 * the timeout of these requests.  It is kept in the session context, so it is
 * serializable.
 *
 * @see oracle.portal.wcs.session.DefaultTransportSessionContext
 */
public interface TransportSessionContext extends Serializable
{
  /**
   * Establishes the transport session before a request: the saved cookies
   * are restored.
   */
  public void openTransportSession();

  /**
   * Closes the transport session: cookies and authorizations are dropped.
   */
  public void closeTransportSession();

  /**
   * Saves the state of the transport session after a successful request.
   */
  public void saveTransportSession();

  /**
   * Drops the state of the transport session not saved yet, after a failure.
   */
  public void resetTranasportSession();

  /**
   * @return the saved cookies of the transport session
   */
  public Vector getTransportSessionCookies();

  public ClippingKey getClippingKey();

  public void setTimeout(int iTimeout);

  public int getTimeout();

  public void addHttpAuthorizationInfo(HttpAuthorizationInfo info);

  /**
   * @return the authorization kept for the host and port, or null
   */
  public HttpAuthorizationInfo getHttpAuthorizationInfo(String szHost, int iPort);

  public String getReplicatedProxyHost();

  public void setReplicatedProxyHost(String szProxyHost);

  public int getReplicatedProxyPort();

  public void setReplicatedProxyPort(int iProxyPort);

  public String getAuthRealm();

  public void setAuthRealm(String szAuthRealm);

  public String getAuthType();

  public void setAuthType(String szAuthType);

  public String getSubscriber();

  public void setSubscriber(String szSubscriber);

  public boolean isAuthPending();

  public void setAuthPending(boolean bAuthPending);

  /**
   * Tells the transport session the time a request took.
   */
  public void timeConsumed(int iTime);

  /**
   * Logs in to the external application of the principal.
   */
  public void login(WcExternalPrincipal wep)
    throws TransportException;

  /**
   * Gives the transport session the credentials or cookies of the principal.
   */
  public void pass(WcExternalPrincipal wep);
}
