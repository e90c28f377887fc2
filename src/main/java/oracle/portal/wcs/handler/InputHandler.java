/*
 * Base for input handlers: a subclass builds a Parser from an InputContext, and getToken then
 * reads tokens from it one at a time, turning parser runtime failures into WcException.
 */
package oracle.portal.wcs.handler;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.exmsgs.WcExceptionConstants;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.util.parser.Parser;
import oracle.portal.wcs.util.parser.Token;

public abstract class InputHandler
    implements WcExceptionConstants
{
    public Token
        getToken(Parser parser)
            throws WcException
    {
        try
        {
            return parser.readToken();
        }
        catch(RuntimeException pe)
        {
            throw new WcException(HTML_PARSE_FAILED, pe);
        }
    }

    public abstract Parser createParser(InputContext inCtx) throws WcException;
}
// InputHandler
