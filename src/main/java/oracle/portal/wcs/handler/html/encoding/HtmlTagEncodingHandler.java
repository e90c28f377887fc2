package oracle.portal.wcs.handler.html.encoding;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;

/**
 * The token handler for the &lt;html&gt; tag. Start tags are passed to the ancestor
 * class; the end tag resolves the input encoding.
 */
public class HtmlTagEncodingHandler extends HtmlTokenEncodingHandler {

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

      // type 1 is the start tag
      if (t.getType() == HtmlTokenConstants.TT_START_TAG) {
          // The opening html tag gets the default handling, so the encoding is not resolved on it.
          return super.handleToken(t, reqCtx);
      }

      Logger.instance.log("handle </html> tag in ENCODING ...");
      // Every other token reaching this handler, including the end tag, forces resolution, even if
      // no meta tag supplied a charset.
      return super.resolveInputContextEncoding(t, reqCtx);
  }

}
