/*
 * Renders a comment token by wrapping its stored text in comment delimiters; HtmlToken.createToken
 * builds it for TT_COMMENT.
 */
package oracle.portal.wcs.util.parser.html;

public class HtmlCommentToken extends HtmlToken
{
    // -----------------------------------------------------------------------
    // CONSTRUCTION

    /**
     * constructor
     */
    HtmlCommentToken ()
    {
        m_iType = TT_COMMENT;
    }

    // -----------------------------------------------------------------------
    // UTILITIES

    public String toString () {
        StringBuffer ret = new StringBuffer();
        ret.append("<!--");
        // Text goes in unchanged, so text " a " yields <!-- a -->.
        ret.append(m_szText);
        ret.append("-->");
        return ret.toString();
    }

} // HtmlCommentToken
