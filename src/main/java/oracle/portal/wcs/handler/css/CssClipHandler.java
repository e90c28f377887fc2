package oracle.portal.wcs.handler.css;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.HtmlConstants;
import oracle.portal.wcs.engine.RenderConstants;
import oracle.portal.wcs.handler.ActionHandler;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.css.CssParserConstants;
import oracle.portal.wcs.util.parser.css.CssToken;

/**
 * Css clip handler
 */
public class CssClipHandler extends CssActionHandler 
                            implements CssParserConstants,
                                       RenderConstants,
                                       HtmlConstants
{
    /**
     * One shared instance. Per-request data comes only from the RequestContext passed in.
     */
    private static ActionHandler ms_self = new CssClipHandler();

    private CssClipHandler() { }

    /**
     * Returns an instance of CssClipHandler
     */
    public static ActionHandler getInstance()
    { return ms_self; }

    /**
     * Handle css content: a BODY selector is replaced by an id selector
     * built from the clipping key
     *
     * @param token css token
     * @param reqCtx request context
     */
    public Token handleToken(Token token, RequestContext reqCtx)
        throws WcException
    { 
        CssToken ctk = (CssToken)token;

        // Selectors are rewritten only for style tokens. Every token still gets the inline-comment
        // check below.
        if(ctk.getType() == CssToken.TT_STYLE)
        {
            Logger.instance.log("CSS token " + token);
            
            /* scan the tokens of the rule up to a token of kind 8 */
            for(oracle.portal.wcs.util.parser.css.Token tmp = 
                ctk.getFirstToken();
                tmp != ctk.getEndToken() && tmp.kind != LBRACE;
                tmp = tmp.next)
            {
                // The match ignores case, so "BODY" and "Body" are rewritten too. Only identifiers
                // before the rule's opening brace are checked.
                if(tmp.kind == IDENT &&
                   tmp.image.toLowerCase().equals("body"))
                {
                    ClippingKey ck = reqCtx.getClippingKey();

                    // Colons become underscores because a colon in a selector starts a
                    // pseudo-class. For example, a key "a:b" gives "#a_b".
                    tmp.image = "#" + ck.toString().replace(':', '_');
                    
                    Logger.instance.log("IDENT " + tmp.image);
                }
            }
        }

        Boolean BInline = 
            (Boolean)reqCtx.getAttribute("REQUEST_INLINE_STYLE");

        // The attribute is optional; a missing or FALSE value leaves comments as they are.
        if(BInline != null && BInline.booleanValue() == true)
        {
            /* ignore comments for inline style */

            ctk.setIgnoreComments(true);
        }

        return token;
    }
}
