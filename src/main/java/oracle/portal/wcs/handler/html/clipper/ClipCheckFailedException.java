package oracle.portal.wcs.handler.html.clipper;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.exmsgs.WcExceptionConstants;

/**
 * Thrown when the section found at the clip's path does not match the
 * clip's signature.
 */
public class ClipCheckFailedException extends WcException
{
    public ClipCheckFailedException()
    {
        super(WcExceptionConstants.CLIP_CHECK_FAILED);
    }
}
