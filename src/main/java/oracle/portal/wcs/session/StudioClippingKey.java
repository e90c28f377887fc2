package oracle.portal.wcs.session;

import oracle.portal.wcs.ClippingKey;

/**
 * The clipping key of a Studio session: the clipping key and the id of the
 * HTTP session it is made in.
 */
public interface StudioClippingKey extends ClippingKey
{
  public String getSessionId();
}
