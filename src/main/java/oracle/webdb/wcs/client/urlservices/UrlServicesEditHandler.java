package oracle.webdb.wcs.client.urlservices;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.portal.provider.v2.PortletDefinition;
import oracle.portal.provider.v2.ProviderLoader;
import oracle.portal.wcs.client.WcProviderRequestContext;
import oracle.portal.wcs.engine.WcProviderEngine;
import oracle.portal.wcs.provider.WcPortletDefinition;
import oracle.portal.wcs.provider.WcPortletDefinitionClippingKey;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.repository.NoClipDefFoundException;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.HttpServletRequestUtil;
import oracle.webclipping.server.RequestHandler;
import oracle.webclipping.server.handler.PortletEditHandler;

/**
 * Handles the edit of a Web Clipping portlet migrated from URL-Services: the
 * clip of the portlet definition named by the request parameter _portlet_id,
 * outside of any portlet instance or portal user.  It is the edit handler of
 * the portlets, with no portlet render request: the provider adapter puts the
 * provider's <tt>ProviderLoader</tt> in the request, and the provider user's
 * session is the HTTP session of the request.
 */
public class UrlServicesEditHandler extends PortletEditHandler
{
  private static RequestHandler ms_self = new UrlServicesEditHandler();

  protected UrlServicesEditHandler() {}

  public static RequestHandler getInstance()
  {
    return ms_self;
  }

  /**
   * The request context of the edit of a portlet definition's clip: the
   * definition's clipping key, the request's parameters and locale.
   */
  private static class UrlServicesRequestContext extends WcProviderRequestContext
  {
    private HttpSession m_session;

    private UrlServicesRequestContext(HttpServletRequest req)
    {
      m_htInputParams = HttpServletRequestUtil.getRequestParameters(req);
      m_htInputHeaders = HttpServletRequestUtil.getHttpRequestHeaders(req);
      m_key = new WcPortletDefinitionClippingKey(req.getParameter("_portlet_id"));
      m_locale = req.getLocale();
      m_szPageUrl = req.getRequestURL().append('?').append(req.getQueryString()).toString();
      m_attrs = new ClipAttrs(this);
      m_session = req.getSession(true);
    }

    /**
     * @return the clipping definition of the portlet definition in the repository
     */
    public ClippingDef getClippingDef() throws NoClipDefFoundException
    {
      return WcProviderEngine.getRepository().getClippingDef(getClippingKey());
    }

    /**
     * @throws IllegalStateException always: no portal, so no login server
     */
    public String getLoginServerUrl()
    {
      throw new IllegalStateException("No portal login server");
    }
  }

  public RequestContext createRequestContext(HttpServletRequest req)
  {
    return new UrlServicesRequestContext(req);
  }

  /**
   * @return the provider's portlet definition of _portlet_id, or a plain one
   *         if the provider defines none under that id
   */
  protected PortletDefinition getPortletDefinition(final HttpServletRequest req)
  {
    ProviderLoader loader = (ProviderLoader)
      req.getAttribute("oracle.portal.provider.v2.ProviderLoader");
    PortletDefinition pd = loader.getProviderDefinition().getPortletDefinition(
      Integer.parseInt(req.getParameter("_portlet_id")));
    return (pd != null) ? pd : new WcPortletDefinition();
  }

  protected Object loadFromSession(final RequestContext rc, final String szKey)
  {
    return ((UrlServicesRequestContext) rc).m_session.getAttribute(szKey);
  }

  protected void saveToSession(final RequestContext rc, final String szKey, final Object oValue)
  {
    ((UrlServicesRequestContext) rc).m_session.setAttribute(szKey, oValue);
  }

  /**
   * No portlet instance shows the edited clip here, so there is no cache or
   * transport session to clean: the edit page is shown again.
   */
  protected boolean handleOkOrApply(final boolean bClipModified, final RequestContext rc,
      final HttpServletRequest req, final HttpServletResponse resp)
  throws IOException
  {
    req.setAttribute("REQ_ATTR_EDITMODE_SKIP_VIEW", Boolean.TRUE);
    return true;
  }
}
