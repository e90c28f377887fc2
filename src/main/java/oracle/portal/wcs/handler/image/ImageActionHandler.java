/*
 * Singleton action handler that stamps the request's effective input URI onto each start-tag
 * token, treated as an ImageSizeToken, and returns it; other tokens pass through unchanged. The
 * shared instance comes from getInstance, and the protected constructor allows subclasses.
 */
package oracle.portal.wcs.handler.image;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.handler.ActionHandler;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;
import oracle.portal.wcs.util.parser.image.ImageSizeToken;

public class ImageActionHandler extends ActionHandler 
{
  private static ImageActionHandler ms_self = new ImageActionHandler();

  public static ActionHandler getInstance()
  {
    return ms_self;
  }

  protected ImageActionHandler()
  {
  }

  /**
   * Sets the effective input URI on image size tokens.
   */
  public Token handleToken(Token token, RequestContext reqCtx)
    throws WcException
  {
    switch (token.getType()) {
      case HtmlTokenConstants.TT_START_TAG: {
        // The cast assumes every start tag reaching this handler is an image size token, which is
        // changed in place.
        ImageSizeToken ist = (ImageSizeToken) token;
        ist.setUrl(reqCtx.getInputContext().getEffectiveUri());
        return ist;
      }
      default:
        return token;
    }
  } 
}
