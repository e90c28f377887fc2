package oracle.portal.wcs.handler.js;

import oracle.portal.wcs.handler.OutputHandler;

/**
 * Writes each token as it is: the output is spliced into the page it comes
 * from, so nothing is added around it.
 */
public class JsOutputHandler extends OutputHandler
{
    private static OutputHandler ms_self = new JsOutputHandler();

    private JsOutputHandler() {}

    public static OutputHandler getInstance()
    { return ms_self; }
}
