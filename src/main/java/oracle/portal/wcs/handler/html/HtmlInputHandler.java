/*
 * Feeds HTML tokens to the processing stage: createParser builds an HtmlParser on the input
 * context's reader, and getToken takes each parsed token and, when it reports an implied end,
 * links a made-up end tag with the same tag name after it. One shared instance is handed out by
 * getInstance.
 */
package oracle.portal.wcs.handler.html;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.handler.InputHandler;
import oracle.portal.wcs.transport.BufferedInputContext;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.util.io.IoUtil;
import oracle.portal.wcs.util.parser.Parser;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.html.HtmlParser;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;

/**
 * Html input handler
 */
public class HtmlInputHandler extends InputHandler 
{
    private static InputHandler ms_self = new HtmlInputHandler();

    public static InputHandler getInstance()
    { return ms_self; }

    /**
     * Returns token
     * @param psr parser 
     */
    public Token getToken(Parser psr)
           throws WcException
    { 
        HtmlToken htk = (HtmlToken)super.getToken(psr);

        // A null token from the superclass is passed straight through.
        if(htk == null) return null;

        /* add the implied end tag */
        if(htk.hasImplied())
        {
            HtmlToken implied = (HtmlToken)htk.createToken(HtmlTokenConstants.TT_END_TAG);
            implied.setTag(htk.getTag());
            htk.setNext(implied);
        }
        return htk;
    }

    private HtmlInputHandler() { }

    /**
     * Create a parser by given an input context
     */
    public Parser createParser(InputContext ic)
           throws WcException
    {
        // Setting the system property debug, to any value, routes the content through a
        // BufferedInputContext and traces it under the page URL; the parser then reads from the
        // buffered context.
        if(System.getProperty("debug") != null)
        {
            BufferedInputContext bic = new BufferedInputContext(ic);
            String szUrl = ic.getUrl();
            IoUtil.traceReader(bic.getReader(),
                               "[" + szUrl + "] Content");
            return new HtmlParser(bic.getReader());
        }
        else
            return new HtmlParser(ic.getReader());
    }
}
