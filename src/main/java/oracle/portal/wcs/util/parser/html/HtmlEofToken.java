/*
 * Marks the end of input with type TT_EOF.
 */
package oracle.portal.wcs.util.parser.html;

public class HtmlEofToken extends HtmlToken
{
    // -----------------------------------------------------------------------
    // CONSTRUCTION

    /**
     * constructor
     */
    HtmlEofToken ()
    {
        setType(TT_EOF);
    }

    // -----------------------------------------------------------------------
    // UTILITIES
    public String toString () {
        // Empty output lets the end marker be joined with other tokens' strings without adding
        // characters.
        return "";
    }

} // HtmlEofToken
