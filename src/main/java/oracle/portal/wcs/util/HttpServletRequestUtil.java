/*
 * Turns portlet request parameters into clipping keys and works out an order for a request's
 * parameter names. createClippingKey requires four _orawcs_ identifier parameters, and
 * createStudioClippingKey pairs that key with the HTTP session id. getOrderedParams reads through
 * the ParamHolder interface, so any parameter source can be ordered. A private overload adapts an
 * HttpServletRequest to that interface.
 */
package oracle.portal.wcs.util;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.DefaultClippingKey;
import oracle.portal.wcs.client.TrackingConstants;
import oracle.portal.wcs.session.DefaultStudioClippingKey;
import oracle.portal.wcs.session.StudioClippingKey;
import oracle.portal.wcs.util.log.Logger;
import oracle.webclipping.util.HttpServletUtil;

/**
 * Utility for Using along with HttpServletRequest object.
 */

public class HttpServletRequestUtil  extends HttpServletUtil
    implements TrackingConstants {

  public static final ClippingKey createClippingKey(HttpServletRequest req) {

    String szProviderId = req.getParameter("_orawcs_providerId");
    String szPortletId = req.getParameter("_orawcs_portletId");
    String szPortletInstId = req.getParameter("_orawcs_portletInstanceId");
    String szPortalUserId = req.getParameter("_orawcs_userId");

    Logger.instance.log("Provider Id = " + szProviderId);
    Logger.instance.log("Portlet Id  = " + szPortletId);
    Logger.instance.log("Portlet Instance Id = " + szPortletInstId);
    Logger.instance.log("Portal User Id = " + szPortalUserId);

    // A blank value counts as missing. All four values are logged first, so the log shows which
    // one was absent before the exception.
    if (
	(szProviderId == null || szProviderId.trim().length() == 0)	||
	(szPortletId == null || szPortletId.trim().length() == 0)	||
	(szPortletInstId == null || szPortletInstId.trim().length() == 0) ||
	(szPortalUserId == null || szPortalUserId.trim().length() == 0)
	    ) {

      throw new IllegalArgumentException("Clipping Key contains undefined value");

    }

    return(new DefaultClippingKey(szProviderId, szPortletId, szPortletInstId, szPortalUserId));
  }

  public static final StudioClippingKey createStudioClippingKey(HttpServletRequest req) {
    // The key is built before getSession(true) runs, so a session is created only when none exists
    // and the parameters are valid; there is then always an id to pair with the key.
    return(new DefaultStudioClippingKey(createClippingKey(req), req.getSession(true).getId()));
  }

  public interface ParamHolder {
    public abstract Enumeration getParameterNames();
    public abstract String getParameter(String szParamName);
  }

  private static class HttpServletRequestParamHolder implements ParamHolder {

    private HttpServletRequest m_req = null;

    private HttpServletRequestParamHolder(HttpServletRequest req) {
      m_req = req;
    }

    public Enumeration getParameterNames()  {
      return(m_req.getParameterNames());
    }

    public String getParameter(String szParamName) {
      return(m_req.getParameter(szParamName));
    }

  }

  public static final Enumeration getOrderedParams(ParamHolder paramHolder) {

    Vector vct = new Vector();

    String szParamKey = "_orawcs_param_";

    int iIndex = 0;
    String szParamName = null;

    // Extract parameters in specified order, if any
    while (true) {
      // Reads _orawcs_param_0, _orawcs_param_1 and so on, each value naming a parameter. It stops
      // at the first missing index, so a gap in the numbering ends the ordered part, and a
      // repeated name keeps its first position.
      szParamName = paramHolder.getParameter(szParamKey + iIndex++);
      if (szParamName == null) {
	break;
      }
      if (!vct.contains(szParamName)) {
	Logger.instance.log("Adding " + szParamName + " to list of parameters");
	vct.add(szParamName);
      }
    }

    szParamName = "";
    Enumeration enumParamNames = paramHolder.getParameterNames();
    while (enumParamNames.hasMoreElements()) {
      szParamName = (String)enumParamNames.nextElement();
      // Names that carry the prefix are the ordering entries themselves and are skipped. Other
      // names not yet listed follow in the holder's enumeration order. Example: _orawcs_param_0=b
      // and _orawcs_param_1=a with inputs a, b and c give b, a, c.
      if (szParamName != null && !szParamName.startsWith(szParamKey)	// the parameters set by wcs
	    && !vct.contains(szParamName)) {
	Logger.instance.log("Warning: HTML input " + szParamName + " w/o order");
	vct.add(szParamName);
      }
    }

    return(vct.elements());

  }

  private static Enumeration getOrderedParams(HttpServletRequest request) {
    return(getOrderedParams(new HttpServletRequestParamHolder(request)));
  }

}
