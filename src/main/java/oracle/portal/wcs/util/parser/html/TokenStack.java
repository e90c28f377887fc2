package oracle.portal.wcs.util.parser.html;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>The stack of the open elements of an HTML page, used to locate the
 * sections of a page.
 * <p>Each pushed token gets:
 * <ul>
 * <li>its path, "/tag[n]" below the path of its parent, n counting the
 * earlier siblings of the same tag from 0;</li>
 * <li>its depth, the number of candidate sections it is in, itself
 * included;</li>
 * <li>the marks of its parent that reach down: a token inside a
 * signature marked (2) or fully marked (8) token is fully marked, a token
 * inside a partially marked (16) token is partially marked;</li>
 * <li>its signature, one character per element opened in it (itself
 * included), set when the token is popped.</li>
 * </ul>
 */
public class TokenStack
{
    // -----------------------------------------------------------------------
    // MEMBERS
    /** characters that code the tags in the signatures */
    private static final String TAG_CODES =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** the open tokens, the top last */
    protected Vector m_vctStack = new Vector();
    /** per open token (and the root first): tag -> Integer count of its children */
    protected Vector m_vctChildCounts = new Vector();
    /** the codes of all the tags pushed so far */
    protected StringBuffer m_sbSignature = new StringBuffer();

    // -----------------------------------------------------------------------
    // CONSTRUCTION

    /**
     * constructor
     */
    public TokenStack ()
    {
        m_vctChildCounts.addElement(new Hashtable());
    }

    // -----------------------------------------------------------------------
    // INTERFACE

    /**
     * Pushes a token on the stack and sets its path, depth, marks and
     * signature start.
     *
     * @param stk the token of a start tag or a text
     * @param bCandidate true if the token is a candidate section
     * @return the pushed token
     */
    public Object push (StackToken stk, boolean bCandidate)
    {
        StackToken parent = (StackToken)peek();
        // a ':' separates the path from the signature in a section id
        String szTag = stk.getTag().replace(':', '_');

        Hashtable htCounts = (Hashtable)m_vctChildCounts.lastElement();
        Integer ICount = (Integer)htCounts.get(szTag);
        int iCount = (ICount == null) ? 0 : ICount.intValue();
        htCounts.put(szTag, new Integer(iCount + 1));

        if (parent == null) {
            stk.setPath("/" + szTag + "[" + iCount + "]");
            stk.setDepth(bCandidate ? 1 : 0);
        } else {
            stk.setPath(parent.getPath() + "/" + szTag + "[" + iCount + "]");
            stk.setDepth(parent.getDepth() + (bCandidate ? 1 : 0));
            if (parent.isMarked(StackToken.SIGNATURE_MARK | StackToken.FULL_MARK)) {
                stk.setMark(StackToken.FULL_MARK);
            }
            if (parent.isMarked(StackToken.PARTIAL_MARK)) {
                stk.setMark(StackToken.PARTIAL_MARK);
            }
        }

        stk.setSignatureBufferIdx(m_sbSignature.length());
        m_sbSignature.append(TAG_CODES.charAt((szTag.hashCode() & 0x7fffffff) % TAG_CODES.length()));

        m_vctStack.addElement(stk);
        m_vctChildCounts.addElement(new Hashtable());
        return stk;
    }

    /**
     * Pops the tokens down to the one of the same tag as the end tag. Tags
     * left open inside it are popped with it.
     *
     * @param endTag the token of the end tag
     * @return the popped tokens, the innermost first, chained by
     *         {@link StackToken#getNext()}; null if no open token has the tag
     */
    public StackToken pop (StackToken endTag)
    {
        int iMatch = m_vctStack.lastIndexOf(endTag);
        if (iMatch < 0) {
            return null;
        }
        StackToken first = null;
        StackToken last = null;
        for (int i = m_vctStack.size() - 1; i >= iMatch; i--) {
            StackToken stk = (StackToken)m_vctStack.remove(i);
            m_vctChildCounts.remove(i + 1);
            stk.setSignature(m_sbSignature.substring(stk.getSignatureBufferIdx()));
            stk.setNext(null);
            if (last == null) {
                first = stk;
            } else {
                last.setNext(stk);
            }
            last = stk;
        }
        return first;
    }

    /**
     * Returns the top token.
     *
     * @return the top token, null if the stack is empty
     */
    public Object peek ()
    {
        return m_vctStack.isEmpty() ? null : m_vctStack.lastElement();
    }

    /**
     * Marks the top token.
     *
     * @param iMark the mark, see the StackToken constants
     */
    public void setMark (int iMark)
    {
        StackToken stk = (StackToken)peek();
        if (stk != null) {
            stk.setMark(iMark);
        }
    }

} // TokenStack
