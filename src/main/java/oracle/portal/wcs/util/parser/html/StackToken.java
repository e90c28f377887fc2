/*
 * Holds a snapshot of an HTML token's tag, type, text and attributes so it can be chained into a
 * singly linked stack through m_next. Matching code attaches a path, relative path, signature,
 * buffer index, depth and bit-flag marks to it. Marks accumulate with bitwise OR and are tested by
 * mask. Equality compares tags only.
 */
package oracle.portal.wcs.util.parser.html;

import oracle.portal.wcs.common.html.AttributeSet;

public class StackToken
{
    // -----------------------------------------------------------------------
    // MEMBERS
    public static final int NOT_MARK       = 0x0001;
    public static final int SIGNATURE_MARK = 0x0002;
    public static final int SINGLE_MARK    = 0x0004;
    /** node has full signature match             **/
    public static final int FULL_MARK      = 0x0008;
    /** node has partial signature match          **/
    public static final int PARTIAL_MARK   = 0x0010;
    /** candidate mark **/
    public static final int CANDIDATE_MARK = 0x0020;


    /**
     * Upper bound applied by setSignature. Longer signatures are cut to their first 64 characters.
     */
    public static final int MAX_SIG_LENGTH = 64;

    protected String m_szPath = null;
    /** relative path in form "actual?index" */
    protected String m_szRelPath = null;
    protected String m_szSignature = null;
    /**
     * The value -1 means no signature buffer index has been assigned yet.
     */
    protected int    m_iSigIdx = -1;

    protected int    m_iMarkType = NOT_MARK;
    protected String m_szTag;
    protected String m_szText;
    protected int    m_iType;
    protected StackToken m_next;
    protected int    m_iDepth = 0;
    protected AttributeSet m_attrSet;

    // -----------------------------------------------------------------------
    // CONSTRUCTION

    /**
     * constructor
     */
    protected StackToken ()
    {
    }

    protected StackToken (String szTag, int iType) {
        this();
        m_szTag = szTag;
        m_iType = iType;
    }

    public StackToken (HtmlToken tk) {
        // Values are read from tk once here; the StackToken does not consult tk again.
        this(tk.getTag(), tk.getType());
        m_szText = tk.getText();
        m_attrSet = tk.getAttributeSet();
    }

    // -----------------------------------------------------------------------
    // INQUIRY
    public String getText () {
        return m_szText;
    }

    public void setBaseUri (String szBaseUri) {
        m_szBaseUri = szBaseUri;
    }

    public String getBaseUri () {
        return m_szBaseUri;
    }

    private String m_szBaseUri = null;


    public String getAttribute (String szName) {
        // Requires a token built from an HtmlToken, since the other constructors leave m_attrSet
        // null. The cast fails for any non-String attribute value.
        return (String)m_attrSet.getAttribute(szName);
    }

    public void setDepth (int iDepth) {
        m_iDepth = iDepth;
    }

    public int getDepth () {
        return m_iDepth;
    }

    // -----------------------------------------------------------------------
    // INTERFACE
    public void setNext (StackToken next) {
        m_next = next;
    }

    public StackToken getNext () {
        return m_next;
    }

    public void setPath (String szPath) {
        m_szPath = szPath;
    }

    public void setRelativePath (String szPath) {
        m_szRelPath = szPath;
    }

    public String getPath () {
        return m_szPath;
    }

    public String getRelativePath () {
        return m_szRelPath;
    }

    public void setSignature (String szSig) {
        // A null signature throws NullPointerException here. For example, a 100-character
        // signature keeps characters 0 to 63, while one of exactly 64 is stored unchanged.
        int iLength = szSig.length();
        if (iLength > MAX_SIG_LENGTH) {
            m_szSignature = szSig.substring(0, MAX_SIG_LENGTH);
        } else {
            m_szSignature = szSig;
        }
    }

    public String getSignature () {
        return m_szSignature;
    }

    public boolean isMarked (int iMark) {
        // True when any bit of iMark is set, so isMarked(FULL_MARK | PARTIAL_MARK) holds if either
        // mark is present.
        return (iMark & m_iMarkType) != 0;
    }

    protected void setMark (int iMark) {
        // Marks only accumulate, since no method clears a bit, so NOT_MARK stays set after other
        // marks are added.
        m_iMarkType = m_iMarkType | iMark;
    }

    public void setSignatureBufferIdx (int i) {
      m_iSigIdx = i;
    }

    public int getSignatureBufferIdx () {
      return m_iSigIdx;
    }

    public boolean equals (Object o) {
        if (o instanceof StackToken) {
            // Compares tag names only and is case-sensitive, ignoring type, text, path and marks.
            // It throws if this token's tag is null.
            return this.getTag().equals(((StackToken)o).getTag());
        }
        return false;
    }

    public String getTag () {
        return m_szTag;
    }

    public int getType () {
        return m_iType;
    }

    // -----------------------------------------------------------------------
    // UTILITIES
    public String toString () {
        // Returns only the tag, which is null for tokens made with the no-argument constructor.
        return m_szTag;
    }

} // StackToken
