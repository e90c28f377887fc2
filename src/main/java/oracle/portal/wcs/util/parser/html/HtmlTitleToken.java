package oracle.portal.wcs.util.parser.html;

/**
 * A title element: its start tag, the title as text and its end tag,
 * held as one token.
 */
public class HtmlTitleToken extends HtmlScriptToken
{
    // -----------------------------------------------------------------------
    // CONSTRUCTION

    /**
     * constructor
     */
    HtmlTitleToken ()
    {
        super();
        setType(TT_TITLE);
    }

    // -----------------------------------------------------------------------
    // INTERFACE
    public String getTag () {
        return "title";
    }

    // -----------------------------------------------------------------------
    // UTILITIES
    public String toString () {
        StringBuffer ret = new StringBuffer();
        if (m_startToken != null) {
            ret.append(m_startToken.toString());
        }
        if (m_textToken != null) {
            ret.append(m_textToken.toString());
        }
        if (m_endToken != null) {
            ret.append(m_endToken.toString());
        }
        return ret.toString();
    }

} // HtmlTitleToken
