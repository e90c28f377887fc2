package oracle.portal.wcs.handler.html.encoding;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlToken;

/**
 * The token handler for the &lt;EOF&gt; token. It resolves the input encoding
 * once the end of the content is reached.
 */
public class EofTagEncodingHandler extends HtmlTokenEncodingHandler {

	/**
	 * Override the super class method to take custom the behaviors of the action performed.
	 *
	 * @param t The token to be handled.
	 * @param reqCtx The request context.
	 * @return HtmlToken A new token generated to be continued to process if no errors occurred.
	 * @exception WcException Something wrong occurred there.
	 */
   @Override
   public HtmlToken handleToken(HtmlToken t, RequestContext reqCtx) throws WcException {
       Logger.instance.log("handle <EOF> token in ENCODING ...");
       return super.resolveInputContextEncoding(t, reqCtx);
   }

}
