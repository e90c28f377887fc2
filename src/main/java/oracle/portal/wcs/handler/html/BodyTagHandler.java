/*
 * After the generic tag handling, links a new base start tag after the body start tag when no base
 * has been seen for the request, pointing it at the request's base URI.
 */
package oracle.portal.wcs.handler.html;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;

/**
 * Body tag handler
 *
 * add base tag
 */
public class BodyTagHandler extends HtmlTokenHandler 
{
    public HtmlToken handleToken(HtmlToken t, RequestContext reqCtx)
        throws WcException
    {
        /* end tag */
        if(t.getType() == HtmlTokenConstants.TT_END_TAG)
            return t;

        /* generic token handling first */

        super.handleToken(t, reqCtx);
        
        // check base whether present.
        if(reqCtx.getAttribute("REQUEST_BASE_PRESENT") == null) 
        {
            HtmlToken tBase = (HtmlToken)t.createToken(HtmlTokenConstants.TT_START_TAG);
            tBase.setTag("base");
            AttributeSet attrSet = new AttributeSet();
            attrSet.addAttribute("href", reqCtx.getBaseUri());
            tBase.setAttributeSet(attrSet);
            t.setNext(tBase);
            // Once set, the flag stops the head and body handlers from adding another base tag, so
            // only the first of them to run inserts one.
            reqCtx.setAttribute("REQUEST_BASE_PRESENT", Boolean.TRUE);
            return t;
        }
        else
            return t;
    }
}
