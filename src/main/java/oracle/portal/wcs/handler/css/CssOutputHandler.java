package oracle.portal.wcs.handler.css;

import oracle.portal.wcs.handler.OutputHandler;

/**
 * Writes each token as it is: the output is spliced into the page it comes
 * from, so nothing is added around it.
 */
public class CssOutputHandler extends OutputHandler
{
    private static OutputHandler ms_self = new CssOutputHandler();

    private CssOutputHandler() {}

    public static OutputHandler getInstance()
    { return ms_self; }
}
