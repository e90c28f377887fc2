package oracle.webdb.wcs.client.urlservices;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.provider.WcPortletDefinitionClippingKey;
import oracle.portal.wcs.request.DefaultProviderRequestContext;
import oracle.portal.wcs.request.RequestContext;
import oracle.webclipping.server.RequestHandler;

/**
 * Handles the edit of a Web Clipping portlet migrated from URL-Services,
 * addressed by its portlet id (request parameter _portlet_id) outside of
 * any portlet instance.  The edit page renders the view.
 */
public class UrlServicesEditHandler implements RequestHandler
{
  private static RequestHandler ms_self = new UrlServicesEditHandler();

  protected UrlServicesEditHandler() {}

  public static RequestHandler getInstance()
  {
    return ms_self;
  }

  public RequestContext createRequestContext(HttpServletRequest req)
  {
    return new DefaultProviderRequestContext(
      new WcPortletDefinitionClippingKey(req.getParameter("_portlet_id")));
  }

  public boolean handleRequest(HttpServletRequest req, HttpServletResponse resp)
     throws ServletException, IOException, WcException
  {
    return true;
  }
}
