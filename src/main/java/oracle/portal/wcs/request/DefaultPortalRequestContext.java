package oracle.portal.wcs.request;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.handler.HandlerFactory;
import oracle.portal.wcs.handler.PortalHandlerFactory;

/**
 * The default portal request context provides for creating PortalHandlerFactory
 * instances.
 *
 * @see RequestContext
 *
 */
public class DefaultPortalRequestContext extends DefaultRequestContext
{
  /**
   * Internal handler factory.
   */
  protected HandlerFactory m_handlerFactory = PortalHandlerFactory.getInstance();

  /**
   * Constructs new default portal request context without a clipping key.
   */
  protected DefaultPortalRequestContext()
  {
  }

  /**
   * Constructs and initializes new default portal request context.
   *
   * @param key clipping unique key instance.
   */
  public DefaultPortalRequestContext(ClippingKey key)
  {
    super(key);
  }

  /**
   * Returns concrete handler factory.
   *
   * @return concrete handler factory.
   */
  public HandlerFactory getHandlerFactory()
  {
    return m_handlerFactory;
  }
}
