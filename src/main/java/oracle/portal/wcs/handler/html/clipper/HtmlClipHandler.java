package oracle.portal.wcs.handler.html.clipper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

import oracle.portal.wcs.ContentTypeConstants;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.common.html.HtmlConstants;
import oracle.portal.wcs.engine.RenderConstants;
import oracle.portal.wcs.handler.html.HtmlTokenHandlerMap;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;
import oracle.portal.wcs.util.parser.html.StackToken;
import oracle.portal.wcs.util.parser.html.TokenStack;

/**
 *
 * Decides which tokens of the HTML stream are written to the clipped output,
 * checks the clip signature when the clip ends and closes unclosed tags at EOF.
 *  
 */
public class HtmlClipHandler extends HtmlClipperHandler implements ContentTypeConstants, HtmlConstants {

  /**
   * Single shared instance; all per-request state is kept in the RequestContext.
   */
  private static HtmlClipHandler  ms_self = new HtmlClipHandler();
  public static HtmlClipHandler getInstance() { return ms_self; }

  /**
   * Checked against the tag of the end token that closes the clip root.
   */
  private static ArrayList ms_alNoSigCheckTag = new ArrayList();
  static {
    // skip signature check if the node type is in this list
    ms_alNoSigCheckTag.add("img"); 
    ms_alNoSigCheckTag.add("html"); 
    ms_alNoSigCheckTag.add("body"); 
  }

  private static ArrayList ms_alTagExcludes = new ArrayList();
  static {
    // tags in this list will be excluded unconditionaly ...
    ms_alTagExcludes.add("head");
    ms_alTagExcludes.add("title");
  }
 
	
  // tags that added to set the flag if path is valid
  private static Hashtable ms_htTagFlag = new Hashtable();
  static {
    // SINGLE_MARK writes these tags wherever they appear; form also gets PARTIAL_MARK so its
    // inputs outside the clip become hidden fields.
    ms_htTagFlag.put("html",  new Integer(StackToken.SINGLE_MARK));
    ms_htTagFlag.put("meta",  new Integer(StackToken.SINGLE_MARK));
    ms_htTagFlag.put("link",  new Integer(StackToken.SINGLE_MARK));
    ms_htTagFlag.put("base",  new Integer(StackToken.SINGLE_MARK));
    ms_htTagFlag.put("map",   new Integer(StackToken.SINGLE_MARK));
    ms_htTagFlag.put("area",  new Integer(StackToken.SINGLE_MARK));
    ms_htTagFlag.put("form",  new Integer(StackToken.PARTIAL_MARK | StackToken.SINGLE_MARK));
  }

  // tags that added to set the flag if path is become valid in latter part
  private static Hashtable ms_htInPathTagFlag = new Hashtable();
  static {
    // Marked only when the clip path lies below this tag's path, see handleStartTag.
    ms_htInPathTagFlag.put("font"  ,  new Integer(StackToken.SINGLE_MARK));
  };

  /**
   * At EOF tidy emits one end tag per still-open count of these tags only; other unclosed tags get
   * none.
   */
  private static HashSet ms_hsUnclosed = new HashSet();
  static {
    // add tag to this list that is unclosed, and still need to include into output even
    // after the clipping point is reached.
    ms_hsUnclosed.add("table");
    ms_hsUnclosed.add("tr");
    ms_hsUnclosed.add("td");
    ms_hsUnclosed.add("form");
  }
	
