/*
 * Chooses the handlers that read, transform and write a resource from its content type and a
 * render-mode bit set. Input and output handlers come from two string-keyed tables filled in the
 * constructor, and are looked up after ContentTypeUtil.getContentType normalizes the type. Action
 * handlers are picked by a switch on the integer content-type code and tests of single mode bits.
 * The class is abstract and its tables are protected, so subclasses such as PortalHandlerFactory
 * inherit the lookups and can extend getActionHandler.
 */
package oracle.portal.wcs.handler;

import java.util.Hashtable;

import oracle.portal.wcs.ContentTypeConstants;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.engine.RenderConstants;
import oracle.portal.wcs.exmsgs.WcExceptionConstants;
import oracle.portal.wcs.handler.css.CssClipHandler;
import oracle.portal.wcs.handler.css.CssInputHandler;
import oracle.portal.wcs.handler.css.CssOutputHandler;
import oracle.portal.wcs.handler.html.HtmlInputHandler;
import oracle.portal.wcs.handler.html.HtmlOutputHandler;
import oracle.portal.wcs.handler.html.browse.HtmlBrowseHandler;
import oracle.portal.wcs.handler.html.clipper.HtmlClipHandler;
import oracle.portal.wcs.handler.html.clipper.HtmlFuzzyHandler;
import oracle.portal.wcs.handler.html.clipper.HtmlSectionHandler;
import oracle.portal.wcs.handler.html.encoding.HtmlEncodingHandler;
import oracle.portal.wcs.handler.html.scrape.HtmlScrapeHandler;
import oracle.portal.wcs.handler.image.ImageActionHandler;
import oracle.portal.wcs.handler.image.ImageInputHandler;
import oracle.portal.wcs.handler.image.ImageSectionHandler;
import oracle.portal.wcs.handler.js.JsBrowseHandler;
import oracle.portal.wcs.handler.js.JsClipHandler;
import oracle.portal.wcs.handler.js.JsInputHandler;
import oracle.portal.wcs.handler.js.JsOutputHandler;
import oracle.portal.wcs.handler.js.JsSectionHandler;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.OutputContext;
import oracle.portal.wcs.transport.TransportException;
import oracle.portal.wcs.util.ContentTypeUtil;

