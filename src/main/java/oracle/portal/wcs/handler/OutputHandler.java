/*
 * Base for output handlers: by default each token's string form is written to the request's output
 * writer, while preProcess and postProcess are empty hooks that subclasses may override.
 */
package oracle.portal.wcs.handler;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.exmsgs.WcExceptionConstants;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.Token;

public abstract class OutputHandler
{
    public void
        handleToken(RequestContext reqCtx, Token token)
            throws WcException
    {
         try
         {
            reqCtx.getOutputContext().getWriter().write(token.toString());
         }
         catch (Exception ioex)
         {
             throw new WcException(WcExceptionConstants.IO_OP_FAILED, ioex);
         }
    }

    public void preProcess(RequestContext rc) throws WcException {}
    public void postProcess(RequestContext rc) throws WcException {}
}
// OutputHandler
