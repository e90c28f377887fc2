package oracle.portal.wcs.session;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.common.WcExternalPrincipal;
import oracle.portal.wcs.transport.TransportException;
import oracle.portal.wcs.transport.http.HttpAuthorizationInfo;
import oracle.portal.wcs.util.log.Logger;

/**
 * The generic interface to the AuthorizationSession establishment before a
 * clipping request.
 *
 */
public abstract class DefaultTransportSessionContext
  implements TransportSessionContext
{
  /**
   * Clipping information.
   */
  protected ClippingKey m_key;

  /**
   * Timeout value for transport, used typically by the Handlers, but not
   * necessarily enforced. @see #setTimeout
   */
  protected int m_iTimeout;

  /**
   * A hashtable of HttpAuthorizationInfo objects
   */
  protected Hashtable m_htHttpAuthInfos;


  /**
   * A string containing HTTP authorization type, used in connection with
   * the authorization related to auth-pending exception
   */
  protected String m_szAuthType;

  /**
   * A string containing HTTP authorization realm, used in connection with
   * the authorization related to auth-pending exception
   */
  protected String m_szAuthRealm;

  /**
   * A string containing the proxy host name, if at all configured in portal
   */
  private String m_proxyHost;

  /**
   * An integer containing the proxy port number, if at all configured in portal
   */
  private int m_proxyPort;

  /**
   * Class constructor.
   * @param key which includes 4 ids uniquely identifying the clipping.
   */
  public DefaultTransportSessionContext(ClippingKey key)
  {
    m_key = key;

    // Runs after m_key is assigned. init is final, so subclasses cannot replace the random value
    // that comparison relies on.
    init();
  }

  /**
   * This method initializes member fields and other handling constructs of the
   * default implementation transport session.
   * Must be called by any constructor in concrete implementing classes
   * so that initialization is proper.
   */
  protected final void init()
  {
    // Drawn once per instance. equals and hashCode fall back to it when no subscriber is set, so
    // two such contexts match only if they are the same object or their random values happen to
    // coincide.
    m_rand = new Random().nextInt();
  }

  /**
   * Establishes the underlying Transport session context.
   * This is lazy creation and must be called by the iStudio session
   * context, prior to any information (session cookies) retrieval.
   */
  public abstract void openTransportSession();

  /**
   * Closes the underlying Transport session context, implicitly
   * causing implementation specific initialization of session cookies.
   */
  public abstract void closeTransportSession();

  /**
   * Save the current content of the Transport session context,
   * since we have not reached the end yet.
   */
  public abstract void saveTransportSession();

  /**
   * Inidicate reset to the transport session context, so that
   * next time the new session for a clip will be initiated from scatch.
   */
  public abstract void resetTranasportSession();

  /**
   * Retrieve Http Session Cookies.  Note that calling will not cause
   * auto instantiation of session. The user must make a successful call to
   * <code>openTransportSession</code> prior to any access to the underlying resources.
   */
  public abstract Vector getTransportSessionCookies();

  /**
   * Retrieves the clipping separation key.
   */
  public ClippingKey getClippingKey()
  {
    return(m_key);
  }

  /**
   * Sets the transport timeout value.
   * @param iTimeout is the timeout in seconds.
   */
  public void setTimeout(int iTimeout)
  {
    // Stored as given, in seconds. Nothing here enforces or checks it, so zero or negative values
    // pass through unchanged.
    m_iTimeout = iTimeout;
  }

  /**
   * Returns the transport timeout value, in seconds.
   * @return timeout in seconds.
   */
  public int getTimeout()
  {
    return(m_iTimeout);
  }

  /**
   * Add any collected HttpAuthorizationInfo
   */
  public void addHttpAuthorizationInfo(HttpAuthorizationInfo info)
  {
    // A null info is ignored rather than stored.
    if (info == null)
      return;

    // Created lazily on the first add, so lookups before then return null.
    if (m_htHttpAuthInfos == null)
    {
      m_htHttpAuthInfos = new Hashtable();
    }

    // The table key is host and port joined as text, e.g. host "mail" and port 8080 give
    // "mail8080". A later info for the same host and port replaces the earlier one.
    m_htHttpAuthInfos.put(info.getHost() + info.getPort(), info);
  }

  /**
   * Retrieve any collected HttpAuthorizationInfo
   * @return null if none
   */
  public HttpAuthorizationInfo getHttpAuthorizationInfo(String szHost, int iPort)
  {
    if (m_htHttpAuthInfos == null)
      return null;

    // Must build the key exactly as addHttpAuthorizationInfo does, or stored entries are never
    // found.
    return (HttpAuthorizationInfo) m_htHttpAuthInfos.get(szHost + iPort);
  }

  /**
   * Get proxy host name, if at all configured in portal
   */
    public String getReplicatedProxyHost() {
        return m_proxyHost;
    }

    /**
     * Set proxy host name, if at all configured in portal
     */
    public void setReplicatedProxyHost(String proxyHost) {
        m_proxyHost = proxyHost;
    }


  /**
   * Get proxy port number, if at all configured in portal
   */
  public int getReplicatedProxyPort()
  {
    return m_proxyPort;
  }

  /**
   * Set proxy port number, if at all configured in portal
   */
  public void setReplicatedProxyPort(int proxyPort)
  {
    m_proxyPort = proxyPort;
  }

  /**
   * Get cached auth-realm, if any.
   */
  public String getAuthRealm()
  {
    return m_szAuthRealm;
  }

  /**
   * Set auth-realm, if any.
   */
  public void setAuthRealm(String authRealm)
  {
    m_szAuthRealm = authRealm;
  }

  /**
   * Gets cached auth-type, if any.
   */
  public String getAuthType()
  {
    return m_szAuthType;
  }

  /**
   * Sets auth-type, if any.
   */
  public void setAuthType(String szAuthType)
  {
    m_szAuthType = szAuthType;
  }

	/**
	 * Secondary subscriber id of this session.
	 */
	private String m_subscriber = null;

	/**
	 * Get secondary subscriber id of this session.
	 */
	public String getSubscriber() {
		return m_subscriber;
	}

	/**
	 * Set secondary subscriber id for this session.
	 */
	public void setSubscriber(String subscriber) {
		m_subscriber = subscriber;
	}


  /**
   * Flag indicating authorization is pending for this session.
   */
  protected boolean m_bAuthPending = false;

  /**
   * Tests if authorization for this session is pending.
   */
  public boolean isAuthPending()
  {
    return m_bAuthPending;
  }

  /**
   * Sets flag indicating authorization is pending for this session.
   * @param bAuthPending is the boolean param denoting if seesion is pending
   * for authentication info.
   */
  public void setAuthPending(boolean bAuthPending)
  {
    Logger.instance.log("setAuthPending = " + bAuthPending + " for key = " +
        m_key);

    m_bAuthPending = bAuthPending;
  }

  /**
   * Communicates to the transport subsystem the amount of time outpassed,
   * required for approximated previsioning of timeout in some protocols.
   * Does nothing in this implementation.
   * @param iTime is the time taken to perform an operation, in seconds
   */
  public void timeConsumed(int iTime)
  {
  }

// -------------------------------------- SESSION COMPARISON

  /**
   * Random number to help compare this object to others.
   */
  private int m_rand;

  /**
   * Equality test using the internal attributes.
   */
  public boolean equals(Object o)
  {
    // The same instance returns true before any cast or field comparison.
    if (this == o)
      return(true);

    if (!(o instanceof TransportSessionContext))
      return(false);

    DefaultTransportSessionContext tsc = (DefaultTransportSessionContext)o;

    // When the clipping keys match and a subscriber is set, the subscribers
    // are compared; in all other cases the random numbers are compared.
    return (getClippingKey().equals(tsc.getClippingKey()) &&
                getSubscriber() != null ?
                        getSubscriber().equals(tsc.getSubscriber()) :
                        m_rand == tsc.m_rand);
  }

  /**
   * Provide the hashcode for using this object as a key.
   */
  public int hashCode()
  {
    // This is because we need the clipping key and a secondary key to
    // uniquely identify the session, beig <string 1>:<string 2>
    String strRepr = getClippingKey().toString();

    // With a subscriber the string is key, colon, subscriber, e.g. "K:s". Without one the random
    // value is appended with no separator, e.g. "K42". This follows equals, which also switches on
    // whether a subscriber is set.
    if (m_subscriber != null)
      strRepr = strRepr + ':' + m_subscriber;
    else
      strRepr += String.valueOf(m_rand);

    // Contexts with the same key string and subscriber hash alike whatever their random values.
    return(strRepr.hashCode());
  }

  /**
   * Performs login to client side or server side, depending on whether the
   * transport session implementation is for client or server.
   * @param wep is the principal to be used for login operation.
   */
  public abstract void login(WcExternalPrincipal wep) throws TransportException;

  /**
   * Passes the principal to the transport session, so that next time
   * a context is created a direct login can be performed.
   */
  public abstract void pass(WcExternalPrincipal wep);
}