   /**
    *  This handler makes the decision whether the token is include or not in the clipped output.
    *
    */
  public Token handleToken (Token token, RequestContext reqCtx) throws WcException {

    boolean bWrite =  false;
    // The superclass pushes or pops this token on the token stack first, so LASTPUSH and LASTPOP
    // below refer to this token.
    HtmlToken  htk = (HtmlToken) super.handleToken(token, reqCtx);  

    switch (htk.getType()) {

      // EOF is always written so tidy can prepend the missing end tags; handleEofTag throws before
      // that if no clip was found.
      case HtmlTokenConstants.TT_EOF:
        handleEofTag(reqCtx);
        bWrite = true; 
        break;

      case HtmlTokenConstants.TT_START_TAG:
        bWrite = handleStartTag( htk, reqCtx );
        break;

      case HtmlTokenConstants.TT_END_TAG:
        bWrite = handleEndTag( htk, reqCtx );	
        break;

      // Script and style blocks are always written, wherever they appear.
      case HtmlTokenConstants.TT_SCRIPT:
      case HtmlTokenConstants.TT_STYLE: 
        bWrite =  true;
        break;

     default:				
        // Text and other tokens are written only when the top stack entry carries FULL_MARK; with
        // an empty stack they are dropped.
        StackToken stk = getTopStackToken(reqCtx);
        if (stk != null) 
          bWrite =  stk.isMarked(StackToken.FULL_MARK);
    }

    // Under some conditions, we still need to output the content
    if (  reqCtx.getAttribute("REQUEST_INSIDE_CLIP").equals(RenderConstants.RENDER_INSIDE_CLIP) )
      bWrite = true;    

    // Exclude certain tags
    if ( ms_alTagExcludes.contains(htk.getTag()) ) bWrite = false; 

    /* Incomplete documents:
     * Convert HTML and BODY tags into DIV when they are output, so that unclosed
     * start tags do not cause unmatched start tag errors in the XmlWriter.
     */
    if ( "html".equals(htk.getTag())  ||  "body".equals(htk.getTag()) ) {
      Logger.instance.log("Converting : " + htk );
      // Renamed before tidy runs, so these tags are counted as div in the open-tag counter.
      htk.setTag("div");
      Logger.instance.log("To : " + htk );
    }

    // A null return drops the token; tidy may also return null or a chain with end tags in front
    // of EOF.
    return  bWrite ? tidy( reqCtx, htk ) : null;          // discard the node if bWrite = false
  }

  
  /**
   * Keeps a per-tag count of open tags, drops end tags without a matching start tag
   * and prepends end tags for unclosed tags at EOF.
   */
  private HtmlToken tidy ( RequestContext reqCtx, HtmlToken htk )
          throws WcException {

    // Stored in the request so counts persist across all tokens of one document.
    Hashtable htCounter =(Hashtable) reqCtx.getAttribute( "REQUEST_TOKEN_COUNTER" );
    if ( htCounter  == null) {
       htCounter = new Hashtable();
       reqCtx.setAttribute("REQUEST_TOKEN_COUNTER", htCounter);
    }
    
    Integer ICount = null;
    String szTag =  htk.getTag();
    if ( szTag != null ) {
      if (  ! htCounter.containsKey(szTag) )   {
        ICount =  new Integer(0);	
        htCounter.put(szTag, ICount);
         
      } else {
        ICount = (Integer)htCounter.get(szTag);
      }
    }
    // Tokens without a tag count as 0; only start tags, end tags and EOF change the table.
    int iCount = (ICount != null ) ? ICount.intValue() : 0;    
    switch ( htk.getType() ) {
      case HtmlTokenConstants.TT_EOF:

        for (Enumeration e = htCounter.keys(); e.hasMoreElements();) {
          szTag = (String) e.nextElement();
          // Removing each entry leaves the counter empty after EOF.
          Integer I = (Integer) htCounter.remove( szTag );
          
          if ( ms_hsUnclosed.contains(szTag ) ) {
            for ( int i=0; i < I.intValue(); i++ ) {
              // Each new end tag goes before the current head, so EOF stays last; a td count of 2
              // gives </td></td> then EOF.
              HtmlToken t = (HtmlToken) htk.createToken(HtmlTokenConstants.TT_END_TAG);
              t.setTag(szTag);
              t.setNext( htk );
              htk = t;       // prepend </szTag> to the next node
            }
           }
        }
        break;
        
      case HtmlTokenConstants.TT_START_TAG:
        ICount = new Integer(  ++iCount);    
        htCounter.put(szTag, ICount );
        break;

      case HtmlTokenConstants.TT_END_TAG:
        // A count never drops below zero, since unmatched end tags are discarded here.
        if ( iCount == 0) {
          // there is no preceding matching <xxxx> tag for this </xxxx>, skip the tag
          htk = null;
        } else {
          ICount = new Integer( --iCount );    
          htCounter.put(szTag,  ICount );
        }
        break;

      default:
        break;
    }

    return htk;
  } 

