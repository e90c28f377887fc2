package oracle.portal.wcs.handler.html.clipper;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlToken;

public class BaseTagClipShowHandler extends BaseTagClipperHandler {


  public HtmlToken handleToken ( HtmlToken t, RequestContext reqCtx) throws WcException {

    // if <base> tag is present, the display page uses an authored base tag.
    // we keep it in the page for rendering.
    super.handleToken(t, reqCtx);   

    Logger.instance.log("handle base tag in SHOW mode ...");

    AttributeSet attrSet = t.getAttributeSet();
    if (attrSet != null && attrSet.isDefined("href")) {
      // save the base uri for the URL rewriting of following tag attributes
      reqCtx.setBaseUri( (String) attrSet.getAttribute("href") );
    }
   
    return t;
  }
}
