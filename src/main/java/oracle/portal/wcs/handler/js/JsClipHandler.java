package oracle.portal.wcs.handler.js;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.js.JsParserVisitor;
import oracle.portal.wcs.util.parser.js.JsTokenFunctionDeclaration;
import oracle.portal.wcs.util.parser.js.JsTokenStatement;

public class JsClipHandler extends JsActionHandler 
{
  
  /** The singleton instance */
  private static JsClipHandler ms_self = new JsClipHandler();

  /**
   * Returns the singleton instance of the Clip Handler
   * 
   * @return The singleton instance of this handler
   **/
  public static JsClipHandler getInstance()
  {
    return ms_self;
  }

  /**
   * Runs the clip visitor over statement and function declaration tokens.
   * 
   * @param token The token to handle.
   * @param reqCtx RequestContext currently processing.
   * 
   * @return The handled token.
   */
  public Token handleToken( Token token, RequestContext reqCtx) throws WcException
  {
 
    JsParserVisitor cv = JsClipVisitor.getInstance();

    if( token instanceof JsTokenStatement)
    {
      ((JsTokenStatement) token).jjtAccept( cv, reqCtx);
    }
    else if( token instanceof JsTokenFunctionDeclaration)
    {
      ((JsTokenFunctionDeclaration) token).jjtAccept( cv, reqCtx);
    }

    return token;
  }


}
