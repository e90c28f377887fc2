package oracle.portal.wcs.util.parser.html;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.exmsgs.WcExceptionConstants;
import oracle.portal.wcs.util.parser.Parser;
import oracle.portal.wcs.util.parser.Token;

/**
 * <p>Streaming HTML parser. Each call of {@link #readToken()} reads one
 * token: a start tag, an end tag, a text, a comment, a declaration or a
 * doctype. Script, style and title elements come out as one token holding
 * their start tag, their text and their end tag.
 * <p>The parser is lenient: a '&lt;' that opens no tag is text, and a tag
 * left open at the end of the input is text too. Tag and attribute names
 * are lower-cased; attribute values are kept as written, without their
 * quotes.
 */
public class HtmlParser implements Parser
{
    // -----------------------------------------------------------------------
    // MEMBERS
    /** the input, with two characters of push back */
    protected PushbackReader m_reader;
    /** the token to return before reading on */
    protected HtmlToken m_pending = null;
    /** the end of input token, once reached */
    protected HtmlToken m_eof = null;
    /** the tag whose content is read next as text, up to its end tag */
    protected String m_szTextTag = null;
    /** true when the last read stopped at the end of the input */
    protected boolean m_bEof = false;

    // -----------------------------------------------------------------------
    // CONSTRUCTION

    /**
     * constructor
     *
     * @param reader the HTML input
     */
    public HtmlParser (Reader reader)
    {
        m_reader = new PushbackReader(new BufferedReader(reader), 2);
    }

    // -----------------------------------------------------------------------
    // INTERFACE

    /**
     * Reads the next token; at the end of the input the end of file token
     * (type -1) is returned, again on every later call.
     *
     * @return the next token
     * @exception WcException the input cannot be read
     */
    public Token readToken () throws WcException
    {
        try {
            HtmlToken htk = m_pending;
            m_pending = null;
            return (htk != null) ? htk : nextToken();
        } catch (IOException e) {
            throw new WcException(WcExceptionConstants.IO_OP_FAILED, e);
        }
    }

    // -----------------------------------------------------------------------
    // UTILITIES

    /**
     * Reads a text up to the next markup, or the markup itself.
     */
    protected HtmlToken nextToken () throws IOException
    {
        if (m_eof != null) {
            return m_eof;
        }
        if (m_szTextTag != null) {
            String szText = readUntil("</" + m_szTextTag);
            if (!m_bEof) {
                m_pending = createEnd(m_szTextTag + readUntil(">"));
            }
            m_szTextTag = null;
            if (szText.length() > 0 || m_pending == null) {
                return createText(szText);
            }
            HtmlToken htk = m_pending;
            m_pending = null;
            return htk;
        }
        StringBuffer sbText = new StringBuffer();
        int c;
        while ((c = m_reader.read()) >= 0) {
            if (c == '<') {
                int iNext = m_reader.read();
                if (iNext >= 0) {
                    m_reader.unread(iNext);
                }
                if (isLetter(iNext) || iNext == '/' || iNext == '!' || iNext == '?') {
                    if (sbText.length() > 0) {
                        m_reader.unread(c);
                        break;
                    }
                    return readMarkup();
                }
            }
            sbText.append((char)c);
        }
        if (sbText.length() > 0) {
            return createText(sbText.toString());
        }
        m_eof = new HtmlEofToken();
        m_eof.init();
        return m_eof;
    }

    /**
     * Reads the markup after its '&lt;'.
     */
    protected HtmlToken readMarkup () throws IOException
    {
        int c = m_reader.read();
        String szRaw;
        if (c == '/') {
            int iNext = m_reader.read();
            if (iNext >= 0) {
                m_reader.unread(iNext);
            }
            if (!isLetter(iNext)) {
                return createText("</");
            }
            szRaw = readTag();
            return (m_bEof) ? createText("</" + szRaw) : createEnd(szRaw);
        }
        if (c == '!') {
            int iDash = m_reader.read();
            if (iDash == '-') {
                int iDash2 = m_reader.read();
                if (iDash2 == '-') {
                    szRaw = readUntil("-->");
                    if (m_bEof) {
                        return createText("<!--" + szRaw);
                    }
                    HtmlToken htk = new HtmlCommentToken();
                    htk.init();
                    htk.setText(szRaw);
                    return htk;
                }
                if (iDash2 >= 0) {
                    m_reader.unread(iDash2);
                }
            }
            if (iDash >= 0) {
                m_reader.unread(iDash);
            }
            szRaw = readUntil(">");
            if (m_bEof) {
                return createText("<!" + szRaw);
            }
            if (szRaw.regionMatches(true, 0, "doctype", 0, 7)) {
                HtmlDocTypeToken dtk = new HtmlDocTypeToken();
                dtk.init();
                dtk.init(szRaw.substring(7).trim());
                return dtk;
            }
            return createDecl("<!", szRaw);
        }
        if (c == '?') {
            szRaw = readUntil(">");
            return (m_bEof) ? createText("<?" + szRaw) : createDecl("<?", szRaw);
        }
        m_reader.unread(c);
        szRaw = readTag();
        if (m_bEof) {
            return createText("<" + szRaw);
        }
        return createStart(szRaw);
    }

