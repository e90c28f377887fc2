package oracle.portal.wcs.session;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.session.http.HttpClientTransportSessionContext;
import oracle.portal.wcs.util.log.Logger;

/**
 * Entry point class used to create a new client transport session context.
 *
 */
public class TransportSessionContextFactory
{
  /**
   * Returns a new HTTP Client Transport Session Context, to be associated with
   * iStudio session.
   *
   */
  protected static TransportSessionContext createTransportSessionContext(ClippingKey cdk)
  {
    // Calling cdk.toString() makes a null key throw NullPointerException here, before any context
    // exists.
    Logger.instance.log("INFO", "createTransportSessionContext for clip <" + cdk.toString());

    // Each call builds a new HTTP client context.
    return new HttpClientTransportSessionContext(cdk);
  }
}
