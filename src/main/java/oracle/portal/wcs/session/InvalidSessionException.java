package oracle.portal.wcs.session;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.WcException;

/**
 * Thrown when the session context of a clipping key has timed out or has been
 * cleaned up.
 */
public class InvalidSessionException extends WcException
{
  public InvalidSessionException(ClippingKey key)
  {
    super("WCS-100", key);
  }
}
