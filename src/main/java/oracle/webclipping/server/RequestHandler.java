package oracle.webclipping.server;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.request.RequestContext;

/**
 * Handles one kind of request of the provider: builds its request context
 * and does its work.
 */
public interface RequestHandler
{
  /**
   * Create the request context of the request
   */
  public RequestContext createRequestContext(HttpServletRequest req);

  /**
   * Handle the request
   * @return true if the view of the request is to be rendered
   */
  public boolean handleRequest(HttpServletRequest req, HttpServletResponse resp)
     throws ServletException, IOException, WcException;
}
