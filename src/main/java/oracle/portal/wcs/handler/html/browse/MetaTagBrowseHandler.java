/*
 * Rewrites the URL inside a meta refresh tag's content attribute in browse mode so the redirect
 * leads to the next page through the portal. The delay and the text up to the '=' are kept as
 * written. It then defers to the base handleRefresh, which returns the token.
 */
package oracle.portal.wcs.handler.html.browse;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.common.html.MutableUrl;
import oracle.portal.wcs.handler.html.MetaTagHandler;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlToken;

/**
 * MetaTagBrowseHandler handles the meta tag in browse mode, which possibly has
 * the refresh information. A typical example of meta tag with refresh is
 * <META http-equiv="refresh" content="[seconds];URL=[http://".."]">
 */

public class MetaTagBrowseHandler extends MetaTagHandler {
    @Override
    protected HtmlToken handleRefresh(RequestContext rc, HtmlToken t, 
                                      AttributeSet attrSet) 
            throws WcException {
        // 2. Check "content" attribute
        String szRefresh = (String)attrSet.getAttribute("content");
        if (szRefresh != null && szRefresh.trim().length() > 0) {
            Logger.instance.log("meta/@refresh and content = " + szRefresh);
            // The search ignores case, and a match at position 0 is not taken as a URL, so content
            // needs something before url.
            int index = szRefresh.toLowerCase().indexOf("url");
            if (index > 0) {
                index += 3;
                Logger.instance.log("contains URL ..");
                // there must be some ' ' and '=' after URL
                int offset = 0;
                boolean bUrl = false;
                char c;
                // Skips spaces after url; offset ends one past the first non-space character, or
                // stops when the string runs out and c becomes '\0'.
                do {
                    c = index + offset < szRefresh.length()
                        ? szRefresh.charAt(index + offset++) : '\0';
                } while (c == ' ');
                if (c == '=') {
                    bUrl = true;
                }
                if (bUrl) {
                    String szUrl = szRefresh.substring(index + offset);
                    MutableUrl mutUrl = 
                        rewriteUrl(rc, szUrl, NODE_RELATION_NEXT);
                    attrSet.addAttribute("content", 
                        szRefresh.substring(0, index + offset) +
                        mutUrl.toString());
                }
            }
        }
        return super.handleRefresh(rc, t, attrSet);
    }

}
