/*
 * Represents a script element as one token that groups separate start, body-text and end tokens.
 * Tag and attributes are read from the start token, and the text is read from and written to the
 * text token. toString rebuilds the markup as start, then text, then end.
 */
package oracle.portal.wcs.util.parser.html;

import oracle.portal.wcs.common.html.AttributeSet;

public class HtmlScriptToken extends HtmlStartTagToken
{
    // -----------------------------------------------------------------------
    // MEMBERS
    protected HtmlToken m_startToken;
    protected HtmlToken m_textToken;
    protected HtmlToken m_endToken;

    // -----------------------------------------------------------------------
    // CONSTRUCTION

    /**
     * constructor
     */
    HtmlScriptToken ()
    {
        super();
        // The type is fixed to TT_SCRIPT so callers can tell this composite apart from a plain
        // start tag.
        setType(TT_SCRIPT);
    }

    // -----------------------------------------------------------------------
    // INTERFACE
    public void setStartToken (HtmlToken token) {
        m_startToken = token;
    }

    public HtmlToken getStartToken () {
        return m_startToken;
    }

    public void setTextToken (HtmlToken token) {
        m_textToken = token;
    }

    public HtmlToken getTextToken () {
        return m_textToken;
    }

    public void setEndToken (HtmlToken token) {
        m_endToken = token;
    }

    public HtmlToken getEndToken () {
        return m_endToken;
    }

    public String getTag () {
        // Delegates to the start token, so setStartToken must have been called first or this
        // throws NullPointerException.
        return m_startToken.getTag();

    }

    public AttributeSet getAttributeSet () {
        return m_startToken.getAttributeSet();
    }

    public String getText () {
        // Unlike toString, this and setText do not handle a missing text token.
        return m_textToken.getText();
    }

    public void setText (String szText) {
        m_textToken.setText(szText);
    }

    public String toString () {
        StringBuffer ret = new StringBuffer();
        ret.append(m_startToken.toString());
        // A script with no body may have no text token, but the start and end tokens must both be
        // set.
        if (m_textToken != null) {
            ret.append(m_textToken.toString());
        }
        ret.append(m_endToken.toString());
        return ret.toString();
    }

} // HtmlScriptToken
