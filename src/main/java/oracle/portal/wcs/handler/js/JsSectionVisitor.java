/*
 * Singleton studio JavaScript visitor that changes only the HTML handler: markup found inside
 * string literals goes to the section HTML handler, and the inherited top and parent rewriting
 * stays as is.
 */
package oracle.portal.wcs.handler.js;

import oracle.portal.wcs.handler.html.HtmlActionHandler;
import oracle.portal.wcs.handler.html.js.JsHtmlSectionHandler;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.js.JsParserVisitor;

public class JsSectionVisitor extends JsStudioActionVisitor
{
	private static JsSectionVisitor ms_self = new JsSectionVisitor();

	static JsParserVisitor getInstance()
	{
		return ms_self;
	}

	
	public HtmlActionHandler getJsHtmlActionHandler(RequestContext rc)
	{
		return JsHtmlSectionHandler.getInstance();
	}

}
