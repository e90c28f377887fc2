package oracle.portal.wcs.util.parser.html.js;

import oracle.portal.wcs.util.parser.Parser;
import oracle.portal.wcs.util.parser.Token;

/**
 * Reads the HTML start tag written in a JavaScript string literal, like
 * "&lt;a href=\"...\"", as one {@link JsHtmlToken}.
 */
public class JsHtmlParser implements Parser
{
    // -----------------------------------------------------------------------
    // MEMBERS
    protected String m_szTag;

    // -----------------------------------------------------------------------
    // CONSTRUCTION

    /**
     * constructor
     *
     * @param szTag the tag, from its '&lt;' up to its '&gt;' if any
     */
    public JsHtmlParser (String szTag)
    {
        m_szTag = szTag;
    }

    // -----------------------------------------------------------------------
    // INTERFACE
    public Token readToken ()
    {
        return new JsHtmlToken().setToken(m_szTag);
    }

} // JsHtmlParser
