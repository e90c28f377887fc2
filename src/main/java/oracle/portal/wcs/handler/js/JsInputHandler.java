package oracle.portal.wcs.handler.js;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.handler.InputHandler;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.util.parser.Parser;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.js.JsParser;

/**
 * InputHandler implementation for the JavaScript token handler.  
 * 
 **/
public class JsInputHandler extends InputHandler
{
  /** The singleton instance */
  private static JsInputHandler ms_self = new JsInputHandler();

  /**
   * Returns the singleton instance of the Input Handler
   * 
   * @return The singleton instance of this InputHandler.
   **/
  public static JsInputHandler getInstance()
  {
    return ms_self;
  }

  /**
   * Returns the next token
   *
   * @param psr The parser.
   * @return The next token.
   */
  public Token getToken( Parser psr) throws WcException
  {
    return super.getToken( psr);
  }

  
  /**
   * Private Constructor
   */
  private JsInputHandler()
  {
  }

  /**
   * Create a Parser instance.
   * 
   * @param ic The InputContext
   * @return Parser parser instance
   * @throws WcException
   */
  public Parser createParser( InputContext ic)
    throws WcException									 
  {
    return new JsParser( ic.getReader());
  }
}
