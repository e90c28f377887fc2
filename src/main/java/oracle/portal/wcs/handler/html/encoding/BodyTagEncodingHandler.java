package oracle.portal.wcs.handler.html.encoding;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;

/**
 * The token handler for the &lt;body&gt; tag. End tags are passed to the ancestor
 * class; otherwise the input encoding is resolved if the charset is marked undefined.
 */
public class BodyTagEncodingHandler extends HtmlTokenEncodingHandler {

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
      // type 2 is the end tag
      if (t.getType() == HtmlTokenConstants.TT_END_TAG) {
          // End tags get the default handling, so only the opening body tag can settle the
          // encoding here.
          return super.handleToken(t, reqCtx);
      }

      Logger.instance.log("handle body tag in ENCODING mode ...");

      String szCharsetUndefined = (String) reqCtx.getAttribute(
          "REQUEST_INPUT_CHARSET_UNDEFINED");

      Logger.instance.log("charset undefined = " + szCharsetUndefined);

      // Any non-null value counts as undefined, whatever its content. When the attribute is absent
      // the body tag passes through unchanged and the encoding is left to other tags.
      if (szCharsetUndefined != null) {
          return super.resolveInputContextEncoding(t, reqCtx);
      }
      else {
          return t;
      }
  }

}
