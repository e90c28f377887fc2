package oracle.portal.wcs.handler.html;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlToken;

/**
 * LinkTagHandler handles the link tag, which either has a source url of 
 * another of the portal or external page.
 */
public class LinkTagHandler extends HtmlTokenHandler {

    /** 
     * To handle the current attribute. Override the method defined in 
     * HtmlTokenHandler.
     *
     * @param t the html token
     * @param reqCtx the request context
     * @return the html token being handled
     * @exception WcException WebCenter Exception
     */
    @Override
    public HtmlToken handleToken(HtmlToken t, RequestContext reqCtx) 
            throws WcException {
        
        Logger.instance.log("handle link tag ..");
                
        String szBaseUri = reqCtx.getBaseUri();

        // check "href" attribute
        AttributeSet attrSet = t.getAttributeSet();
        if (attrSet != null && attrSet.isDefined("href")) {
            String szHref = (String)attrSet.getAttribute("href");
            
            attrSet.addAttribute("href",
                                 UrlUtil.resolveBaseUri(szBaseUri, szHref));
        }

        return t;
    }
}
