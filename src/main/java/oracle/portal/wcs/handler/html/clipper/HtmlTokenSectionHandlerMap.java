package oracle.portal.wcs.handler.html.clipper;

import java.util.HashMap;

import oracle.portal.wcs.handler.html.FrameTagHandler;
import oracle.portal.wcs.handler.html.HtmlTokenHandler;
import oracle.portal.wcs.handler.html.HtmlTokenHandlerMap;
import oracle.portal.wcs.handler.html.LinkTagHandler;
import oracle.portal.wcs.handler.html.ScriptTagHandler;

/**
 * Handler Map for the section handler.
 * Html Tags or elements can be added to this map to have a uniform handler access.
 *
 */
public class HtmlTokenSectionHandlerMap extends HtmlTokenHandlerMap
{
    /**
     * static instance for section handler
     */
    private static HtmlTokenSectionHandlerMap ms_instance = new HtmlTokenSectionHandlerMap();
    /**
     * Map of tag names to their handlers.
     */
    private HashMap m_map = null;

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
    private HtmlTokenSectionHandlerMap()
    {
        m_map = new HashMap();
        initMap();
    }

    /**
     * initializes the TagHandlerMap with key(tagname) and value(Handler Class)
     */
    private void initMap()
    {
        m_map.put("link",  new LinkTagHandler());
        m_map.put("base",  new BaseTagClipperHandler());
        m_map.put("frame", new FrameTagHandler());
        m_map.put("iframe", new FrameTagHandler());
        m_map.put("script",new ScriptTagHandler());
        m_map.put("meta",  new MetaTagClipperHandler());
    }


   /**
    * Returns the token handler for the tag if it is in the map.
    * @param szTag the tag name revelant to the handler.
    * @return HtmlTokenHandler
    */
    protected HtmlTokenHandler getHandler(String szTag)
    {
        HtmlTokenHandler hdl = null;

        if (m_map.containsKey(szTag)) {
             hdl = (HtmlTokenHandler)m_map.get(szTag);
        }
        else hdl = super.getHandler(szTag);

        return hdl;
    }

}
