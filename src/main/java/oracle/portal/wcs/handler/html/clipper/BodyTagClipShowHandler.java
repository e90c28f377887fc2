package oracle.portal.wcs.handler.html.clipper;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.handler.html.HtmlTokenHandler;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.html.HtmlStartTagToken;
import oracle.portal.wcs.util.parser.html.HtmlToken;

/**
 *  BODY tag used in show mode:
 *
 *  - When the clip path is "/", the attributes of the BODY start tag are replaced
 *    by an id derived from the clipping key and a style that mimics the BODY background.
 *  - Otherwise the tag is left as-is.
 */


public class BodyTagClipShowHandler extends HtmlTokenHandler {


  public HtmlToken handleToken ( HtmlToken t, RequestContext reqCtx ) throws WcException {

    // Only a clip of the whole page ("/") rewrites BODY; any other path leaves the tag untouched.
    if ( ! "/".equals(reqCtx.getAttribute("REQUEST_CLIP_PATH")) )  return t;

    if (t instanceof HtmlStartTagToken) {
      
      ClippingKey ck = reqCtx.getClippingKey();
      // E.g. a key "a:b:c" becomes the id "a_b_c".
      String szCk = ck.toString().replace(':', '_');  // ':' is invalid character in javascript document.getElementById
      
      AttributeSet attrOrig = t.getAttributeSet();
      // All other original BODY attributes are dropped; only id and style are kept.
      AttributeSet attrNew = new AttributeSet();
      attrNew.addAttribute("id", szCk);
      
      String szBackground = attrOrig == null ? null : (String) attrOrig.getAttribute("background");
      String szBgColor = attrOrig == null ? null : (String) attrOrig.getAttribute("bgcolor");
      StringBuffer   sbStyle =  new StringBuffer();
      // With both set the style is "background:url(x.gif);background-color:#fff;".
      if (szBackground != null)  sbStyle.append("background").append(":").append("url(").append(szBackground).append(");");
      if (szBgColor != null)  sbStyle.append("background-color:").append(szBgColor).append(";");
      // No style attribute is added when neither background nor bgcolor was present.
      if (sbStyle.length() > 0) attrNew.addAttribute("style", sbStyle.toString());

      t.setAttributeSet(attrNew);
    }

    return t;
  }
}
