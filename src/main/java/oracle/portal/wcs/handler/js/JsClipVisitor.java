package oracle.portal.wcs.handler.js;

import oracle.portal.wcs.engine.RenderConstants;
import oracle.portal.wcs.handler.html.HtmlActionHandler;
import oracle.portal.wcs.handler.html.js.JsHtmlClipHandler;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.js.JsParserVisitor;
import oracle.portal.wcs.util.parser.js.JsTokenCompositeReference;

public class JsClipVisitor extends JsStudioActionVisitor
{

  /** The singleton instance */
  private static JsClipVisitor ms_self = new JsClipVisitor();


  /**
   * Returns the singleton instance of the Clip Visitor
   *
   * @return The singleton instance of this Visitor
   **/
  static JsParserVisitor getInstance()
  {
    return ms_self;
  }

  /**
   * Visit the JsTokenCompositeReference Token
   */
  public Object visit( JsTokenCompositeReference node,
                       Object data)
  {
    // Check if RequestContext is marked as being inside a Clip context
    RequestContext rc = (RequestContext) data;
    Integer iInClip = (Integer) rc.getAttribute( "REQUEST_INSIDE_CLIP");
    if( iInClip != null && iInClip == RenderConstants.RENDER_INSIDE_CLIP )
      return super.visit( node, data);

    return disableGlobalFunctionCalls( node, data) ?  node : super.visit( node, data);
  }


  /**
   * Returns the appropriate HtmlActionHandler.
   *
   * @param rc Request context.
   * @return The appropriate HtmlActionHandler.
   */
  public HtmlActionHandler getJsHtmlActionHandler( RequestContext rc)
  {
    return JsHtmlClipHandler.getInstance();
  }
}
