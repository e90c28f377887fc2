package oracle.portal.wcs.handler.html.js;

import java.util.HashMap;

import oracle.portal.wcs.handler.html.ATagHandler;
import oracle.portal.wcs.handler.html.FrameTagHandler;
import oracle.portal.wcs.handler.html.HtmlTokenHandler;
import oracle.portal.wcs.handler.html.HtmlTokenHandlerMap;
import oracle.portal.wcs.handler.html.browse.FormTagBrowseHandler;

/**
 *
 * This class is the handler map class to handle the HTML browseable page parsing operation.
 * The Singlton pattern implementation is adopted here for better performance since 
 * the structure of a handler map is consistent to all the threads.
 *
 */
public class JsHtmlTokenBrowseHandlerMap extends HtmlTokenHandlerMap {
	private static JsHtmlTokenBrowseHandlerMap ms_instance = new JsHtmlTokenBrowseHandlerMap();

	private HashMap m_map = null;

	/**
	 * Return the static instance of the map.
	 */
	public static HtmlTokenHandlerMap getInstance() { return ms_instance; }

	/**
	 * The only constructor
	 */
	private JsHtmlTokenBrowseHandlerMap() {
		super();
		m_map = new HashMap();
		initMap();
	}

	private void initMap() {
		m_map.put("form", new FormTagBrowseHandler());
		m_map.put("a", new ATagHandler());
		m_map.put("area", new ATagHandler());
		m_map.put("frame", new FrameTagHandler());
		m_map.put("iframe", new FrameTagHandler());
	}

	@Override
	protected HtmlTokenHandler getHandler(String szTag) {
		if(m_map.containsKey(szTag)) {
			return (HtmlTokenHandler) m_map.get(szTag);
		}
		else {
			return super.getHandler(szTag);
		}
	}
}
