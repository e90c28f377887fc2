/*
 * Renders a declaration token from a caller-set opening string, the stored text and a closing
 * bracket; setStart must run before toString, or the opening prints as "null".
 */
package oracle.portal.wcs.util.parser.html;

public class HtmlDeclToken extends HtmlToken
{
    // -----------------------------------------------------------------------
    // MEMBERS
    protected String m_szStart;

    // -----------------------------------------------------------------------
    // CONSTRUCTION

    /**
     * constructor
     */
    HtmlDeclToken ()
    {
        m_iType = TT_DECL;
    }

    // -----------------------------------------------------------------------
    // INTERFACE


    public void setStart (String szStart) {
        m_szStart = szStart;
    }

    // -----------------------------------------------------------------------
    // UTILITIES
    public String toString () {
        // Start "<!" with text "ELEMENT x" yields <!ELEMENT x>.
        return m_szStart + m_szText + ">";
    }

} // HtmlDeclToken
