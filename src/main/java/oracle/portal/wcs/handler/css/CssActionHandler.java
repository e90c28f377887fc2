/*
 * Base type for CSS content handlers whose token step passes every token through unchanged.
 */
package oracle.portal.wcs.handler.css;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.handler.ActionHandler;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.Token;

/**
 * Css action handler
 */
public abstract class CssActionHandler extends ActionHandler 
{
    /**
     * Returns the very token it was given, with no copy or edit, so CSS content leaves this step
     * exactly as parsed.
     */
    public Token handleToken(Token token, RequestContext reqCtx)
        throws WcException
    { return token; }
}
