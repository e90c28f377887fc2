/*
 * Stand-in for oracle.portal.provider.v2.render.http.ResourceRenderer of the
 * Oracle Portal Developer Kit (PDK), which cannot be had here: renders a
 * portlet's mode by including the mode's page (a path in the web app, set
 * from the <renderer> element of provider.xml).  The page finds the render
 * request in the request attribute "oracle.portal.PortletRenderRequest" and
 * the provider's servlet path in "oracle.portal.provider.v2.OriginalProviderPath";
 * its servlet path is its own path.
 */
package oracle.portal.provider.v2.render.http;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import oracle.portal.provider.v2.PortletException;
import oracle.portal.provider.v2.render.PortletRenderRequest;

public class ResourceRenderer {

  private String m_szShowPage;
  private String m_szShowDetailsPage;
  private String m_szEditPage;
  private String m_szEditDefaultsPage;

  public ResourceRenderer() {
  }

  public void setShowPage(String szPage)         { m_szShowPage = szPage; }
  public void setShowDetailsPage(String szPage)  { m_szShowDetailsPage = szPage; }
  public void setEditPage(String szPage)         { m_szEditPage = szPage; }
  public void setEditDefaultsPage(String szPage) { m_szEditDefaultsPage = szPage; }

  /*
   * Caching hints for the portal.  The stand-in portal caches as the portlet
   * asks in each render (HttpPortletRendererUtil), so it has no use for them.
   */
  public void setUseInvalidationCaching(String szBoolean) {
  }

  public void setCacheExpires(String szMinutes) {
  }

  public void setPageExpires(String szMinutes) {
  }

  public void setPageExpires(int iMinutes) {
  }

  private String getPage(int iMode) {
    switch (iMode) {
      case PortletRenderRequest.MODE_SHOW:          return m_szShowPage;
      case PortletRenderRequest.MODE_SHOW_DETAILS:  return m_szShowDetailsPage;
      case PortletRenderRequest.MODE_EDIT:          return m_szEditPage;
      case PortletRenderRequest.MODE_EDIT_DEFAULTS: return m_szEditDefaultsPage;
      default:                                      return null;
    }
  }

  /** Includes the page of the request's mode into the render response. */
  public void renderBody(PortletRenderRequest prr) throws PortletException, IOException {
    final String szPage = getPage(prr.getMode());
    if (szPage == null)
      throw new PortletException("The portlet has no page for mode " + prr.getMode());

    HttpServletRequest req = prr.getHttpServletRequest();
    req.setAttribute("oracle.portal.PortletRenderRequest", prr);
    String szPathInfo = req.getPathInfo();
    req.setAttribute("oracle.portal.provider.v2.OriginalProviderPath",
                     req.getServletPath() + ((szPathInfo == null) ? "" : szPathInfo));
    HttpServletRequest reqPage = new HttpServletRequestWrapper(req) {
      public String getServletPath() {
        return szPage;
      }

      public String getPathInfo() {
        return null;
      }
    };
    try {
      req.getServletContext().getRequestDispatcher(szPage).include(reqPage, prr.getHttpServletResponse());
    }
    catch (ServletException e) {
      throw new PortletException(e);
    }
  }
}
