/*
 * Dispatches parsed JavaScript tokens to visitors with the request context: statements go to the
 * show visitor, function declarations to the provider-action visitor.
 */
package oracle.portal.wcs.handler.js;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.js.JsTokenFunctionDeclaration;
import oracle.portal.wcs.util.parser.js.JsTokenStatement;
import oracle.portal.wcs.util.parser.js.SimpleNode;

public class JsShowHandler extends JsActionHandler  
{

	/**
	 * One shared stateless instance serves every request through getInstance.
	 */
	private static JsShowHandler ms_self = new JsShowHandler();

	public static JsActionHandler getInstance()
	{
        return ms_self;
	}

	public Token handleToken(Token token, RequestContext reqCtx) throws WcException
	{
		if(token instanceof JsTokenStatement)
		{
			((SimpleNode) token).jjtAccept(JsShowVisitor.getInstance(), reqCtx);
		}
		else if(token instanceof JsTokenFunctionDeclaration)
		{
			((SimpleNode) token).jjtAccept(JsProviderActionVisitor.getInstance(), reqCtx);
		}
		// The same token object is returned; any other token type passes through unvisited.
		return token;
	}
 
}
