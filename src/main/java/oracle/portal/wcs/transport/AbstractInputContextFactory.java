package oracle.portal.wcs.transport;

import oracle.portal.wcs.transport.http.HttpInputContextFactory;

/**
 * Base of the input context factories; gives the factory of a transport.
 */
public abstract class AbstractInputContextFactory implements InputContextFactory
{
  /**
   * Returns the input context factory of a transport type.
   *
   * @param iType the transport type: 1 for HTTP, the only one there is
   * @return the factory, or null for an unknown type
   */
  public static InputContextFactory getInputContextFactory(int iType)
  {
    if (iType == 1)
      return HttpInputContextFactory.getInstance();
    return null;
  }
}
