/*
 * Stand-in for oracle.portal.provider.v2.render.RenderContext of the Oracle
 * Portal Developer Kit (PDK), which cannot be had here: the portal page a
 * portlet is rendered on.  The page of the stand-in portal shows one
 * portlet: its URL is the portlet's link for the current mode.
 */
package oracle.portal.provider.v2.render;

import oracle.portal.provider.v2.url.UrlUtils;

public class RenderContext {

  private final PortletRenderRequest m_prr;

  public RenderContext(PortletRenderRequest prr) {
    m_prr = prr;
  }

  public int getMode() {
    return m_prr.getMode();
  }

  /** @return true if the page may offer the customize link */
  public boolean showEdit() {
    return m_prr.getMode() == PortletRenderRequest.MODE_SHOW;
  }

  /** @return true if the page may offer the help link */
  public boolean showHelp() {
    return m_prr.getMode() == PortletRenderRequest.MODE_SHOW;
  }

  /** @return the URL of the current page */
  public String getPageURL() {
    int iType = (m_prr.getMode() == PortletRenderRequest.MODE_SHOW)
                ? UrlUtils.PAGE_LINK : UrlUtils.DESIGN_LINK;
    return UrlUtils.constructLink(m_prr, iType, null, true, false);
  }

  /** @return the URL to go back to: the one given, else the portlet's page */
  public String getBackURL() {
    String szBackUrl = m_prr.getHttpServletRequest().getParameter(PortletRenderRequest.PARAM_BACK_URL);
    return (szBackUrl != null) ? szBackUrl
                               : UrlUtils.constructLink(m_prr, UrlUtils.PAGE_LINK, null, true, false);
  }

  /** @throws IllegalStateException if the portal has no login server */
  public String getLoginServerURL() {
    String szUrl = m_prr.getHttpServletRequest().getParameter(PortletRenderRequest.PARAM_LOGIN_URL);
    if (szUrl == null)
      throw new IllegalStateException("The portal has no login server");
    return szUrl;
  }
}
