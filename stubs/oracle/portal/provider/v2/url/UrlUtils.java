/*
 * Stand-in for oracle.portal.provider.v2.url.UrlUtils of the Oracle Portal
 * Developer Kit (PDK), which cannot be had here: links to the portal.
 *
 * A page link shows the portlet on its page; a design link shows it full
 * page in a mode (the current one unless _mode is given) and carries the
 * back URL.  Both go to the stand-in portal with its parameters, followed by
 * the given ones (a given name replaces the portal's).  A portal page shows
 * one portlet here, so there are no parameters of other portlets to keep.
 */
package oracle.portal.provider.v2.url;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.utils.NameValue;

public class UrlUtils {

  public static final int PAGE_LINK = 0;
  public static final int DESIGN_LINK = 1;

  private UrlUtils() {
  }

  /**
   * @param params further parameters, or null
   * @param bEncodeParams true to URL-encode the values of params
   * @param bReplaceParams true to drop the page's other parameters (there are none)
   */
  public static String constructLink(PortletRenderRequest prr, int iLinkType,
                                     NameValue[] params, boolean bEncodeParams,
                                     boolean bReplaceParams) {
    Map mapParams = new LinkedHashMap();
    mapParams.put(PortletRenderRequest.PARAM_PORTLET_ID, String.valueOf(prr.getPortletDefinition().getId()));
    mapParams.put(PortletRenderRequest.PARAM_INSTANCE, encode(prr.getPortletInstance().getInstanceName()));
    mapParams.put(PortletRenderRequest.PARAM_USER, encode(prr.getUser().getName()));
    String szLoginUrl = prr.getHttpServletRequest().getParameter(PortletRenderRequest.PARAM_LOGIN_URL);
    if (szLoginUrl != null)
      mapParams.put(PortletRenderRequest.PARAM_LOGIN_URL, encode(szLoginUrl));
    if (iLinkType == DESIGN_LINK) {
      mapParams.put(PortletRenderRequest.PARAM_MODE, String.valueOf(prr.getMode()));
      mapParams.put(PortletRenderRequest.PARAM_BACK_URL, encode(prr.getRenderContext().getBackURL()));
    }
    for (int i = 0; params != null && i < params.length; i++) {
      String szValue = params[i].getValue();
      if (szValue != null)
        mapParams.put(params[i].getName(), bEncodeParams ? encode(szValue) : szValue);
    }

    StringBuffer sb = new StringBuffer(prr.getRequestURL());
    char cSep = '?';
    for (Iterator it = mapParams.entrySet().iterator(); it.hasNext(); cSep = '&') {
      Map.Entry entry = (Map.Entry) it.next();
      sb.append(cSep).append(encode((String) entry.getKey())).append('=').append(entry.getValue());
    }
    return sb.toString();
  }

  /**
   * @param szLabel the HTML of the link's text
   * @param szTarget the target window, or empty
   */
  public static String constructHTMLLink(PortletRenderRequest prr, int iLinkType,
                                         String szLabel, String szTarget,
                                         NameValue[] params, boolean bEncodeParams,
                                         boolean bReplaceParams) throws IOException {
    StringBuffer sb = new StringBuffer("<A HREF=\"");
    sb.append(constructLink(prr, iLinkType, params, bEncodeParams, bReplaceParams).replaceAll("&", "&amp;"));
    if (szTarget != null && szTarget.length() > 0)
      sb.append("\" TARGET=\"").append(szTarget);
    return sb.append("\">").append(szLabel).append("</A>").toString();
  }

  /**
   * A resource URL goes to the portal, which fetches the resource (resolved
   * against the portal's request URL) for the portlet and its user.
   */
  public static String constructResourceURL(PortletRenderRequest prr, String szResource)
    throws IOException {
    String szUrl = new URL(new URL(prr.getRequestURL()), szResource).toString();
    return constructLink(prr, PAGE_LINK, new NameValue[] {
      new NameValue(PortletRenderRequest.PARAM_RESOURCE, szUrl) }, true, false);
  }

  private static String encode(String sz) {
    return URLEncoder.encode(sz, Charset.forName(PortletRenderRequest.URL_CHARSET));
  }
}
