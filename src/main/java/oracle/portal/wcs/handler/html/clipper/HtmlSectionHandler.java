/*
 * Marks the elements of a page a user may choose as a section, records them, and wraps each with
 * action-listener output that carries a selection URL. A start tag is a candidate when its stack
 * depth is within the session's section depth and isCandidate accepts the tag. Its path is then
 * stored in the URL node's candidate table, keyed by the stack entry's hash code. When that entry
 * is popped, ":" and its signature are appended to the same buffer, so each entry ends as
 * "path:signature". The before and after texts both come from createSectionUrl with the same id,
 * so one selection URL is tied to one table entry.
 */
package oracle.portal.wcs.handler.html.clipper;

import java.util.Hashtable;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.ClientPropertiesConstants;
import oracle.portal.wcs.common.html.DefaultMutableUrl;
import oracle.portal.wcs.common.html.HtmlActionListener;
import oracle.portal.wcs.common.html.HtmlConstants;
import oracle.portal.wcs.common.html.MutableUrl;
import oracle.portal.wcs.engine.RenderConstants;
import oracle.portal.wcs.handler.html.HtmlTokenHandlerMap;
import oracle.portal.wcs.model.UrlNode;
import oracle.portal.wcs.model.UrlNodeConstants;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.request.StudioRequestConstants;
import oracle.portal.wcs.request.StudioRequestContext;
import oracle.portal.wcs.session.SessionConstants;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;
import oracle.portal.wcs.util.parser.html.StackToken;
import oracle.portal.wcs.util.parser.html.TokenStack;

/**
 * Html Section Handler.
 */
