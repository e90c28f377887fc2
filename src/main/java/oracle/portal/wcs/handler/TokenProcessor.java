package oracle.portal.wcs.handler;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.request.RequestConstants;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.session.SessionContext;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.util.parser.Parser;
import oracle.portal.wcs.util.parser.Token;

public class TokenProcessor
    implements RequestConstants
{
    public static void process(RequestContext     reqCtx,
                               InputHandler       inHandler, 
                               ActionHandler      actionHandler, 
                               OutputHandler      outHandler)
        throws WcException
    {
        process(reqCtx, null, inHandler, actionHandler, outHandler);
    }

    /**
     * 
     * @param reqCtx  Request context.
     * @param sessCtx Session context.
     * @param inHandler Handler to get type-specific input tolens from the 
     *                  input context.
     * @param actionHandler  This handler performs action on tokens received
     *                       from the input context handler. If null, then
     *                       the retrieved token is directly passed to the
     *                       output handler.
     * @param outHandler     Send parsed output to the output context.
     */
    public static void process(RequestContext     reqCtx,
                               SessionContext     sessCtx,
                               InputHandler       inHandler, 
                               ActionHandler      actionHandler, 
                               OutputHandler      outHandler)
        throws WcException
    {
        InputContext  inCtx  = null;
        boolean       bEOF  = false;
        Token         inputTok = null;
        Token         actionTok = null;

        try
        {
            inCtx = reqCtx.getInputContext();
            Parser      psr = inHandler.createParser(inCtx);

            outHandler.preProcess(reqCtx);

            do
            {
                bEOF = false;
                inputTok = inHandler.getToken(psr);

                while(inputTok != null)
                {
                    actionTok = inputTok;

                    if(actionHandler != null)
                        actionTok = actionHandler.handleToken(inputTok, reqCtx);

                    while(actionTok != null)
                    {
                        outHandler.handleToken(reqCtx, actionTok);
                        // token type -1 marks end of input
                        if(actionTok.getType() == -1)
                        {
                            bEOF = true;
                            break;
                        }
                        actionTok = actionTok.getNextToken();
                    }

                    if(bEOF)
                        break;

                    inputTok = inputTok.getNextToken();
                }

            } while(!bEOF);
        } 
        finally
        {
            outHandler.postProcess(reqCtx);
        }
    }
}
