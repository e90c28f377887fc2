package oracle.portal.wcs.handler.js;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.js.JsParserVisitor;
import oracle.portal.wcs.util.parser.js.JsTokenFunctionDeclaration;
import oracle.portal.wcs.util.parser.js.JsTokenStatement;

public class JsSectionHandler extends JsActionHandler 
{
  
  /** The singleton instance */
  private static JsSectionHandler ms_self = new JsSectionHandler();

  /**
   * Returns the singleton instance of the Section Handler
   * 
   * @return The singleton instance of this handler
   **/
  public static JsSectionHandler getInstance()
  {
    return ms_self;
  }

  /**
   * Runs the section visitor over statement and function declaration tokens.
   * 
   * @param token The token to handle.
   * @param reqCtx RequestContext currently processing.
   * 
   * @return The handled token.
   */
  public Token handleToken( Token token, RequestContext reqCtx) throws WcException
  {
 
    JsParserVisitor sv = JsSectionVisitor.getInstance();

    if( token instanceof JsTokenStatement)
    {
      ((JsTokenStatement) token).jjtAccept( sv, reqCtx);
    }
    else if( token instanceof JsTokenFunctionDeclaration)
    {
      ((JsTokenFunctionDeclaration) token).jjtAccept( sv, reqCtx);
    }

    return token;
  }


}