public class HtmlSectionHandler
    extends HtmlClipperHandler
    implements RenderConstants, SessionConstants,
                ClientPropertiesConstants, UrlNodeConstants,
                StudioRequestConstants, HtmlConstants
{
    /**
     * Single shared instance. Per-request state lives in the request context and the URL node.
     */
    private static HtmlSectionHandler ms_self = new HtmlSectionHandler();

    /**
    * static instance getter method.
    */
    public static HtmlSectionHandler getInstance()
    {
        return ms_self;
    }

    /**
    * Handle Token function
    * @param tk the token to process.
    * @param rc the request context.
    * @throws oracle.portal.wcs.WcException
    */
    public Token handleToken(Token tk, RequestContext rc)
        throws WcException
    {
        StudioRequestContext  reqCtx = (StudioRequestContext) rc;

        // The URL node is read once and used in both cases to reach the candidate table.
        UrlNode    urlNode = (UrlNode) rc.getAttribute("REQUEST_URL_NODE");

        HtmlToken      htk = (HtmlToken)super.handleToken(tk, reqCtx);
        StackToken       stk;

        switch (htk.getType()) {

            case HtmlTokenConstants.TT_START_TAG :
                /**
                * Mark candidate tags and record them.
                */
                TokenStack  stack = (TokenStack)reqCtx.getAttribute("REQUEST_TOKEN_STACK");
                stk = (StackToken)reqCtx.getAttribute("REQUEST_TOKEN_STACK_LASTPUSH");
                // With no pushed entry, the tag is passed through untouched.
                if (stk == null) {
                    break;
                }

                String szDepth = (String)reqCtx.getSessionContext().getAttribute("SESSION_SECTION_DEPTH");
                // The depth is parsed on every start tag. A missing or non-numeric session value
                // throws NumberFormatException.
                int iSectionDepth = Integer.parseInt(szDepth);
                // For example, with a section depth of 3, a tag is considered at depth 3 and
                // skipped at depth 4.
                if (isCandidate(htk, stk.getDepth(), iSectionDepth)) {
                    // CANDIDATE_MARK is what the end-tag case looks for. SIGNATURE_MARK is set
                    // alongside it.
                    stack.setMark(StackToken.CANDIDATE_MARK | StackToken.SIGNATURE_MARK);
                    /**
                    * Record the tag path in the candidate table.
                    */
                    reqCtx.getSessionContext();
                    Hashtable htCandidates = urlNode.getCandidateHashtable();
                    // The same StackToken object is seen at push and at pop, so its hash code lets
                    // the end tag find this buffer again. put replaces any buffer already stored
                    // under the same id.
                    String   szCandidateId = Integer.toString(stk.hashCode());
                    // A mutable StringBuffer is stored so the end tag can append the signature in
                    // place.
                    htCandidates.put(szCandidateId, new StringBuffer(stk.getPath()));

                    HtmlActionListener hal = (HtmlActionListener)reqCtx.getAttribute("REQUEST_ACTION_LISTENER");
                    if (hal != null) {
                        String     szBefore = hal.writeBefore(createSectionUrl(reqCtx, szCandidateId), rc.getLocale());
                        HtmlToken       before = (HtmlToken)htk.createToken(HtmlTokenConstants.TT_TEXT);

                        before.setText(szBefore);
                        // For body, the text is linked after the start tag so it lands inside the
                        // body. For any other tag it goes in front and becomes the head of the
                        // returned chain.
                        if (htk.getTag().equals("body")) {
                            htk.setNext(before);
                        }
                        else {
                            before.setNext(htk);
                            htk = before;
                        }
                    }
                }
                break;

           case HtmlTokenConstants.TT_END_TAG :
               /**
               * Check if this tag is marked as a candidate.
               * if so, then append the signature to the path
               */
                HtmlToken endTk = htk, tail = htk;
                for (stk = (StackToken)reqCtx.getAttribute("REQUEST_TOKEN_STACK_LASTPOP");
                     stk != null; stk = stk.getNext())  {
                     if (stk.isMarked(StackToken.CANDIDATE_MARK)) {
                        /**
                        * Popped token is marked, append signature
                        */
                        reqCtx.getSessionContext();
                        Hashtable htCandidates = urlNode.getCandidateHashtable();
                        // This builds the same id as at push time. A popped candidate with no
                        // table entry would make get return null before append.
                        String           szCandidateId = Integer.toString(stk.hashCode());
                        ((StringBuffer)htCandidates.get(szCandidateId))
                                .append(":")
                                .append(stk.getSignature());

                        HtmlActionListener hal = (HtmlActionListener)reqCtx.getAttribute("REQUEST_ACTION_LISTENER");
                        if (hal != null) {
                            String     szAfter = hal.writeAfter(createSectionUrl(reqCtx, szCandidateId), rc.getLocale());
                            HtmlToken       after = (HtmlToken)htk.createToken(HtmlTokenConstants.TT_TEXT);

                            after.setText(szAfter);
                            // For body, the text is placed before </body> and becomes the new
                            // head, so several texts end up in reverse pop order. For other tags
                            // it follows the end tag via tail.
                            if (endTk.getTag().equals("body")) {
                                after.setNext(htk);
                                htk = after;
                            }
                            else {
                                tail.setNext(after);
                                tail = after;
                            }
                        }
                    }
                }
                break;
        }
        // The result may be a text token heading a chain rather than the tag itself.
        return htk;
    }

    /**
    * Return true to indicate that this tag should be in the list of candidates.
    */
    private boolean isCandidate(HtmlToken tk, int iCurrentDepth, int iSectionDepth) {

        // The depth test runs first, so the tag-name test is skipped below the section depth.
        if (iCurrentDepth  <= iSectionDepth) {
            return isCandidate(tk.getTag());
        }
        else return false;
    }

    /**
     * Creates the url of section head
     */
    private static MutableUrl createSectionUrl(StudioRequestContext reqCtx,
                                               String szCandidateId)
    {
        UrlNode      urlNode = (UrlNode)reqCtx.getAttribute("REQUEST_URL_NODE");

        // The URL is the application URL plus _orawcs_clipId, _orawcs_nodeId and the request's
        // output parameters.
        return new DefaultMutableUrl(reqCtx.getApplicationUrl())
                                .addParameter("_orawcs_clipId", szCandidateId)
                                .addParameter("_orawcs_nodeId", urlNode.getId())
                                .addParameter(reqCtx.getOutputParams());
    }

    /**
     * Returns the Token Handler Map associated with this Handler.
     */
    public HtmlTokenHandlerMap getHtmlTokenHandlerMap()
    {
        // Link, base, frame, iframe, script and meta tags use the section-specific handlers from
        // this map.
        return HtmlTokenSectionHandlerMap.getInstance();
    }
}
