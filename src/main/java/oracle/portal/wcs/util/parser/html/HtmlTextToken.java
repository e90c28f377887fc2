/*
 * Holds plain text printed verbatim; init names its tag "text", an entry of HtmlToken's
 * implied-tag set.
 */
package oracle.portal.wcs.util.parser.html;

public class HtmlTextToken extends HtmlToken
{
    // -----------------------------------------------------------------------
    // MEMBERS
    public static final String TAG_TEXT = "text";

    // -----------------------------------------------------------------------
    // CONSTRUCTION

    /**
     * constructor
     */
    HtmlTextToken ()
    {
        m_iType = TT_TEXT;
    }

    // -----------------------------------------------------------------------
    // INTERFACE
    public void init () {
        super.init();
        m_szTag = TAG_TEXT;
    }

    public String toString () {
        return m_szText;
    }

    /**
     * Returns true regardless of type, unlike the base check, which needs TT_START_TAG and so
     * would be false for a TT_TEXT token.
     */
    public boolean hasImplied () {
        // pseudo token
        return true;
    }

} // HtmlTextToken
