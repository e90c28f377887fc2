/*
 * Abstract action handler whose default handleToken hands each token back as is, ignoring the
 * request context; subclasses override it to change tokens.
 */
package oracle.portal.wcs.handler.js;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.handler.ActionHandler;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.Token;

public abstract class JsActionHandler extends ActionHandler 
{
  public JsActionHandler()
  {
  }

  /**
   * Passes the token through unchanged.
   */
  public Token handleToken(Token token, RequestContext reqCtx)
    throws WcException
  {
    return token;
  } 
}
