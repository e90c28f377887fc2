package oracle.portal.wcs.handler.html.clipper;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.exmsgs.WcExceptionConstants;

/**
 * Thrown when the clip is not found in the page.
 */
public class ClipNotFoundException extends WcException
{
    public ClipNotFoundException(ClippingKey ck)
    {
        super(WcExceptionConstants.CLIP_NOT_FOUND, ck);
    }
}
