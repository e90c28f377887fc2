package oracle.portal.wcs.handler.html.encoding;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.ContentTypeUtil;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlToken;

/**
 * This handler parses the meta tag for the html page encoding.
 *
 */
public class MetaTagEncodingHandler extends HtmlTokenEncodingHandler {
	public MetaTagEncodingHandler() { super(); }

	/**
	 * Handle the &lt;meta&gt; tag here.
	 *
	 * @param t The meta tag to be handled.
	 * @param reqCtx The request context.
	 * @return HtmlToken To-modify-if-any.
	 * @exception WcException Something wrong should be handled further.
	 * @see WcException
	 */
	@Override
	public HtmlToken handleToken(HtmlToken t, RequestContext reqCtx) throws WcException {
		Logger.instance.log("handler META tag in ENCODING mode .." + t);
		AttributeSet attrSet = t.getAttributeSet();
	
		String szHttpEquiv = (String) attrSet.getAttribute("http-equiv");
		
		// Only meta tags whose http-equiv is content-type, in any case, are used. Every other meta
		// tag is returned unchanged.
		if((szHttpEquiv != null) && szHttpEquiv.equalsIgnoreCase("content-type")){
			String szContentType = (String) attrSet.getAttribute("content");

			// A missing or blank content attribute is skipped without parsing. If no charset can
			// be taken from it, the token passes through unchanged.
			if(szContentType != null && szContentType.trim().length() > 0) {
				String szCharset = ContentTypeUtil.contentTypeToMimeCharset(szContentType);
				if(szCharset != null) {
					Logger.instance.log("charset = " + szCharset);
					// The charset must be stored first because resolveInputContextEncoding reads
					// it back from REQUEST_INPUT_CHARSET.
					reqCtx.setAttribute("REQUEST_INPUT_CHARSET", szCharset);
					return super.resolveInputContextEncoding(t, reqCtx);
				}
			}
		}

		return t;
	}
}
