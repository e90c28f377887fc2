package oracle.portal.wcs.handler.html.browse;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.engine.WcStudioConstants;
import oracle.portal.wcs.handler.ActionHandler;
import oracle.portal.wcs.handler.html.HtmlActionHandler;
import oracle.portal.wcs.handler.html.HtmlTokenHandlerMap;
import oracle.portal.wcs.model.UrlNode;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.request.StudioRequestConstants;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.html.HtmlTitleToken;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;

/**
 * HtmlBrowseHandler is responsible for the HTML conversion in browse mode.
 */

public class HtmlBrowseHandler extends HtmlActionHandler
            implements HtmlTokenConstants, WcStudioConstants,
                       StudioRequestConstants {
    // singleton model
    private static HtmlBrowseHandler ms_self  = new HtmlBrowseHandler();
    
    /**
     * Get the singleton instance for HtmlBrowseHandler.
     *
     * @return the single instance of HtmlBrowseHandler
     */

    public static ActionHandler getInstance() {
        // Created eagerly when the class loads, so every caller shares this one instance.
        return ms_self;
    }

    /**
     * Constructor should not be publicly used. 
     * Use HtmlBrowseHandler.getInstance() instead.
     */

    private HtmlBrowseHandler() {
    }

    @Override
    public Token handleToken(Token token, RequestContext reqCtx) 
            throws WcException {
        HtmlToken t = (HtmlToken)token;
        if (t.isImplied()) {
            // implied token should not be rewritten
            return token;
        }
        // title token
        if (token.getType() == TT_TITLE) {
            // Title tokens need REQUEST_URL_NODE set on the request; this line dereferences the
            // node without a null check.
            UrlNode node = (UrlNode)reqCtx.getAttribute("REQUEST_URL_NODE");
            node.setTitle(((HtmlTitleToken)token).getText());
        }
        // Title tokens still go through normal handling after the node title is recorded.
        return super.handleToken(token, reqCtx);
    }

    @Override
    public HtmlTokenHandlerMap getHtmlTokenHandlerMap() {
        // The browse map supplies the browse-mode tag handlers, such as the form and meta
        // handlers.
        return HtmlTokenBrowseHandlerMap.getInstance();
    }

}
