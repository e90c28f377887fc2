package oracle.portal.wcs.handler.html.browse;

import java.util.HashMap;

import oracle.portal.wcs.handler.html.ATagHandler;
import oracle.portal.wcs.handler.html.FrameTagHandler;
import oracle.portal.wcs.handler.html.HtmlTokenHandler;
import oracle.portal.wcs.handler.html.HtmlTokenHandlerMap;
import oracle.portal.wcs.handler.html.LinkTagHandler;
import oracle.portal.wcs.handler.html.ScriptTagHandler;

/**
 * HtmlTokenBrowseHandlerMap contains a mapping between the html tags
 * and the corresponding tag handlers in browse mode.
 */

public class HtmlTokenBrowseHandlerMap extends HtmlTokenHandlerMap {
    private static HtmlTokenBrowseHandlerMap ms_instance = 
        new HtmlTokenBrowseHandlerMap();
    private HashMap m_map;

    /**
     * Get the HtmlTokenBrowseHandlerMap instance.
     *
     * @return the HtmlTokenBrowseHandlerMap instance
     */

    public static HtmlTokenHandlerMap getInstance() {
        return ms_instance;
    }

    /**
     * Constructor should not be publicly used. 
     * Use HtmlTokenBrowseHandlerMap.getInstance() instead.
     */

    private HtmlTokenBrowseHandlerMap() {
        m_map = new HashMap();
        initMap();
    }

    private void initMap() {
        m_map.put("form", new FormTagBrowseHandler());
        m_map.put("a", new ATagHandler());
        m_map.put("area", new ATagHandler());
        m_map.put("link", new LinkTagHandler());
        m_map.put("script", new ScriptTagHandler());
        m_map.put("frame", new FrameTagHandler());
        m_map.put("iframe", new FrameTagHandler());
        m_map.put("base", new BaseTagBrowseHandler());
        m_map.put("meta", new MetaTagBrowseHandler());
    }

    /** 
     * Return the handler for a particular tag.
     *
     * @param szTag the tag
     * @return the tag handler
     */
    @Override
    protected HtmlTokenHandler getHandler(String szTag) {
        if (m_map.containsKey(szTag)) {
            return (HtmlTokenHandler) m_map.get(szTag);
        } else {
            return super.getHandler(szTag);
        }
    }
}
