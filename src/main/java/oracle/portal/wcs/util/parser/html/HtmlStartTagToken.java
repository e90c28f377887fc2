package oracle.portal.wcs.util.parser.html;

public class HtmlStartTagToken extends HtmlToken
{
    // -----------------------------------------------------------------------
    // MEMBERS
    private static final int BRACKET_LENGTH = (new String("<")).length() + (new String(">")).length(); 

    // -----------------------------------------------------------------------
    // CONSTRUCTION

    /**
     * constructor
     */
    protected HtmlStartTagToken ()
    {
        setType(TT_START_TAG);
    }

    // -----------------------------------------------------------------------
    // UTILITIES
    /**
     * Write the object as html, named attributes will look like:
     * attr="value".
     * In addition it is assumed that properly escaped attributes values
     * are provided.
     *
     * @return html string of start tag and all its attributes
     */
    public String toString () {
        // With no attribute set the tag renders bare, e.g. "<br>".
        String attrSet = "";
        if (m_attrSet != null) {
            attrSet = m_attrSet.toString();
        }

        // The tag name is required. The capacity below equals the exact output length, e.g. tag
        // "div" with attributes " id=\"a\"" gives 2 + 3 + 7 = 12 chars.
        assert m_szTag != null;
        // Use a string builder, because we don't care about synchronization here.
        StringBuilder ret = new StringBuilder(BRACKET_LENGTH + m_szTag.length() + attrSet.length());
        ret.append('<');
        ret.append(m_szTag);
        ret.append(attrSet);
        ret.append(">");
        return ret.toString();
    }

} // HtmlStartTagToken
