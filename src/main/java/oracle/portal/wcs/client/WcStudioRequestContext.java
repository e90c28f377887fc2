/*
 * Builds a studio request context from one servlet request by copying its tracking parameters,
 * inherited parameters, headers, clipping key and session timeout into the inherited fields. It
 * resolves locale and remote URI first from a bridge data object held in the studio session. If
 * the session cannot be reached, it looks that object up by clipping key, and otherwise falls back
 * to the superclass values. It also keeps a navigation action code that callers query with
 * movesBack and movesForward.
 */
package oracle.portal.wcs.client;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.InvalidClippingKeyException;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.request.DefaultStudioRequestContext;
import oracle.portal.wcs.request.StudioRequestConstants;
import oracle.portal.wcs.session.InvalidSessionException;
import oracle.portal.wcs.session.SessionConstants;
import oracle.portal.wcs.session.SessionContext;
import oracle.portal.wcs.session.SessionContextManager;
import oracle.portal.wcs.util.HttpServletRequestUtil;
import oracle.portal.wcs.util.log.Logger;

/**
 * This class is a studio client specific extension to DefaultStudioRequestContext.
 *
 */

public class WcStudioRequestContext extends DefaultStudioRequestContext
   implements TrackingConstants, SessionConstants, StudioRequestConstants {


  /**
   * Navigation action codes; of these, only ACTION_BACK and ACTION_FORWARD are tested by this
   * class's own methods.
   */
  public static final int ACTION_CURRENT = 1; //view current page

  public static final int ACTION_BACK    = 2;

  public static final int ACTION_FORWARD = 3;

  public static final int ACTION_ZOOMIN = 4;

  public static final int ACTION_ZOOMOUT = 5;


  /**
   * setAction stores any int without checking it, so a value outside 1 to 5 makes both movesBack
   * and movesForward return false.
   */
  protected int m_iAction = ACTION_CURRENT;

  protected HttpServletRequest m_httpRequest;

  protected HttpSession m_httpSession;


  /**
   * Creates a Studio Request Context from the given servlet request.
   */
  public WcStudioRequestContext( HttpServletRequest req)
                   throws InvalidClippingKeyException {

     m_httpRequest = req;

     // Passing true creates a session when none exists, so m_httpSession is non-null for the
     // timeout calculation and for getSessionContext.
     m_httpSession = req.getSession(true);// get session created by servlet engine

     m_htTrackingParams = HttpServletRequestUtil.getTrackingParams(req, "_orawcs_");

     m_htInputParams = HttpServletRequestUtil.inheritOrignalParams(req, "_orawcs_");

     m_htInputHeaders = HttpServletRequestUtil.getHttpRequestHeaders(req);


     // The key must be set before getSessionContext, getLocale or getRemoteUri run, since all
     // three look up studio state by m_key.
     m_key = retrieveClippingKey(req);

     // put session timeout as request attribute, measured in minutes
     Logger.instance.log(
        "Studio session time out in minutes = " + (m_httpSession.getMaxInactiveInterval()/60));
     // getMaxInactiveInterval is in seconds and the division is integer, so 1800 gives 30 and 90
     // gives 1; a negative never-expire interval such as -1 gives 0.
     setAttribute(
        "REQUEST_SESSION_TIMEOUT",
        new Integer(m_httpSession.getMaxInactiveInterval()/60));
  }


  /**
   * Retrieves Clipping Application's key from request metadata.
   *
   * @param req an HttpServletRequest.
   * @return a ClippingKey uniquely identifying Clipping Application content.
   * @throws InvalidClippingKeyException if ClippingKey could not be evaluated.
   */
  protected ClippingKey retrieveClippingKey(HttpServletRequest req)
                     throws InvalidClippingKeyException {

     return StudioJsp.getStudioInstance().createClippingKey(req);

  }


  /**
   * Returns Studio session context for the clipping key and HTTP session.
   *
   * @see oracle.portal.wcs.session.SessionContext
   * @return SessionContext.
   * @throws InvalidSessionException if Studio session cannot be accessed.
   */
  public SessionContext getSessionContext()
                          throws InvalidSessionException {

     return SessionContextManager.getSessionContext(m_key, m_httpSession);

  }


  public void setAction(int iAction) {
     m_iAction = iAction;
  }

  public boolean movesBack() { return m_iAction == ACTION_BACK; }

  public boolean movesForward() { return m_iAction == ACTION_FORWARD; }

  public Locale getLocale() {
      Locale locale = null;

      BridgeDataObject data = null;

      try {
          // The order of precedence is the bridge object's locale, then the browser's request
          // locale, then the superclass default.
          data = (BridgeDataObject) getSessionContext().getAttribute("SESSION_BRIDGE_DATA_OBJECT");

          if (data != null) locale =  data.getLocale();
          else if (m_httpRequest != null && m_httpRequest.getLocale() != null) locale = m_httpRequest.getLocale();
          else locale = super.getLocale();
      } catch (InvalidSessionException ise) {
          try {
              // When the session context is invalid, the bridge object is found by clipping key
              // alone, and this path never consults the browser locale.
              data = SessionContextManager.getBridgeDataObject(getClippingKey());

              if (data != null) locale = data.getLocale();
              else locale = super.getLocale();
          } catch (WcException wce) {
              locale = super.getLocale();
          }
      }
      // Catches a bridge object whose own locale is null, so the method never returns a null
      // locale unless the superclass does.
      if (locale == null) locale = super.getLocale();
      return locale;

  }
  public String getRemoteUri() {
      String szRemoteUri = null;
      BridgeDataObject data = null;

      try {
          data = (BridgeDataObject) getSessionContext().getAttribute("SESSION_BRIDGE_DATA_OBJECT");

          // The bridge object's back URL becomes the remote URI; with no bridge object the
          // superclass value is used.
          if (data != null) szRemoteUri = data.getBackUrl();
          else szRemoteUri = super.getRemoteUri();
      } catch (InvalidSessionException ise) {
          try {
              data = SessionContextManager.getBridgeDataObject(getClippingKey());

              if (data != null) szRemoteUri = data.getBackUrl();
              else szRemoteUri = super.getRemoteUri();
          } catch (WcException wce) {
              szRemoteUri = super.getRemoteUri();
          }
      } catch (WcException wce) {
          // Any other WcException from the session lookup also falls back to the superclass URI
          // rather than propagating.
          szRemoteUri = super.getRemoteUri();
      }

      return szRemoteUri;
  }

  public HttpServletRequest getServletRequest() {
      return m_httpRequest;
  }

  public String getMethod() {
      String szMethod = super.getMethod();

      // The superclass value takes precedence, and the servlet's HTTP method is used only when
      // that value is null.
      if (szMethod == null) szMethod = m_httpRequest.getMethod();

      return szMethod;
  }
}
