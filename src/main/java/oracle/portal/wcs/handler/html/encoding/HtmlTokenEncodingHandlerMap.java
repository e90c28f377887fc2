package oracle.portal.wcs.handler.html.encoding;

import java.util.HashMap;

import oracle.portal.wcs.handler.html.HtmlTokenHandler;
import oracle.portal.wcs.handler.html.HtmlTokenHandlerMap;

/**
 * This class is the handler map class to handle the HTML encoding parsing operation.
 * The Singlton pattern implementation is adopted here for better performance since 
 * the structure of a handler map is consistent to all the threads.
 *
 */
public class HtmlTokenEncodingHandlerMap extends HtmlTokenHandlerMap {
	private static HtmlTokenEncodingHandlerMap ms_instance = new HtmlTokenEncodingHandlerMap();

	private HashMap m_map = null;

	/**
	 * Return the static instance of the map.
	 */
	public static HtmlTokenHandlerMap getInstance() { return ms_instance; }

	/**
	 * The only constructor
	 */
	private HtmlTokenEncodingHandlerMap() {
		super();
		m_map = new HashMap();
		initMap();
	}

	private void initMap() {
		m_map.put("meta", new MetaTagEncodingHandler());
		m_map.put("body", new BodyTagEncodingHandler());
		m_map.put("html", new HtmlTagEncodingHandler());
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
