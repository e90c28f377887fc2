/*
 * Abstract step that takes a parsed token with its request context and returns a token, or throws
 * WcException.
 */
package oracle.portal.wcs.handler;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.Token;

public abstract class ActionHandler
{
    public abstract Token
        handleToken(Token tok, RequestContext reqCtx)
            throws WcException;
}

// ActionHandler
