package oracle.portal.wcs.handler.html.clipper;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.handler.html.HtmlTokenHandler;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.transport.OutputContext;
import oracle.portal.wcs.transport.http.HttpInputContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;

/**
 * A frameset page is not clipped in place: output written so far is discarded and replaced by an
 * IFRAME that loads the page from its URL.
 */
public class FrameSetTagClipHandler extends HtmlTokenHandler {


  public HtmlToken handleToken ( HtmlToken t, RequestContext reqCtx ) throws WcException {

    if (t.getType() == HtmlTokenConstants.TT_END_TAG)  return t;

    Logger.instance.log("handle frameset tag ...");

    OutputContext oc  = reqCtx.getOutputContext();
    // Clears earlier output so the comment and IFRAME start the clip output.
    oc.clear();

    // insert a HTML comment into outputContext
    try {
        oc.getWriter().write("<!-- clip " + reqCtx.getClippingKey() + " starts -->\n");
    } catch ( Exception e){
        // A failed write is only logged; the IFRAME is still returned.
        Logger.instance.log(e);
    }

    /*
     * Create an IFRAME tag and put two unmatched tag tokens into the stream
     *		<IFRAME> ... </IFRAME> ..EOF
     *
     * So the clipper handler chain running within IFRAME will be terminated properly
     *
     */

    // create <iframe> and append to the chain
    HtmlToken htIframe =(HtmlToken) t.createToken(HtmlTokenConstants.TT_START_TAG);
    htIframe.setTag("iframe");
    AttributeSet attrSet =  new AttributeSet();
    // Expects an HTTP input context; any other kind fails this cast with ClassCastException.
    attrSet.addAttribute("src", ((HttpInputContext)reqCtx.getInputContext()).getUrl());
    attrSet.addAttribute("width",  "100%");
    attrSet.addAttribute("height", "800");
    attrSet.addAttribute("align", "buttom");
    attrSet.addAttribute("marginheight", "10");
    attrSet.addAttribute("marginwidth", "10");
    attrSet.addAttribute("frameborder", "0");
    attrSet.addAttribute("scrolling", "auto");
    attrSet.addAttribute("vspace", "0");
    attrSet.addAttribute("hspace", "0");               
    htIframe.setAttributeSet(attrSet);

    // create </iframe>
    HtmlToken htIframeEnd =(HtmlToken) t.createToken(HtmlTokenConstants.TT_END_TAG);
    htIframeEnd.setTag("iframe");
    htIframe.setNext(htIframeEnd);   // point next to </iframe>
  
    // create EOF and append to the chain
    HtmlToken htEof =(HtmlToken) t.createToken(HtmlTokenConstants.TT_EOF);
    htIframeEnd.setNext(htEof);

    // Returns the chain <iframe>, </iframe>, EOF, so the chain ends right after the IFRAME.
    return htIframe;
  }


}
