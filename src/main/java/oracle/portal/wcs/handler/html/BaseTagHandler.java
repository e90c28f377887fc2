/*
 * Records the href of a page's own base start tag as the request's base URI and sets
 * REQUEST_BASE_PRESENT, which stops the head and body handlers from inserting a base tag of their
 * own. End tags and base tags without an href are returned unchanged.
 */
package oracle.portal.wcs.handler.html;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;

/**
 * Base tag handler
 */
public class BaseTagHandler extends HtmlTokenHandler 
{
    public HtmlToken handleToken(HtmlToken t, RequestContext reqCtx)
        throws WcException
    { 
        /* end tag */
        if(t.getType() == HtmlTokenConstants.TT_END_TAG)
            return t;

        Logger.instance.log("handle base tag ...");
        AttributeSet attrSet = t.getAttributeSet();
        if(attrSet.isDefined("href"))
        {
            // record it. 
            String szHref = (String)attrSet.getAttribute("href");
            reqCtx.setBaseUri(szHref);
            reqCtx.setAttribute("REQUEST_BASE_PRESENT", Boolean.TRUE);
        }

        return t;
    }
}
