package oracle.portal.wcs.handler.html.clipper;

import oracle.portal.wcs.handler.html.FormTagHandler;
import oracle.portal.wcs.handler.html.HtmlTokenHandlerMap;

/**
 * Handler Map for Clip Show.
 * Html Tags or elements can be added to this map to have a uniform handler access.
 */
public class HtmlTokenClipShowHandlerMap extends HtmlTokenClipHandlerMap
{
    /**
     * static instance for clip handler.
     */
    private static HtmlTokenClipShowHandlerMap ms_instance = new HtmlTokenClipShowHandlerMap();

    /**
    * static instance getter method.
    */
    public static HtmlTokenHandlerMap getInstance()
    {
        return ms_instance;
    }

    /**
     * private constructor.
     */
    private HtmlTokenClipShowHandlerMap()
    {
        super();
    }

    /**
     * initializes the TagHandlerMap with key(tagname) and value(Handler Class)
     */
    protected void initMap()
    {
        super.initMap();
        m_map.put("iframe", new FrameTagClipShowHandler());
        m_map.put("base" , new BaseTagClipShowHandler());
        m_map.put("applet", new AppletTagClipShowHandler());
        m_map.put("form", new FormTagHandler());
    }
}
