package oracle.portal.wcs.handler.html.clipper;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.handler.html.BaseTagHandler;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;

/**
 * Handles BASE in section/clip mode: drops its target and records its href so later tokens are
 * resolved against it.
 */
public class BaseTagClipperHandler extends BaseTagHandler {

  public HtmlToken handleToken ( HtmlToken t, RequestContext reqCtx) throws WcException {

    if (t.getType() == HtmlTokenConstants.TT_END_TAG)  return t;

    Logger.instance.log("handle base tag in section/clip mode ...");

    AttributeSet attrSet = t.getAttributeSet();
    if (attrSet != null) {
      // remove the target="..." attribute to avoid open links in new windows
      attrSet.removeAttribute("target");
    }

    // save the base uri for the URL rewriting of following tag attributes
    // and flag that a <BASE> tag is present
    if (attrSet != null && attrSet.isDefined("href")) {
      String szHref = (String) attrSet.getAttribute("href");
      // Replaces any base URI set earlier; tags after this BASE, such as applet, read this value.
      reqCtx.setBaseUri(szHref);
      reqCtx.setAttribute("REQUEST_BASE_PRESENT", Boolean.TRUE);
    }
   
    return t;
  }

}
