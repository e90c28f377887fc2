/*
 * Keeps a per-clip session context inside a servlet HTTP session and ties its lifetime to the
 * container's binding and activation callbacks. When the context is bound, any bridge data the
 * SessionContextManager holds for its key is dropped. When it is unbound, the bridge data object
 * is time-stamped and handed back to the manager, and the transport context is removed. Each
 * attribute change re-stores the context in the session. Cookies are kept as copies in a Vector
 * attribute and turned back into servlet cookies when enumerated.
 */
package oracle.portal.wcs.session.http;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionActivationListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionEvent;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.client.BridgeDataObject;
import oracle.portal.wcs.session.DefaultSessionContext;
import oracle.portal.wcs.session.SessionContextManager;
import oracle.portal.wcs.session.TransportSessionContext;
import oracle.portal.wcs.util.log.Logger;

public class HttpSessionContext extends DefaultSessionContext
  implements HttpSessionBindingListener, HttpSessionActivationListener, Serializable
{
  /**
   * Transient, so it is null after deserialization until sessionDidActivate supplies the session
   * again.
   */
  private transient HttpSession m_httpSession;

  public HttpSessionContext(ClippingKey skey, HttpSession httpSession, TransportSessionContext tsc)
  {
    super(skey, tsc);

    this.m_httpSession = httpSession;
  }

  public void valueBound(HttpSessionBindingEvent ve)
  {
    Logger.instance.log("TRACE", "clip <" + this.m_key + "> bound");

    // Binding means the context is live in a session again, so the copy the manager kept for this
    // key is discarded.
    SessionContextManager.removeBridgeDataObject(this.m_key);
  }

  public void valueUnbound(HttpSessionBindingEvent ve)
  {
    Logger.instance.log("TRACE", "clip <" + this.m_key + "> unbound");

    // Read before the transport context is removed; a null result skips the save below.
    BridgeDataObject dataObj = (BridgeDataObject)getAttribute("SESSION_BRIDGE_DATA_OBJECT");

    Logger.instance.log("unbound : bridge data = " + dataObj);

    SessionContextManager.removeTransportSessionContext(getTransportSessionContext());
    if (dataObj == null)
      return;
    // Stamped with the unbind time before being parked in the manager under the same key that
    // valueBound later clears.
    dataObj.setTimeStamp(System.currentTimeMillis());
    SessionContextManager.setBridgeData(this.m_key, dataObj);
  }

  public HttpSession getHttpSession()
  {
    return this.m_httpSession;
  }

  public void sessionWillPassivate(HttpSessionEvent se)
  {
  }

  public void sessionDidActivate(HttpSessionEvent se)
  {
    // Restores the transient session reference, which is not carried through passivation.
    this.m_httpSession = se.getSession();
  }

  // Re-sets this context in the HTTP session so the container sees the change
  private final void markSessionDirty() {
    // While the session is null the re-store is skipped, so changes made before activation are not
    // pushed to the container.
    if (this.m_httpSession != null)
      this.m_httpSession.setAttribute(this.m_key.toString(), this);
  }

  public void setAttribute(String key, Object value) {
    super.setAttribute(key, value);
    markSessionDirty();
  }

  public void removeAttribute(String key) {
    super.removeAttribute(key);
    markSessionDirty();
  }

  public void clear() {
    super.clear();
    markSessionDirty();
  }

  public void addCookie(Cookie c)
  {
    // The first cookie creates the Vector and stores it through setAttribute; later cookies only
    // append to the stored Vector.
    Vector vctCookies = (Vector)getAttribute("SESSION_STUDIO_COOKIES");
    if (vctCookies == null) {
      vctCookies = new Vector();
      setAttribute("SESSION_STUDIO_COOKIES", vctCookies);
    }
    // Copied field by field, so later changes to c do not affect the stored cookie.
    vctCookies.addElement(new SerializableCookie(c));
  }

  public Enumeration getCookies() {
    Vector vctCookies = (Vector)getAttribute("SESSION_STUDIO_COOKIES");
    // Returns null, not an empty enumeration, when no cookie was ever added.
    if (vctCookies == null)
      return null;
    return new SerializableCookieEnumeration(vctCookies.elements());
  }

  /**
   * Plain field holder copied to and from a servlet Cookie; getCookie builds a new Cookie on each
   * call.
   */
  private static final class SerializableCookie
    implements Serializable
  {
    private String m_Comment;
    private String m_Domain;
    private int m_MaxAge;
    private String m_Name;
    private String m_Path;
    private boolean m_Secure;
    private String m_Value;
    private int m_Version;

    SerializableCookie(Cookie c)
    {
      setCookie(c);
    }

    public void setCookie(Cookie c)
    {
      setName(c.getName());
      setComment(c.getComment());
      setDomain(c.getDomain());
      setMaxAge(c.getMaxAge());
      setPath(c.getPath());
      setSecure(c.getSecure());
      setValue(c.getValue());
      setVersion(c.getVersion());
    }

    public Cookie getCookie() {
      // Name and value go through the constructor because Cookie has no name setter; the other
      // fields are copied afterwards.
      Cookie ret = new Cookie(getName(), getValue());
      ret.setComment(getComment());
      ret.setDomain(getDomain());
      ret.setMaxAge(getMaxAge());
      ret.setPath(getPath());
      ret.setSecure(getSecure());
      ret.setVersion(getVersion());
      return ret;
    }

    String getComment()
    {
      return this.m_Comment; } 
    String getDomain() { return this.m_Domain; } 
    int getMaxAge() { return this.m_MaxAge; } 
    String getName() { return this.m_Name; } 
    String getPath() { return this.m_Path; } 
    boolean getSecure() { return this.m_Secure; } 
    String getValue() { return this.m_Value; } 
    int getVersion() { return this.m_Version; }

    void setName(String name)
    {
      this.m_Name = name; } 
    void setComment(String purpose) { this.m_Comment = purpose; } 
    void setDomain(String pattern) { this.m_Domain = pattern; } 
    void setMaxAge(int expiry) { this.m_MaxAge = expiry; } 
    void setPath(String uri) { this.m_Path = uri; } 
    void setSecure(boolean flag) { this.m_Secure = flag; } 
    void setValue(String newValue) { this.m_Value = newValue; } 
    void setVersion(int v) { this.m_Version = v;
    }

  }

  private static final class SerializableCookieEnumeration
    implements Enumeration
  {
    private Enumeration m_enumBase;

    public SerializableCookieEnumeration(Enumeration enumBase)
    {
      this.m_enumBase = enumBase;
    }

    public boolean hasMoreElements()
    {
      return this.m_enumBase.hasMoreElements();
    }

    // Converts stored serializable cookies back into servlet cookies
    public Object nextElement()
    {
      Object oElement = this.m_enumBase.nextElement();
      // Elements of any other type pass through unchanged.
      if (oElement instanceof HttpSessionContext.SerializableCookie)
      {
        HttpSessionContext.SerializableCookie sc = (HttpSessionContext.SerializableCookie)oElement;
        oElement = sc.getCookie();
      }
      return oElement;
    }
  }
  public TransportSessionContext getTransportSessionContext() {
    TransportSessionContext tsc = super.getTransportSessionContext();
    // The timeout is written into the transport context each time it is fetched, so it follows the
    // current bridge data object; valueUnbound hands this updated context to the manager.
    tsc.setTimeout(getTimeout());
    return tsc;
  }

  private int getTimeout()
  {
    // Stays 0 when no bridge data object is stored, for example before one is set or after clear.
    int iTimeout = 0;
    BridgeDataObject dataObj = (BridgeDataObject)getAttribute("SESSION_BRIDGE_DATA_OBJECT");
    if (dataObj != null)
    {
      iTimeout = dataObj.getTimeout();
    }

    return iTimeout;
  }
}
