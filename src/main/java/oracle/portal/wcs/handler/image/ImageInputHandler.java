/*
 * Builds image parsers over an input context's stream and reads tokens from them through one
 * shared handler instance made when the class loads; callers reach it via getInstance, and
 * getToken simply delegates to the parser's readToken.
 */
package oracle.portal.wcs.handler.image;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.handler.InputHandler;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.util.parser.Parser;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.image.ImageParser;

public class ImageInputHandler extends InputHandler 
{
  private static InputHandler ms_self = new ImageInputHandler();

  public static InputHandler getInstance()
  {
    return ms_self;
  }

  /**
   * Reads the next token from the parser.
   */
  public Token getToken(Parser psr)
    throws WcException
  {
    return psr.readToken();
  }

  /**
   * Private so that ms_self stays the only instance.
   */
  private ImageInputHandler()
  {
  }

  public Parser createParser(InputContext ic)
    throws WcException
  {
    return new ImageParser(ic.getInputStream());
  }
}
