/*
 * Shared base for the clip handlers: it keeps a per-request stack of tag tokens and compares clip
 * signatures. Each token first goes through the parent handler. Start tags and text are then
 * pushed onto the TokenStack held in the REQUEST_TOKEN_STACK attribute, and end tags pop it. The
 * entry pushed or popped is published as LASTPUSH or LASTPOP, for subclasses to read during the
 * same call. checkSignature scores two signatures by their longest-common-subsequence length and
 * throws ClipCheckFailedException when the score falls below the tolerance.
 */
package oracle.portal.wcs.handler.html.clipper;

import java.util.HashSet;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.handler.html.HtmlActionHandler;
import oracle.portal.wcs.request.RequestConstants;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.session.SessionConstants;
import oracle.portal.wcs.util.LcsUtil;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;
import oracle.portal.wcs.util.parser.html.StackToken;
import oracle.portal.wcs.util.parser.html.TokenStack;

public abstract class HtmlClipperHandler extends HtmlActionHandler 
    implements RequestConstants, SessionConstants {
    
  /**
   * Used by subclasses when no tolerance is supplied; in the non-strict check, 0.6 means the
   * common subsequence must cover at least 60% of the shorter signature.
   */
  protected static final double DEFAULT_TOLERANCE = 0.6;
  
  protected static HashSet ms_hsCandidateType = new HashSet();
  static {
    ms_hsCandidateType.add("body");
    ms_hsCandidateType.add("table");
    ms_hsCandidateType.add("div");
    ms_hsCandidateType.add("span");
    ms_hsCandidateType.add("applet");
    ms_hsCandidateType.add("object");
    ms_hsCandidateType.add("embed");
    ms_hsCandidateType.add("ul");
    ms_hsCandidateType.add("ol");
    ms_hsCandidateType.add("img");
  }
  
  public static boolean isScrapingCandidate(String szTag) {
      // images are candidates for clipping but not for scraping
      return ! "img".equalsIgnoreCase(szTag) && ms_hsCandidateType.contains( szTag );
  }
  
  protected boolean isCandidate(String szTag) {
    return  ms_hsCandidateType.contains(szTag);
  }

  public Token handleToken ( Token token, RequestContext reqCtx ) throws WcException {

    HtmlToken htk = (HtmlToken) super.handleToken(token, reqCtx);

    TokenStack ts = (TokenStack) reqCtx.getAttribute("REQUEST_TOKEN_STACK");
    if (ts == null) {
       ts = new TokenStack();
       reqCtx.setAttribute("REQUEST_TOKEN_STACK", ts);
    }
    
    // Both are cleared on every token, so a push or pop from an earlier token is never read as
    // current; only the branch matching this token's type sets one again.
    reqCtx.removeAttribute("REQUEST_TOKEN_STACK_LASTPUSH");
    reqCtx.removeAttribute("REQUEST_TOKEN_STACK_LASTPOP");

    StackToken stk =null;
    switch (htk.getType()) {
      case HtmlTokenConstants.TT_START_TAG:
      case HtmlTokenConstants.TT_TEXT: 
        // The second argument tells the stack whether the tag is a clip candidate; text tokens are
        // pushed too, checked by their tag value.
        stk = (StackToken) ( isCandidate(htk.getTag() ) ?  ts.push( createStackToken(htk), true ) :  
                                                           ts.push( createStackToken(htk), false ) );

        reqCtx.setAttribute( "REQUEST_TOKEN_STACK_LASTPUSH", stk);
        break;
       
      case HtmlTokenConstants.TT_END_TAG:
        reqCtx.setAttribute( "REQUEST_TOKEN_STACK_LASTPOP", ts.pop( createStackToken(htk) ) );
        break;

      default:
    }
    
    return htk;
  }

  protected StackToken createStackToken(HtmlToken htk) {
    return new StackToken( htk );
  }

  protected  StackToken getTopStackToken (  RequestContext reqCtx ) {
     TokenStack ts = (TokenStack) reqCtx.getAttribute( "REQUEST_TOKEN_STACK" );
     // Requires the stack to exist already; handleToken creates it on the first token.
     return (StackToken)  ts.peek();
   }

   /**
    * Non-strict signature check: the common subsequence length is compared to the shorter signature.
    *
    */
   protected double checkSignature (String szSigOrig, String szSigNew, double dTolerance)  
       throws ClipCheckFailedException {
    return  checkSignature(szSigOrig, szSigNew, dTolerance, false);
   }

   protected double checkSignature (String szSigOrig, String szSigNew, double dTolerance, boolean bStrict) 
       throws ClipCheckFailedException {

    Logger.instance.log("Old signature = " + szSigOrig);
    Logger.instance.log("New signature = " + szSigNew);

    if ( szSigOrig == null || szSigNew == null ) {
      throw new ClipCheckFailedException();
    }

    int iOrig = szSigOrig.length();
    int iNew  = szSigNew.length();

    // Two empty signatures count as a full match, while exactly one empty signature fails.
    if (iOrig == 0 && iNew == 0) return 1.0;

    if (iOrig == 0 || iNew == 0) {
      throw new ClipCheckFailedException();
    }

    // Example: an LCS of 6 with lengths 8 and 10 gives 6/8 = 0.75 non-strict, or 6/10 = 0.6
    // strict, which still passes at 0.6 because only lower values fail.
    double percentage = (double) LcsUtil.getLcsLength(szSigOrig, szSigNew) / 
                                (bStrict ?  LcsUtil.maxOf(iOrig, iNew) : LcsUtil.minOf(iOrig, iNew) );

    if (percentage < dTolerance) {
      throw new ClipCheckFailedException();
    }
       
    return percentage;
  }

}
