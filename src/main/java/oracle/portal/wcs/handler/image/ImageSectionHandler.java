/*
 * Extends the image action handler so that a start tag is cloned and stamped with the effective
 * URI. When an action listener is on the request, the clone is also wrapped between the listener's
 * before and after text, both built for a section URL that selects clip 1 on the current URL node.
 * The three tokens are chained as before, image, after through setNext, and the head is returned.
 * It also records an entry under that clip id in the URL node's candidate table. Without a
 * listener, the clone alone is returned.
 */
package oracle.portal.wcs.handler.image;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.DefaultMutableUrl;
import oracle.portal.wcs.common.html.HtmlActionListener;
import oracle.portal.wcs.common.html.MutableUrl;
import oracle.portal.wcs.handler.ActionHandler;
import oracle.portal.wcs.model.UrlNode;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;
import oracle.portal.wcs.util.parser.image.ImageSizeToken;

public class ImageSectionHandler extends ImageActionHandler
{
  private static final String CANDIDATE_CLIP_ID = "1";

  private static ImageSectionHandler ms_self = new ImageSectionHandler();

  public static ActionHandler getInstance()
  {
    return ms_self;
  }

  protected ImageSectionHandler()
  {
  }

  public Token handleToken(Token token, RequestContext reqCtx)
    throws WcException
  {
    switch (token.getType()) {
      case HtmlTokenConstants.TT_START_TAG: {
        // Works on a clone so the incoming token itself is not modified.
        ImageSizeToken ist = (ImageSizeToken) ((HtmlToken) token).getClone();
        ist.setUrl(reqCtx.getInputContext().getEffectiveUri());
        HtmlActionListener hal = (HtmlActionListener) reqCtx.getAttribute("REQUEST_ACTION_LISTENER");
        if (hal != null) {
          String szBefore = hal.writeBefore(createSectionUrl(reqCtx), reqCtx.getLocale());
          HtmlToken before = (HtmlToken)ist.createToken(HtmlTokenConstants.TT_TEXT);
          before.setText(szBefore);
          before.setNext(ist);
          HtmlToken after = (HtmlToken)ist.createToken(HtmlTokenConstants.TT_TEXT);
          after.setText(hal.writeAfter(createSectionUrl(reqCtx), reqCtx.getLocale()));
          ist.setNext(after);
          
          // REQUEST_URL_NODE must be set whenever a listener is present; the entry maps clip id 1
          // to a buffer holding a colon.
          UrlNode node = (UrlNode)reqCtx.getAttribute("REQUEST_URL_NODE");
          node.getCandidateHashtable().put(CANDIDATE_CLIP_ID,
                                           new StringBuffer(":"));

          return before;
        } else {
          return ist;
        }
      }
      default:
        return token;
    }
  }

  /**
   * Joins the application URL with the clip id, the node id and the request's output parameters;
   * each call builds a new URL object.
   */
  private static MutableUrl createSectionUrl(RequestContext reqCtx)
  {
    UrlNode urlNode = (UrlNode)reqCtx.getAttribute("REQUEST_URL_NODE");
    return new DefaultMutableUrl(reqCtx.getApplicationUrl())
    .addParameter("_orawcs_clipId", CANDIDATE_CLIP_ID)
    .addParameter("_orawcs_nodeId", urlNode.getId())
    .addParameter(reqCtx.getOutputParams());
  }
}