  public HtmlTokenHandlerMap getHtmlTokenHandlerMap() {
    return HtmlTokenClipHandlerMap.getInstance();
  }
		

  /* handleStartTag
   *  Handle the start tag, check the path , and determine if the token is to be output.
   *  Also, checking if the clip is inside the scope of path.
   *  Tags in ms_htTagFlag and ms_htInPathTagFlag set their flags on the token stack.
   *
   * @param htk      current token
   * @param reqCtx   context need to locate TokenStack and REQUEST_CLIP_PATH attribute
   */
   
  protected boolean handleStartTag ( HtmlToken htk, RequestContext reqCtx	) {

    String szPath = (String) reqCtx.getAttribute("REQUEST_CLIP_PATH");

    boolean bWrite = false; 

    // Without a pushed stack entry nothing is written.
    StackToken stk  =  (StackToken)reqCtx.getAttribute(  "REQUEST_TOKEN_STACK_LASTPUSH" );
    if ( stk == null )  return bWrite;
    
    // The exact match marks the clip root with SIGNATURE_MARK, which handleEndTag looks for to end
    // the clip.
    if (stk.getPath().equals(szPath) ) {

      /* the path matched the exact path of clip, this is the start of clip */ 
      TokenStack stack = (TokenStack) reqCtx.getAttribute("REQUEST_TOKEN_STACK");
      stack.setMark ( StackToken.SINGLE_MARK | StackToken.SIGNATURE_MARK );
      // From here on handleToken writes every token, whatever its marks.
      reqCtx.setAttribute("REQUEST_INSIDE_CLIP", RenderConstants.RENDER_INSIDE_CLIP);  // now inside clip

    } else if (  ms_htTagFlag.containsKey( stk.getTag() ) ) {

      /* Tags that are always included get their flag set on the stack */
     
      int iFlag =((Integer)ms_htTagFlag.get(stk.getTag())).intValue();
      TokenStack stack = (TokenStack) reqCtx.getAttribute("REQUEST_TOKEN_STACK");
      stack.setMark (  iFlag );

    } else if ( stk.getTag().equals("input") &&  stk.isMarked( StackToken.PARTIAL_MARK ) &&
                RenderConstants.RENDER_INSIDE_CLIP != reqCtx.getAttribute("REQUEST_INSIDE_CLIP") ) {

      /*
       * An INPUT outside of the clip but within a marked FORM is converted into a hidden field
       * so that the form still works.
       */
      AttributeSet as = htk.getAttributeSet();
      // An input without attributes gets a fresh set so its type can be set.
      if ( as == null) {
        as = new AttributeSet();
        htk.setAttributeSet(as);
      }
      // Removing first keeps a single type attribute, e.g. type="text" becomes type="hidden".
      as.removeAttribute("type");
      as.addAttribute("type", "hidden");

      bWrite = true;
      TokenStack stack = (TokenStack) reqCtx.getAttribute("REQUEST_TOKEN_STACK");
      stack.setMark (  StackToken.SINGLE_MARK );

    } else if (  szPath.startsWith( stk.getPath() ) && ms_htInPathTagFlag.containsKey( stk.getTag() )) {
     
      /* The clip is within the current scope (like <a href=..> <font>),
       * so the start tag is marked to be included in the clip.
       */
      int iFlag =( (Integer) ms_htInPathTagFlag.get( stk.getTag() ) ).intValue();
      TokenStack stack = (TokenStack) reqCtx.getAttribute("REQUEST_TOKEN_STACK");
      stack.setMark ( iFlag );
    }
     
    // Any start tag whose entry carries SINGLE_MARK is written, including the clip root.
    if ( stk.isMarked( StackToken.SINGLE_MARK ) )
      bWrite = true;

    return bWrite;
  }

		
  /* HandleEndTag
   * Detect the matched end tag of the clip, check its signature and determine if the token is to be output.
   */
 protected boolean handleEndTag ( HtmlToken htk, RequestContext reqCtx)  throws ClipCheckFailedException {
	
    boolean bWrite = false;
   
    // Walks every entry in the chain returned by the pop for this end tag.
    for ( StackToken stk =  (StackToken)reqCtx.getAttribute(  "REQUEST_TOKEN_STACK_LASTPOP" );
          stk != null;
          stk = stk.getNext()) {     
            
     if ( stk.isMarked( StackToken.SIGNATURE_MARK ) ) { 
        
        Double  DTolerance =(Double)  reqCtx.getAttribute("REQUEST_CLIP_CHECK_TOLERANCE");

        String  szOrigSig = (String) reqCtx.getAttribute("REQUEST_CLIP_SIGNATURE");
        String  szNewSig  = stk.getSignature();

        double dMatchedPercentage = 1.0;
        // html, body and img roots skip the check and count as a full 1.0 match.
        if (isSignatureCheckNeeded(htk.getTag())) {
            Logger.instance.log("Signature checking ...");
            // Throws ClipCheckFailedException below the tolerance, so the commit and the
            // attributes below are then not set.
            dMatchedPercentage = checkSignature(szOrigSig, szNewSig, (DTolerance != null)? DTolerance.doubleValue(): DEFAULT_TOLERANCE );
            Logger.instance.log("Signature checking ... PASSED");
        }

        // Now, the clip signature is computed
        // Use the new signature for the whole clip
            
        reqCtx.getOutputContext().commit();
        // Makes handleEofTag return normally; the new signature replaces the stored one.
        reqCtx.setAttribute("REQUEST_CLIP_FOUND", Boolean.TRUE);
        reqCtx.setAttribute("REQUEST_CLIP_SIGNATURE", szNewSig);
        reqCtx.setAttribute("REQUEST_CLIP_MATCHED_PERCENTAGE", new Double(dMatchedPercentage) );
        // After this the inside-clip override in handleToken no longer applies.
        reqCtx.setAttribute("REQUEST_INSIDE_CLIP", RenderConstants.RENDER_AFTER_CLIP);
        bWrite =  true;
      }

      if ( stk.isMarked( StackToken.SINGLE_MARK ) ) {

        // end tags of included tags are output as well
        bWrite = true;  
      }     
	
    }
    
    return bWrite;
  }

 /**
  * Throws ClipNotFoundException if the clip has not been found when EOF is reached.
  */
 protected void handleEofTag ( RequestContext reqCtx ) throws ClipNotFoundException {

    Boolean bClipFound = (Boolean) reqCtx.getAttribute( "REQUEST_CLIP_FOUND" );
    /*
     * EOF reaches the handler, either clipping finding failed or the html is malformed
     */
    if ( bClipFound != null && bClipFound.booleanValue() ) return;
    // Reached when no clip root was closed before EOF, e.g. the path no longer exists or the HTML
    // is malformed.
    throw new ClipNotFoundException( reqCtx.getClippingKey() );
  }


  private boolean isSignatureCheckNeeded( String szTag ) {
    Logger.instance.log("isSignatureCheckNeeded tag = " + szTag);
    return  ! ms_alNoSigCheckTag.contains( szTag );
  }
}
