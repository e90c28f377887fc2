/*
 * Handles an HTML base tag while browsing: after the parent handler runs, a target attribute
 * either renames the request's URL node or, at depth zero, is removed from the tag.
 */
package oracle.portal.wcs.handler.html.browse;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.handler.html.BaseTagHandler;
import oracle.portal.wcs.model.UrlNode;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.html.HtmlToken;

/**
 * BaseTagBrowseHandler handles the base tag, which is designed to rewrite the
 * default target for links.
 */

public class BaseTagBrowseHandler extends BaseTagHandler {

    @Override
    public HtmlToken handleToken(HtmlToken t, RequestContext reqCtx) 
            throws WcException {

        // The parent's returned token is ignored, and t itself is returned.
        super.handleToken(t, reqCtx);

        AttributeSet attrSet = t.getAttributeSet();

        String szTarget = (String)attrSet.getAttribute("target");

        if (szTarget != null) {
            // This node must be present in the request context, because getDepth is called without
            // a null check.
            UrlNode node = (UrlNode)reqCtx.getAttribute("REQUEST_URL_NODE");
            if (node.getDepth() > 0) {
                if (node.getName() == "_WebPage") {
                    node.setName(szTarget);
                }
            } else {
                // At depth zero the target is dropped instead of being applied to the node.
                attrSet.removeAttribute("target");
            }
        }
        return t;
    }
}
