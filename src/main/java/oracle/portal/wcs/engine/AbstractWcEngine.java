package oracle.portal.wcs.engine;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.handler.ActionHandler;
import oracle.portal.wcs.handler.InputHandler;
import oracle.portal.wcs.handler.OutputHandler;
import oracle.portal.wcs.handler.PreProcessor;
import oracle.portal.wcs.handler.TokenProcessor;
import oracle.portal.wcs.request.RequestConstants;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.OutputContext;
import oracle.portal.wcs.util.log.Logger;

/**
 * The root class for server engine. Implements the default behavior of
 * synchronous request processing.
 */
public abstract class AbstractWcEngine implements RequestConstants,
    RenderConstants
{
  /**
   * Render supplied request context
   */
  public abstract void render(RequestContext reqCtx) throws WcException;

  /**
   * The default implementation is a synchronous single-shot request processing.
   */
  protected void processRequest(RequestContext reqCtx) throws WcException
  {
    InputContext inCtx = reqCtx.getInputContext();

    InputHandler inHandler = reqCtx.getHandlerFactory()
        .getInputHandler(inCtx);

    OutputContext outCtx = reqCtx.getOutputContext();
    OutputHandler outHandler = reqCtx.getHandlerFactory().getOutputHandler(
        outCtx);

    // Fetch the action handler for the current render mode
    ActionHandler actionHandler = reqCtx.getHandlerFactory()
       .getActionHandler(inCtx, reqCtx.getRenderMode());

    Logger.instance.log("mode = " + reqCtx.getRenderMode()
                        + ", content-type = " + inCtx.getContentType()
                        + ", charset = " + inCtx.getResponseEncoding());

    PreProcessor.process(reqCtx);

    TokenProcessor.process(reqCtx, inHandler, actionHandler, outHandler);
  }
}
