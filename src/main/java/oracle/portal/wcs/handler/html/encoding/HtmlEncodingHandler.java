package oracle.portal.wcs.handler.html.encoding;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.engine.WcStudioConstants;
import oracle.portal.wcs.handler.ActionHandler;
import oracle.portal.wcs.handler.html.HtmlActionHandler;
import oracle.portal.wcs.handler.html.HtmlTokenHandlerMap;
import oracle.portal.wcs.request.RequestConstants;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;

/**
 * When a page comes in, the first thing to do is to parse out the encoding of the page.
 * So this action handler is designed to do this kind of task.
 */
public class HtmlEncodingHandler extends HtmlActionHandler implements HtmlTokenConstants, WcStudioConstants, RequestConstants {

	/* the self instance is good, it only needs to be created once */
	private static HtmlEncodingHandler ms_self = new HtmlEncodingHandler();
    
	/**
	 * The static factory method to give out the instance.
	 *
	 * @return ActionHandler The action handler instance.
	 */
	public static ActionHandler getInstance() {
		// One instance built at class load is shared by every caller. The class has no fields, so
		// no per-request state is kept on it.
		return ms_self;
	}

	/**
	 * One and only constructor
	 */
	private HtmlEncodingHandler() {}

    /**
     * Override the super class method to take custom the behaviors of the action performed.
     * 
     * If the EOF token is reached, the encoding is resolved by the EOF token handler.
     *
     * @param token The html token got from the byte array.
     * @param reqCtx The request context.
     * @return Token The token which is the product after the handle action.
     * @exception WcException Something wrong occurred at the handling period.
     */
  @Override
  public Token handleToken(Token token, RequestContext reqCtx) throws WcException {

  		// the implied token no need to be processed
  		HtmlToken htokData = (HtmlToken) token;
  		// Implied tokens return before the EOF check, so an implied token never reaches the EOF
  		// handler or the tag handlers.
  		if(htokData.isImplied()) {
  			return token;
  		}

  		// type -1 is the EOF token
  		if (token.getType() == TT_EOF) {
  			Logger.instance.log("No charset is defined. Use the default charset ISO-8895-1");
  			// The EOF token is handled by a new EofTagEncodingHandler each time, not through the
  			// encoding handler map.
  			return new EofTagEncodingHandler().handleToken((HtmlToken) token, reqCtx);
  		}
        
        // All other tokens go to the parent handling, which has getHtmlTokenHandlerMap below to
        // supply the encoding handler map.
        return super.handleToken(token, reqCtx);
  }

	/**
	* Get the specific token handler map to be used in the token process.
	* This method needs to be overriden by the sub classes if necessary.
	*
	* @return HtmlTokenHandlerMap The instance of the handler map.
	*/
   @Override
   public HtmlTokenHandlerMap getHtmlTokenHandlerMap() {
		return HtmlTokenEncodingHandlerMap.getInstance();
   }
}
