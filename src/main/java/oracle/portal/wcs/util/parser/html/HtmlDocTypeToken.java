/*
 * Renders a DOCTYPE token from content stored by init; the constructor fixes the type as
 * TT_DOCTYPE.
 */
package oracle.portal.wcs.util.parser.html;

public class HtmlDocTypeToken extends HtmlToken
{
    // -----------------------------------------------------------------------
    // MEMBERS
    protected String m_szContent;

    // -----------------------------------------------------------------------
    // CONSTRUCTION

    /**
     * constructor
     */
    HtmlDocTypeToken ()
    {
        m_iType = TT_DOCTYPE;
    }

    // -----------------------------------------------------------------------
    // INTERFACE

    protected void init (String szContent) {
        // Content is kept as given; toString supplies the keyword and brackets around it.
        m_szContent = szContent;
    }

    public String toString () {
        StringBuffer ret = new StringBuffer();
        ret.append("<!DOCTYPE");
        // The single space separates keyword from content, so content "html" yields <!DOCTYPE
        // html>.
        ret.append(" ");
        ret.append(m_szContent);
        ret.append(">");
        return ret.toString();
    }

} // HtmlDocTypeToken
