/*
 * Resolves a FRAME tag's src against the request's base URI while a clipped portlet is shown.
 * Tokens with no attribute set, no src, or an about:blank src pass through unchanged, and the same
 * token object is returned in every case.
 */
package oracle.portal.wcs.handler.html.clipper;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.handler.html.HtmlTokenHandler;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.request.StudioRequestConstants;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlToken;

public class FrameTagClipShowHandler extends HtmlTokenHandler implements StudioRequestConstants {


  /**
   * The frame's src is the only attribute rewritten; relative values become resolvable from the
   * portlet page.
   */
  public HtmlToken handleToken ( HtmlToken t, RequestContext reqCtx ) throws WcException {

    Logger.instance.log("handle Frame tag in portlet show mode..");

    AttributeSet attrSet = t.getAttributeSet();
    if ( attrSet == null )			 return t;

    // src = about:blank means this FRAME is empty, and is only a place holder
    String szSrc = (String) attrSet.getAttribute("src");
    if ( szSrc == null || "about:blank".equals(szSrc) )  return t;

    // resolve src when rendering portlets
    attrSet.addAttribute("src", UrlUtil.resolveBaseUri(reqCtx.getBaseUri(),  szSrc));
    
    return t;
  }
}