public abstract class HandlerFactory
    implements ContentTypeConstants, RenderConstants
{
    protected final Hashtable m_htOutHandlers = new Hashtable();
    protected final Hashtable m_htInHandlers  = new Hashtable();

    protected HandlerFactory()
    {
        m_htInHandlers.put("text/html", HtmlInputHandler.getInstance());
        m_htInHandlers.put("application/x-javascript", JsInputHandler.getInstance());
        m_htInHandlers.put("text/javascript", JsInputHandler.getInstance());
        // The key is the bare prefix "image/", so it matches only when the normalized type equals
        // that exact string.
        m_htInHandlers.put("image/", ImageInputHandler.getInstance());
        m_htInHandlers.put("text/css", CssInputHandler.getInstance());

        // Unlike the input table, this one has no image key, so image output types are not
        // supported here; the result-set type below reuses the HTML writer.
        m_htOutHandlers.put("text/html", HtmlOutputHandler.getInstance());
        m_htOutHandlers.put("application/x-javascript", JsOutputHandler.getInstance());
        m_htOutHandlers.put("text/javascript", JsOutputHandler.getInstance());
        m_htOutHandlers.put("content-type-dummy", DummyOutputHandler.getInstance());
        m_htOutHandlers.put("application/wcresultset", HtmlOutputHandler.getInstance());
        m_htOutHandlers.put("text/css", CssOutputHandler.getInstance());
    }

    /**
     * Inside each content-type case the mode bits are tested in a fixed order, and the first set
     * bit wins, so combined flags resolve by precedence. A known type with no matching bit leaves
     * the switch and yields null, while an unknown code throws.
     */
    public ActionHandler
    getActionHandler(InputContext inCtx, int iRenderMode)
        throws WcException
    {
        // Content type codes and render mode flags are bit values
        switch(ContentTypeUtil.contentTypeToInt(inCtx.getContentType()))
        {
            case CONTENT_TYPE_TEXT_HTML:
                // For example, mode 0x105 has bits 0x100, 4 and 1 set, and the 0x100 test comes
                // first. HtmlEncodingHandler is returned, and the browse and clip tests are never
                // reached.
                if((iRenderMode & 0x100) > 0)
                    return HtmlEncodingHandler.getInstance();
                if((iRenderMode & 0x200) > 0)
                    return HtmlFuzzyHandler.getInstance();
                if((iRenderMode & 1) > 0)
                    return HtmlBrowseHandler.getInstance();
                if((iRenderMode & 2) > 0)
                    return HtmlSectionHandler.getInstance();
                if((iRenderMode & 4) > 0)
                    return HtmlClipHandler.getInstance();
                if((iRenderMode & 8) > 0)
                    return HtmlScrapeHandler.getInstance();
                break;
            case CONTENT_TYPE_TEXT_JS:
            case CONTENT_TYPE_APP_JS:
                if((iRenderMode & 0x100) > 0)
                    throw new WcException(WcExceptionConstants.INVALID_MODE,
                                          new Integer(iRenderMode));
                // Bit 2 is tested before bit 1 here, the reverse of the HTML order, so mode 3
                // gives JsSectionHandler.
                if((iRenderMode & 2) > 0)
                    return JsSectionHandler.getInstance();
                if((iRenderMode & 1) > 0)
                    return JsBrowseHandler.getInstance();
                if((iRenderMode & 4) > 0)
                    return JsClipHandler.getInstance();
                break;
            case CONTENT_TYPE_IMAGES:
                if((iRenderMode & 0x100) > 0)
                    throw new WcException(WcExceptionConstants.INVALID_MODE,
                                          new Integer(iRenderMode));
                // Bits 1 and 4 both lead to ImageActionHandler; bit 2 wins only when bit 1 is
                // clear, as in mode 6.
                if((iRenderMode & 1) > 0)
                    return ImageActionHandler.getInstance();
                if((iRenderMode & 2) > 0)
                    return ImageSectionHandler.getInstance();
                if((iRenderMode & 4) > 0)
                    return ImageActionHandler.getInstance();
                break;
            // CSS content answers only to bit 4, and any other mode falls through to the null
            // return.
            case CONTENT_TYPE_TEXT_CSS:
                if((iRenderMode & 4) > 0)
                    return CssClipHandler.getInstance();
                break;
            default:
                throw new WcException(WcExceptionConstants.UNSUPPORTED_RSRC_CONTENT_TYPE,
                                      inCtx.getContentType());
        }
        // Callers must handle null; PortalHandlerFactory treats it as the signal to try its own
        // handlers.
        return null;
    }

    public InputHandler
        getInputHandler(InputContext inputCtx)
            throws WcException
    {
        // The type is normalized for the lookup, but the exception below reports the raw value
        // from the context.
        String szContentType = ContentTypeUtil.getContentType(inputCtx.getContentType());

        if(m_htInHandlers.containsKey(szContentType))
        {
            return (InputHandler)m_htInHandlers.get(szContentType);
        }
        throw new TransportException(WcExceptionConstants.UNSUPPORTED_RSRC_CONTENT_TYPE,
                                     inputCtx.getContentType());
    }

    public OutputHandler
        getOutputHandler(OutputContext outputCtx)
            throws WcException
    {
        String szContentType = ContentTypeUtil.getContentType(outputCtx.getContentType());

        if(m_htOutHandlers.containsKey(szContentType))
            return (OutputHandler)m_htOutHandlers.get(szContentType);
        throw new TransportException(WcExceptionConstants.UNSUPPORTED_RSRC_CONTENT_TYPE,
                                     outputCtx.getContentType());
    }
}
