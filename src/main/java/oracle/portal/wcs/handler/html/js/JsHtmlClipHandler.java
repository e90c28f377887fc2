package oracle.portal.wcs.handler.html.js;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.handler.html.HtmlActionHandler;
import oracle.portal.wcs.handler.html.HtmlTokenHandlerMap;
import oracle.portal.wcs.handler.html.clipper.HtmlTokenClipHandlerMap;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.Token;

public class JsHtmlClipHandler extends HtmlActionHandler {

	/* the self instance is good, it only needs to be created once */
	private static JsHtmlClipHandler ms_self = new JsHtmlClipHandler();
    
	/**
	 * The static factory method to give out the instance.
	 *
	 * @return HtmlActionHandler The action handler instance.
	 */
	public static HtmlActionHandler getInstance() {
		return ms_self;
	}

	/**
	 * @see ActionHandler#handleToken
	 */
	@Override
	public Token handleToken(Token token, RequestContext rc) throws WcException {
		return super.handleToken(token, rc);
	}

	/**
	* Get the specific token handler map to be used in the token process.
	* This method needs to be overriden by the sub classes if necessary.
	*
	* @return HtmlTokenHandlerMap The instance of the handler map.
	*/
	@Override
	public HtmlTokenHandlerMap getHtmlTokenHandlerMap() {
		return HtmlTokenClipHandlerMap.getInstance();
	}
}