    /**
     * Reads the rest of a tag up to its '&gt;', which is consumed; a quoted
     * attribute value may hold a '&gt;'.
     *
     * @return the tag without its brackets
     */
    protected String readTag () throws IOException
    {
        StringBuffer sb = new StringBuffer();
        char cQuote = 0;
        boolean bValue = false;
        int c;
        m_bEof = false;
        while ((c = m_reader.read()) >= 0) {
            if (cQuote != 0) {
                if (c == cQuote) {
                    cQuote = 0;
                }
            } else if (c == '>') {
                return sb.toString();
            } else if (bValue && (c == '"' || c == '\'')) {
                cQuote = (char)c;
                bValue = false;
            } else if (c == '=') {
                bValue = true;
            } else if (!Character.isWhitespace((char)c)) {
                bValue = false;
            }
            sb.append((char)c);
        }
        m_bEof = true;
        return sb.toString();
    }

    /**
     * Reads up to the given end, which is consumed; the end is matched
     * without case.
     *
     * @param szEnd the end to look for
     * @return what stands before the end, or up to the end of the input
     */
    protected String readUntil (String szEnd) throws IOException
    {
        StringBuffer sb = new StringBuffer();
        int iEnd = szEnd.length();
        char cLast = Character.toLowerCase(szEnd.charAt(iEnd - 1));
        int c;
        m_bEof = false;
        while ((c = m_reader.read()) >= 0) {
            sb.append((char)c);
            int iLength = sb.length();
            if (Character.toLowerCase((char)c) == cLast && iLength >= iEnd
                && sb.substring(iLength - iEnd).equalsIgnoreCase(szEnd)) {
                sb.setLength(iLength - iEnd);
                return sb.toString();
            }
        }
        m_bEof = true;
        return sb.toString();
    }

    /**
     * Creates the start tag token; the content of script, style, title
     * and textarea elements is read with it.
     *
     * @param szRaw the tag without its brackets
     */
    protected HtmlToken createStart (String szRaw) throws IOException
    {
        int iLength = szRaw.length();
        int i = 0;
        while (i < iLength && !isSpace(szRaw.charAt(i)) && szRaw.charAt(i) != '/') {
            i++;
        }
        HtmlStartTagToken start = new HtmlStartTagToken();
        start.init();
        String szTag = szRaw.substring(0, i).toLowerCase();
        start.setTag(szTag);
        AttributeSet attrSet = new AttributeSet();
        start.setAttributeSet(attrSet);

        while (true) {
            while (i < iLength && (isSpace(szRaw.charAt(i)) || szRaw.charAt(i) == '/')) {
                i++;
            }
            if (i >= iLength) {
                break;
            }
            int iName = i;
            while (i < iLength && !isSpace(szRaw.charAt(i)) && szRaw.charAt(i) != '='
                   && szRaw.charAt(i) != '/') {
                i++;
            }
            String szName = szRaw.substring(iName, i).toLowerCase();
            String szValue = "";
            int iEquals = i;
            while (iEquals < iLength && isSpace(szRaw.charAt(iEquals))) {
                iEquals++;
            }
            if (iEquals < iLength && szRaw.charAt(iEquals) == '=' && iEquals > iName) {
                i = iEquals + 1;
                while (i < iLength && isSpace(szRaw.charAt(i))) {
                    i++;
                }
                char c = (i < iLength) ? szRaw.charAt(i) : ' ';
                if (c == '"' || c == '\'') {
                    int iClose = szRaw.indexOf(c, i + 1);
                    int iEnd = (iClose < 0) ? iLength : iClose;
                    szValue = szRaw.substring(i + 1, iEnd);
                    if (szValue.indexOf('"') >= 0) {
                        // written as is by the attribute set: keep its quotes
                        szValue = szRaw.substring(i, Math.min(iEnd + 1, iLength));
                    }
                    i = iEnd + 1;
                } else {
                    int iValue = i;
                    while (i < iLength && !isSpace(szRaw.charAt(i))) {
                        i++;
                    }
                    szValue = szRaw.substring(iValue, i);
                }
            } else if (iEquals < iLength && szRaw.charAt(iEquals) == '=') {
                // a lone '='
                i = iEquals + 1;
                continue;
            }
            if (!attrSet.isDefined(szName)) {
                attrSet.addAttribute(szName, szValue);
            }
        }

        HtmlScriptToken composite = null;
        if (szTag.equals("script")) {
            composite = new HtmlScriptToken();
        } else if (szTag.equals("style")) {
            composite = new HtmlStyleToken();
        } else if (szTag.equals("title")) {
            composite = new HtmlTitleToken();
        } else if (szTag.equals("textarea")) {
            // the content is text, read by the next call
            m_szTextTag = szTag;
        }
        if (composite == null) {
            return start;
        }
        composite.init();
        composite.setStartToken(start);
        composite.setTextToken(createText(readUntil("</" + szTag)));
        if (!m_bEof) {
            readUntil(">");
        }
        composite.setEndToken(createEnd(szTag));
        return composite;
    }

    protected HtmlToken createEnd (String szRaw)
    {
        int i = 0;
        while (i < szRaw.length() && !isSpace(szRaw.charAt(i)) && szRaw.charAt(i) != '/') {
            i++;
        }
        HtmlToken htk = new HtmlEndTagToken();
        htk.init();
        htk.setTag(szRaw.substring(0, i).toLowerCase());
        return htk;
    }

    protected HtmlToken createText (String szText)
    {
        HtmlToken htk = new HtmlTextToken();
        htk.init();
        htk.setText(szText);
        return htk;
    }

    protected HtmlToken createDecl (String szStart, String szText)
    {
        HtmlDeclToken htk = new HtmlDeclToken();
        htk.init();
        htk.setStart(szStart);
        htk.setText(szText);
        return htk;
    }

    private static boolean isLetter (int c)
    {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    private static boolean isSpace (char c)
    {
        return Character.isWhitespace(c);
    }

} // HtmlParser
