/*
 * Output handler that drops every token, because its handleToken override writes nothing, and it
 * is reached through one shared instance.
 */
package oracle.portal.wcs.handler;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.Token;

public class DummyOutputHandler
    extends OutputHandler
{
    private static OutputHandler ms_self = new DummyOutputHandler();
    /**
     * The constructor is private, so the instance created eagerly for getInstance is the only one.
     */
    private DummyOutputHandler(){}
    public static OutputHandler getInstance()
    {
        return ms_self;
    }

    public void
        handleToken(RequestContext reqCtx, Token token)
            throws WcException
    {
    }

}

// DummyOutputHandler
