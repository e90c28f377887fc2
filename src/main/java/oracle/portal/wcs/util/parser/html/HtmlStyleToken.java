package oracle.portal.wcs.util.parser.html;

/**
 * A style element: its start tag, the style sheet as text and its end
 * tag, held as one token.
 */
public class HtmlStyleToken extends HtmlScriptToken
{
    // -----------------------------------------------------------------------
    // CONSTRUCTION

    /**
     * constructor
     */
    HtmlStyleToken ()
    {
        super();
        setType(TT_STYLE);
    }

} // HtmlStyleToken
