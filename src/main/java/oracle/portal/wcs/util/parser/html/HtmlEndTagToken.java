/*
 * Renders a closing tag from the inherited tag name; HtmlToken.isImplied treats such a token as
 * implied when its tag, e.g. br, is in the implied-tag set.
 */
package oracle.portal.wcs.util.parser.html;

public class HtmlEndTagToken extends HtmlToken
{
    // -----------------------------------------------------------------------
    // CONSTRUCTION

    /**
     * constructor
     */
    HtmlEndTagToken ()
    {
        setType(TT_END_TAG);
    }

    // -----------------------------------------------------------------------
    // UTILITIES
    public String toString () {
        StringBuffer ret = new StringBuffer();
        ret.append("</");
        ret.append(m_szTag);
        ret.append(">");
        return ret.toString();
    }

} // HtmlEndTagToken
