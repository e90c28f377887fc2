/*
 * Gives each HTML token passed to this handler a dir attribute, adding dir="ltr" when absent, and
 * returns the same token object.
 */
package oracle.portal.wcs.handler.html.clipper;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.handler.html.HtmlTokenHandler;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.html.HtmlToken;

/**
 * Html base handler for the Clip Show.
 *
 */
public class HtmlTagClipShowHandler extends HtmlTokenHandler
{

    /**
     * custom token handler.
     */
    public HtmlToken handleToken(final HtmlToken t, final RequestContext reqCtx) throws WcException
    {
        AttributeSet attr = t.getAttributeSet();
        // A missing attribute set is replaced by an empty one attached to the token, so the added
        // attribute is kept.
        if (attr == null) {
            attr = new AttributeSet();
            t.setAttributeSet(attr);
        }
        // An existing dir value, such as rtl, is left unchanged.
        if (attr.getAttribute("dir") == null) {
            attr.addAttribute("dir", "ltr");
        }

        return t;
    }

}
