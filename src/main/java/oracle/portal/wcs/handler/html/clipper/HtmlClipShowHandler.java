/*
 * Serves one shared show-mode clip handler whose token handling is delegated to the show-mode
 * token handler map.
 */
package oracle.portal.wcs.handler.html.clipper;

import oracle.portal.wcs.handler.html.HtmlTokenHandlerMap;

/**
 * SHOW Mode of clipping.
 *
 */

public class HtmlClipShowHandler extends HtmlClipHandler {

  private static HtmlClipShowHandler ms_self = new HtmlClipShowHandler();
  public static HtmlClipHandler getInstance() { return ms_self; }

  public HtmlTokenHandlerMap getHtmlTokenHandlerMap() {
    return HtmlTokenClipShowHandlerMap.getInstance();
  }

}
