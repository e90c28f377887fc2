package oracle.webclipping.server;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.util.log.Logger;
import oracle.webclipping.server.handler.PortletPumpHandler;

/**
 * The controller of the provider's requests: hands a request to its request
 * handler, with the request context in the request attribute
 * REQ_ATTR_REQUEST_CONTEXT.  As a servlet it serves the handlers named by
 * the path info: /wcprovider/pump streams a remote resource.
 */
public class ControllerServlet extends HttpServlet
{
  private static final String PATH_PUMP = "/wcprovider/pump";

  /**
   * Handle the request with the request handler.  The request context is
   * created unless the request already holds one.
   * @return true if the view of the request is to be rendered
   */
  public static boolean handleRequest(RequestHandler rh,
                                      HttpServletRequest req,
                                      HttpServletResponse resp)
     throws ServletException, IOException, WcException
  {
    if (req.getAttribute("REQ_ATTR_REQUEST_CONTEXT") == null)
      req.setAttribute("REQ_ATTR_REQUEST_CONTEXT", rh.createRequestContext(req));
    return rh.handleRequest(req, resp);
  }

  protected void service(HttpServletRequest req, HttpServletResponse resp)
     throws ServletException, IOException
  {
    RequestHandler rh = null;
    if (PATH_PUMP.equals(req.getPathInfo()))
      rh = PortletPumpHandler.getInstance();

    if (rh == null)
    {
      resp.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }

    try
    {
      handleRequest(rh, req, resp);
    }
    catch (WcException e)
    {
      Logger.instance.log(e);
      if (!resp.isCommitted())
        resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
    }
  }
}
