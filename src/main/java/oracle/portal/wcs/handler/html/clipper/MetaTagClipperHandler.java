package oracle.portal.wcs.handler.html.clipper;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.handler.html.MetaTagHandler;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.html.HtmlToken;

/**
 * Html meta handler for the clip handler.
 *
 */
public class MetaTagClipperHandler extends MetaTagHandler
{

    protected HtmlToken handleRefresh(final RequestContext rc, final HtmlToken t, final AttributeSet attrSet)
        throws WcException
    {
        // Consume the token for it to be removed.
        return consumeToken(t);
    }
}
