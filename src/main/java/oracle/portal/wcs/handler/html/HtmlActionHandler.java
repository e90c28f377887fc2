/*
 * Processes one HTML token per call in two stages. First it clones the token and lets the
 * subclass-supplied handler map transform the copy. Then an optional listener stored on the
 * request may rewrite the tag's attribute set. The possibly rewritten copy is returned.
 */
package oracle.portal.wcs.handler.html;

import oracle.portal.wcs.ContentTypeConstants;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.common.html.HtmlActionListener;
import oracle.portal.wcs.common.html.HtmlConstants;
import oracle.portal.wcs.handler.ActionHandler;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.html.HtmlToken;

/**
 * Html action handler
 */
public abstract class HtmlActionHandler extends ActionHandler 
                                implements ContentTypeConstants,
                                           HtmlConstants
{
    /**
     * Actual content handling method 
     *
     * @param token content token
     * @param reqCtx request context
     */
    public Token handleToken(Token token, RequestContext reqCtx)
        throws WcException
    { 
        // Works on a clone so the caller's token stays unchanged; a token that is not an HtmlToken
        // fails this cast.
        HtmlToken htmlToken = ((HtmlToken)token).getClone();

        /* handle html token first */

        HtmlTokenHandlerMap map = getHtmlTokenHandlerMap();
        // A null map skips handler dispatch, but the listener stage still runs.
        if(map != null)
        {
            HtmlTokenHandler handler = map.getHandler(htmlToken);
            // The handler's returned token replaces the clone, so the listener stage sees its
            // result.
            htmlToken = handler.handleToken(htmlToken, reqCtx);
        }
        
        // No listener under this request attribute means attributes are left as they are.
        HtmlActionListener lis = (HtmlActionListener)reqCtx.getAttribute(
                                                      "REQUEST_ACTION_LISTENER");
        if(lis != null)
        {
            String szTag = htmlToken.getTag();

            // Tokens with a null tag skip attribute rewriting.
            if(szTag != null)
            {
                AttributeSet as = 
                    lis.rewrite(szTag,
                                htmlToken.getAttributeSet(),
                                reqCtx.getInputContext().getResponseEncoding(),
                                reqCtx.getLocale(),
                                reqCtx.getBaseUri());

                // The listener's returned set replaces the token's attributes as a whole.
                htmlToken.setAttributeSet(as);
            }
        }

        return htmlToken;
    }

    /**
     * Get a HtmlTokenHandlerMap
     */
    public abstract HtmlTokenHandlerMap getHtmlTokenHandlerMap();
}
