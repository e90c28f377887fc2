/*
 * Puts a base tag in front of the head end tag when none has been seen for the request, so that
 * the base lands inside the head; head start tags get only the generic handling.
 */
package oracle.portal.wcs.handler.html;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;

/**
 * Head tag handler
 */
public class HeadTagHandler extends HtmlTokenHandler 
{
    public HtmlToken handleToken(HtmlToken t, RequestContext reqCtx)
        throws WcException
    {
        /* start tag gets generic handling; base tag is added otherwise */

        if(t.getType() == HtmlTokenConstants.TT_START_TAG)
            return super.handleToken(t, reqCtx);

        // check base whether present.
        if(reqCtx.getAttribute("REQUEST_BASE_PRESENT") == null) 
        {
            HtmlToken tBase = (HtmlToken)t.createToken(HtmlTokenConstants.TT_START_TAG);
            tBase.setTag("base");
            AttributeSet attrSet = new AttributeSet();
            attrSet.addAttribute("href", reqCtx.getBaseUri());
            tBase.setAttributeSet(attrSet);
            // The new base token is linked ahead of the end tag and returned in its place, so the
            // caller emits the base tag and then the end tag.
            tBase.setNext(t);
            reqCtx.setAttribute("REQUEST_BASE_PRESENT", Boolean.TRUE);
            return tBase;
        }
        else
            return t;
    }
}
