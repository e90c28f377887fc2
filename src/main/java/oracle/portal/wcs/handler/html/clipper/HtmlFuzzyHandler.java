/*
 * Looks for the page element whose signature best matches a stored clip signature, so a clip can
 * still be found after the page layout changes. Each token is first passed to the superclass, and
 * the token stack is then read back from request attributes. On a start tag, the stack is marked
 * when the pushed tag's name equals the last step of the stored clip path. On an end tag, each
 * popped marked entry is scored with checkSignature, and the best score, path and signature are
 * kept in request attributes. At end of input, that best match replaces the clip path and
 * signature, or ClipNotFoundException is thrown.
 */
package oracle.portal.wcs.handler.html.clipper;

import oracle.portal.wcs.ContentTypeConstants;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.handler.html.HtmlTokenHandlerMap;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;
import oracle.portal.wcs.util.parser.html.StackToken;
import oracle.portal.wcs.util.parser.html.TokenStack;

/**
 * Html Fuzzy Handler.
 */
public class HtmlFuzzyHandler
    extends HtmlClipperHandler
    implements ContentTypeConstants
{
    /**
     * Single shared instance. All per-page state is kept in request context attributes, not in
     * fields.
     */
    private static HtmlFuzzyHandler ms_self = new HtmlFuzzyHandler();
    /**
    * static instance getter method.
    */
    public static HtmlFuzzyHandler getInstance()
    {
        return ms_self;
    }

    /**
    * Handle Token function
    * @param tk the token to process.
    * @param reqCtx the request context.
    * @throws oracle.portal.wcs.WcException
    */
    public Token handleToken(Token tk, RequestContext reqCtx)
        throws WcException
    {
        // The superclass call runs first, and the switch below reads the stack attributes after
        // it.
        HtmlToken      htk = (HtmlToken)super.handleToken(tk, reqCtx);
        TokenStack      stack = (TokenStack)reqCtx.getAttribute("REQUEST_TOKEN_STACK");

        StackToken     stk;

        switch (htk.getType()) {

            case HtmlTokenConstants.TT_EOF : {
                 // This flag is set only in the end-tag case, when a popped entry scores above the
                 // best score so far. Missing or FALSE means nothing matched.
                 Boolean bMatched = (Boolean) reqCtx.getAttribute("REQUEST_FUZZY_MATCHED");
                 if (bMatched != null && bMatched.booleanValue()) {
                     /**
                     * Something matched, set the path and signature
                     */
                     reqCtx.setAttribute("REQUEST_CLIP_PATH",
                                         reqCtx.getAttribute("REQUEST_FUZZY_MATCHED_PATH") );

                     // Overwriting the clip path and signature makes later readers of these
                     // attributes see the best-matching element instead of the stored one.
                     reqCtx.setAttribute("REQUEST_CLIP_SIGNATURE",
                                         reqCtx.getAttribute("REQUEST_FUZZY_MATCHED_SIGNATURE") );
                 }
                 else {
                     /**
                     * Couldnt find the clip.
                     */
                     throw new ClipNotFoundException(reqCtx.getClippingKey());
                 }
                 // Only the end-of-input case returns the token it was given; every other type
                 // falls through to the null return at the bottom.
                 return htk;
            }

            case HtmlTokenConstants.TT_START_TAG : {
                 /**
                 * Mark the pushed tag if it matches the last tag of the clip path.
                 */
                 String szPath = (String)reqCtx.getAttribute("REQUEST_CLIP_PATH");
                 // Takes the tag name between the last "/" and the last "[". For example,
                 // "/html[1]/body[2]/table[3]" gives "table". The path must end in a bracketed
                 // step, or substring throws.
                 String szTag = szPath.substring(szPath.lastIndexOf("/") + 1,
                                                 szPath.lastIndexOf("["));

                 stk = (StackToken)reqCtx.getAttribute("REQUEST_TOKEN_STACK_LASTPUSH");

                 // Only the entry pushed for this start tag is compared. A null entry leaves the
                 // stack unmarked.
                 if (stk!= null && stk.getTag().equals(szTag))
                     stack.setMark(StackToken.SIGNATURE_MARK);
                 break;
            }

           case HtmlTokenConstants.TT_END_TAG : {
               /**
               * Check the signature of popped marked tags and remember the best match.
               */
                for (stk = (StackToken)reqCtx.getAttribute("REQUEST_TOKEN_STACK_LASTPOP");
                     stk != null; stk = stk.getNext())  {

                        // The loop walks every entry chained from the last pop, so each marked
                        // element closed by one end tag gets its own score.
                        if (stk.isMarked(StackToken.SIGNATURE_MARK)) {
                        /**
                         * Popped token is marked, process signature
                         */
                            Double DTolerance = (Double) reqCtx.getAttribute("REQUEST_CLIP_CHECK_TOLERANCE");

                            String szOrigSig = (String) reqCtx.getAttribute("REQUEST_CLIP_SIGNATURE");
                            String szNewSig = stk.getSignature();

                            try {
                                // When no tolerance attribute is set, DEFAULT_TOLERANCE is used. A
                                // signature outside tolerance throws ClipCheckFailedException,
                                // which the catch below treats as no match.
                                double dMatchedPercentage = checkSignature(szOrigSig,
                                                                           szNewSig,
                                                DTolerance != null
                                                    ? DTolerance.doubleValue() : DEFAULT_TOLERANCE,
                                                                                true);
                                 /**
                                 * Check if this is the best one yet...
                                 */
                                 Double DPercentage = (Double) reqCtx.getAttribute("REQUEST_FUZZY_MATCHED_PERCENTAGE");
                                 if (DPercentage == null) {
                                     // With no earlier best, the bar is 0.0, so any positive score
                                     // wins and a score of exactly 0 never does.
                                     DPercentage = new Double(0.0d);
                                 }
                                 // The comparison is strict, so on a tie the entry scored first
                                 // stays the best match.
                                 if (dMatchedPercentage > DPercentage.doubleValue()) {
                                     /**
                                     * Mark this as the best candidate so far to match
                                     * the original.
                                     */
                                     reqCtx.setAttribute("REQUEST_FUZZY_MATCHED_PERCENTAGE",
                                                             new Double(dMatchedPercentage));

                                     Logger.instance.log("Setting new path : "+ stk.getPath());
                                     reqCtx.setAttribute("REQUEST_FUZZY_MATCHED_PATH",
                                                             stk.getPath());

                                     Logger.instance.log("Setting new sig : "+ stk.getSignature());
                                     reqCtx.setAttribute("REQUEST_FUZZY_MATCHED_SIGNATURE",
                                                             stk.getSignature());

                                     // The flag, path and signature are all read together at end
                                     // of input.
                                     reqCtx.setAttribute("REQUEST_FUZZY_MATCHED",
                                                             Boolean.TRUE);
                                 }
                            }
                            catch (ClipCheckFailedException ex) {
                                /**
                                * This is not a match, moving on...
                                */
                            }
                        }
                }
                break;
            }
        }
        // Start tags, end tags and all other token types return null rather than the processed
        // token.
        return null;
    }

    /**
     * Returns the Token Handler Map associated with this Handler.
     */
    public HtmlTokenHandlerMap getHtmlTokenHandlerMap()
    {
        // No tag handler map is supplied for fuzzy matching.
        return null;
    }
}
