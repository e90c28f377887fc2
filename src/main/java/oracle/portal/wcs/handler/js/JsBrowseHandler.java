package oracle.portal.wcs.handler.js;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.js.JsParserVisitor;
import oracle.portal.wcs.util.parser.js.JsTokenFunctionDeclaration;
import oracle.portal.wcs.util.parser.js.JsTokenStatement;

/**
 * Handles Javascript tokens with the browse visitor.
 */
public class JsBrowseHandler extends JsActionHandler
{
  static private JsBrowseHandler ms_self = new JsBrowseHandler();

  static public JsBrowseHandler getInstance()
  {
    return ms_self;
  }

  /**
   * Accept a single Javascript String token to be modified so that it STILL works
   * within our WCS deleivery model.
   * @param token The Token to be adapted
   * @param reqCtx
   */
  @Override
  public Token handleToken( Token token, RequestContext reqCtx ) throws WcException
  {
	  Logger.instance.log( "Handling Browse JS token:"+token);

	// Trivial case...
	if (token == null || token.toString().length() == 0)
	{
	  return token;
	}
	
    final JsParserVisitor bv = JsBrowseVisitor.getInstance();
    if (token instanceof JsTokenStatement)
    {
      final JsTokenStatement t = (JsTokenStatement)token;
      t.jjtAccept(bv, reqCtx);      
    }
    else if (token instanceof JsTokenFunctionDeclaration)
    {
      final JsTokenFunctionDeclaration fd = (JsTokenFunctionDeclaration)token;
      fd.jjtAccept(bv, reqCtx);
    }
    return token; // the visitor modifies the token's nodes in place
  }
}
