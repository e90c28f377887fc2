/*
 * Supplies the CSS parser and token reader for the input stage: createParser wraps the input
 * context's reader in a CssParser, and getToken returns the superclass token cast to CssToken. One
 * eager instance is shared through getInstance.
 */
package oracle.portal.wcs.handler.css;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.handler.InputHandler;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.util.parser.Parser;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.css.CssParser;
import oracle.portal.wcs.util.parser.css.CssToken;

/**
 * Css input handler
 */
public class CssInputHandler extends InputHandler 
{
    private static InputHandler ms_self = new CssInputHandler();
    
    private CssInputHandler() { }

    /**
     * Returns an instance of CssInputHandler
     */
    public static InputHandler getInstance()
    { return ms_self; }

    public Token getToken(Parser psr)
           throws WcException
    { 
        // A non-null token that is not a CssToken fails here with ClassCastException.
        return (CssToken)super.getToken(psr);
    }

    public Parser createParser(InputContext ic)
           throws WcException
    { 
        return new CssParser(ic.getReader());
    }
}
