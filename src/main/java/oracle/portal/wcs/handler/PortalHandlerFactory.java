/*
 * Chooses the ActionHandler for a fetched resource. The base factory is asked first, and only when
 * it yields null does this class pick a handler from the resource's content type and the
 * render-mode bits. HTML and CSS accept any of the three mode bits, JavaScript maps each bit to
 * its own handler, images ignore the mode, and every other type is rejected. The factory holds no
 * state and is shared as one instance through getInstance.
 */
package oracle.portal.wcs.handler;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.exmsgs.WcExceptionConstants;
import oracle.portal.wcs.handler.css.CssClipHandler;
import oracle.portal.wcs.handler.html.clipper.HtmlClipShowHandler;
import oracle.portal.wcs.handler.image.ImageActionHandler;
import oracle.portal.wcs.handler.js.JsShowHandler;
import oracle.portal.wcs.handler.js.JsShowInlineHandler;
import oracle.portal.wcs.handler.js.JsShowSSOHandler;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.util.ContentTypeUtil;

/**
 * Portal handler factory 
 */
public class PortalHandlerFactory extends HandlerFactory 
{
    private static PortalHandlerFactory ms_self = 
                                            new PortalHandlerFactory();

    private PortalHandlerFactory() {}
    
    /**
     * Returns an instance of PortalHandlerFactory
     */
    public static HandlerFactory getInstance()
    { return ms_self; }

    /**
     * Returns an ActionHandler for a specified request
     *
     * @param inCtx input context
     * @exception "WCS-503" unsupported content type
     */
    public ActionHandler getActionHandler(InputContext inCtx,
                                          int          iRenderMode)
                         throws WcException
    { 
        ActionHandler handler = super.getActionHandler(inCtx, 
                                                       iRenderMode);

        // A non-null handler from the superclass takes precedence, so the content-type switch
        // below only covers requests it leaves unresolved.
        if(handler != null) return handler;

        /* render mode bits: 0x10, 0x20, 0x40 */

        switch(ContentTypeUtil.contentTypeToInt(inCtx.getContentType()))
        {

        case CONTENT_TYPE_TEXT_HTML: 

            // Any one of the three bits is enough: mode 0x30 or 0x40 yields the HTML clip handler,
            // while mode 0x01 throws WCS-014 carrying the mode.
            if((iRenderMode & 0x10) > 0 ||
               (iRenderMode & 0x20) > 0 ||
               (iRenderMode & 0x40) > 0
               )
                return HtmlClipShowHandler.getInstance();
            else throw new WcException(WcExceptionConstants.INVALID_MODE,
                                       new Integer(iRenderMode));

        case CONTENT_TYPE_TEXT_CSS:
             if((iRenderMode & 0x10) > 0 ||
                (iRenderMode & 0x20) > 0 ||
                (iRenderMode & 0x40) > 0
                )
                    return CssClipHandler.getInstance();
             else throw new WcException(WcExceptionConstants.INVALID_MODE,
                                        new Integer(iRenderMode));
        case CONTENT_TYPE_TEXT_JS:
        case CONTENT_TYPE_APP_JS:
            // The bits are checked in this order, so the lowest set bit wins: mode 0x30 returns
            // JsShowHandler and mode 0x60 returns JsShowInlineHandler.
            if((iRenderMode & 0x10) > 0)
                return JsShowHandler.getInstance();

            if((iRenderMode & 0x20) > 0)
                return JsShowInlineHandler.getInstance();

            if((iRenderMode & 0x40) > 0)
                return JsShowSSOHandler.getInstance();

            throw new WcException(WcExceptionConstants.INVALID_MODE,
                                  new Integer(iRenderMode));
                        
        case CONTENT_TYPE_IMAGES:
            return ImageActionHandler.getInstance();

        default:
            // Unknown types throw WCS-503 with the raw content-type string as the message
            // argument.
            throw new WcException(WcExceptionConstants.UNSUPPORTED_RSRC_CONTENT_TYPE,
                                  inCtx.getContentType());
        }
    }
}
