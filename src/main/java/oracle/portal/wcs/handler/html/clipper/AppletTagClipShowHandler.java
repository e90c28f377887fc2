/*
 * Adds a missing codebase to applet start tags so the applet's relative class references resolve
 * against the page's base URI. End tags and tags that already have a codebase pass through
 * unchanged. Otherwise the request's base URI is cut back to its last slash and added as the
 * codebase, and the same token is returned.
 */
package oracle.portal.wcs.handler.html.clipper;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.handler.html.HtmlTokenHandler;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;

public class AppletTagClipShowHandler extends HtmlTokenHandler {


  public HtmlToken handleToken ( HtmlToken t, RequestContext reqCtx ) throws WcException {
    if (t.getType() == HtmlTokenConstants.TT_END_TAG)  return t;

    Logger.instance.log("handle applet tag ...");

    AttributeSet attrSet = t.getAttributeSet();

    // insert code base to <applet> if not present
    if ( ! attrSet.isDefined("codebase")) {
      
      // if <applet>'s codebase is not set, then use the directory of the base uri.
      String szCodebase = reqCtx.getBaseUri();
      if ( szCodebase != null) {
        int iInd = szCodebase.lastIndexOf("/");
        // Only the directory part is kept: /app/page.html becomes /app, and a URI with no slash is
        // used whole.
        if ( iInd >= 0) szCodebase = szCodebase.substring(0, iInd);
        Logger.instance.log("Adding code base <"  + szCodebase + "> to applet");
        attrSet.addAttribute("codebase", szCodebase );
      }
    }

    return t;
  }


}
