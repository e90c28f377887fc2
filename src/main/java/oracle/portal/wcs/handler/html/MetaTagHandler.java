package oracle.portal.wcs.handler.html;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.ContentTypeUtil;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlToken;

/**
 * MetaTagHandler handles the meta tag, which possibly has the expiration or
 * caching information needed for wcs. It also may specify the encoding when
 * in Japanese.
 *
 * Specifically, refresh is performed through meta refresh tag like below.
 * <META http-equiv="refresh" content="[seconds];URL=[http://".."]">
 *
 * The content type is needed for encoding if it is Japanese
 * <META http-equiv="Content-Type" content="text/html; charset=EUC-JP">
 */
public class MetaTagHandler extends HtmlTokenHandler {

    /** 
     * To handle the current meta token. 
     *
     * @param t the html token
     * @param reqCtx the request context
     * @return the html token being handled
     * @exception WcException WebCenter Exception
     */
    @Override
    public HtmlToken handleToken(HtmlToken t, RequestContext reqCtx) 
            throws WcException {
        
        Logger.instance.log("handling META tag ..." + t);

        AttributeSet attrSet = t.getAttributeSet();
        if (attrSet == null) {
            return t;
        }

        // 1. check "http-equiv" attribute
        String szHttpEquiv = (String)attrSet.getAttribute("http-equiv");
        if (szHttpEquiv != null) {
            if (szHttpEquiv.equalsIgnoreCase("content-type")) {
                handleContentType(attrSet);
                return t;
            } else if (szHttpEquiv.equalsIgnoreCase("Expires")) {
                handleExpires(reqCtx, attrSet);
                return t;
            } else if (szHttpEquiv.equalsIgnoreCase("refresh")) {
                return handleRefresh(reqCtx, t, attrSet);
            }
        }
        return t;
    }
 
    protected HtmlToken handleRefresh(RequestContext rc, HtmlToken t, 
                                      AttributeSet attrSet)
            throws WcException {
        return t;
    }

    protected void handleExpires(RequestContext rc, AttributeSet attrSet) {
        String szExpires = (String)attrSet.getAttribute("content");
        if (szExpires != null && szExpires.trim().length() > 0) {
            rc.setAttribute("REQUEST_EXPIRATION", szExpires);
        }
    }
    
    protected void handleContentType(AttributeSet attrSet) {
        String charset = null;
        String szContentType = (String)attrSet.getAttribute("content");
        if (szContentType != null && szContentType.trim().length() > 0) {
            int charsetIndex;
            if ((charsetIndex = szContentType.indexOf("charset")) != -1)
            {
                 int paramLen = szContentType.length();

                 charset = szContentType.substring(charsetIndex+8, paramLen);
            }
            
             // Japanese charsets become SHIFT_JIS, everything else UTF-8
             if (charset !=null && 
                (charset.equalsIgnoreCase("windows-31j") ||
                charset.equalsIgnoreCase("Shift_JIS") || 
                charset.equalsIgnoreCase("EUC-JP"))) 
             {
                 attrSet.addAttribute("content", 
                                      ContentTypeUtil.setCharset(
                                                          szContentType, 
                                                          "SHIFT_JIS"));
             } else {
                 attrSet.addAttribute("content",                                      
                                      ContentTypeUtil.setCharset(
                                                         szContentType, 
                                                         "UTF-8"));
             }
         }
    }
}
