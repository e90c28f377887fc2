/*
 * Base for portlet handlers: by default it gives each servlet request a provider request context,
 * and it offers a helper that looks up localized client messages.
 */
package oracle.webclipping.server.handler;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import oracle.portal.wcs.client.ClientMessagesUtil;
import oracle.portal.wcs.client.WcProviderRequestContext;
import oracle.portal.wcs.request.RequestContext;
import oracle.webclipping.server.RequestHandler;

/**
 * Handle portlet request
 *
 */
public abstract class PortletRequestHandler implements RequestHandler 
{
  public RequestContext createRequestContext(HttpServletRequest req)
  {
    return new WcProviderRequestContext(req);
  }
  
  /**
   * Shortcuts to get string representation of 
   *   client side message constants
   */
  protected static final String msg(Locale l, String szConstant)
  {
    // Delegates the lookup of the message constant for locale l to ClientMessagesUtil.
    return ClientMessagesUtil.getMessage(l, szConstant);
  }
}
