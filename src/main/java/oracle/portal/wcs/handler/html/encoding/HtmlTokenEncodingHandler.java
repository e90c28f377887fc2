package oracle.portal.wcs.handler.html.encoding;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.engine.InputContextEncodingFoundEventHandler;
import oracle.portal.wcs.handler.html.HtmlTokenHandler;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.ContentTypeUtil;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;

/* this class is the ancestor of all HTML token encoding handlers */
public class HtmlTokenEncodingHandler extends HtmlTokenHandler {

	/**
	 * To init the input request context according to the resolved
	 * encoding information. 
	 *
	 * @param t The token to be handled.
	 * @param rc The inbound request context object.
	 * @return HtmlToken The token after handling, or an EOF token if the
	 * encoding found event handler has been called.
	 * @exception WcException Some errors occurs in the method..
	 */
	protected HtmlToken resolveInputContextEncoding(HtmlToken t, RequestContext rc) throws WcException {
		String szCharset = (String) rc.getAttribute("REQUEST_INPUT_CHARSET");
		
		Logger.instance.log("resolved html charset = " + szCharset);
		
		// Precedence is the charset stored for this input, then the previous input's charset, then
		// ISO-8859-1.
		if(szCharset == null) {
			// try to get the previous setting
			String szPrevCharset = (String) rc.getAttribute("REQUEST_PREV_INPUT_CHARSET");
			if(szPrevCharset != null) {
				Logger.instance.log("use previous html charset = " + szPrevCharset);
				szCharset = szPrevCharset; 
			}
		}

		// After this line the charset is never null, so mimeCharsetToJavaEncoding always gets a
		// name.
		if(szCharset == null) {
			szCharset = "ISO-8859-1";
		}

		// init the request encoding.
		rc.getInputContext().setRequestEncoding(ContentTypeUtil.mimeCharsetToJavaEncoding(szCharset));

		// continue the parsing if the call back method is not specified.
		InputContextEncodingFoundEventHandler handler =
			(InputContextEncodingFoundEventHandler) rc.getAttribute("REQUEST_INPUT_CHARSET_FOUND_EVENT_HANDLER");

		// With a callback registered, it receives the MIME charset name, not the Java encoding,
		// and parsing is stopped. Without one, the original token carries on.
		if(handler != null) {
			handler.handle(szCharset);
			return stopTokenProcess(t);
		}

		return t;
	}

	/**
	 * The EOF token is made from the current token, so the caller sees end of input and stops
	 * processing.
	 */
	private HtmlToken stopTokenProcess(HtmlToken t) throws WcException {
		Logger.instance.log("return EOF token to stop the token process");
		// type -1 is the EOF token
		return (HtmlToken) t.createToken(HtmlTokenConstants.TT_EOF);
	}

}
