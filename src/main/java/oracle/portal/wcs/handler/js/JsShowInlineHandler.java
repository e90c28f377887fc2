/*
 * Dispatches parsed JavaScript tokens for inline show rendering. Statements and function
 * declarations are both walked by the shared JsShowInlineVisitor singleton, with the request
 * context as visitor data, and the visitor edits the nodes in place.
 */
package oracle.portal.wcs.handler.js;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.js.JsTokenFunctionDeclaration;
import oracle.portal.wcs.util.parser.js.JsTokenStatement;
import oracle.portal.wcs.util.parser.js.SimpleNode;

public class JsShowInlineHandler extends JsShowHandler
{
	private static JsShowInlineHandler ms_self = new JsShowInlineHandler();

	public static JsActionHandler getInstance()
	{
		return ms_self;
	}

	public Token handleToken(Token token, RequestContext reqCtx) throws WcException
	{
		if(token instanceof JsTokenStatement)
		{
			((SimpleNode) token).jjtAccept(JsShowInlineVisitor.getInstance(), reqCtx);
		}
		else if(token instanceof JsTokenFunctionDeclaration)
		{
			((SimpleNode) token).jjtAccept(JsShowInlineVisitor.getInstance(), reqCtx);
		}
		// Any other token type passes through untouched. The same token object is returned in
		// every case, so callers see the visitor's edits through it.
		return token;
	}
}
