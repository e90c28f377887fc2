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
        setType(-1);
    }

    // -----------------------------------------------------------------------
    // UTILITIES
    public String toString () {
        return "";
    }

} // HtmlEofToken
