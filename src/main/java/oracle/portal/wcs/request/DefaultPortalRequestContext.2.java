package oracle.portal.wcs.request;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.handler.HandlerFactory;
import oracle.portal.wcs.handler.PortalHandlerFactory;

/**
 * Default implementation of the PortalRequestContext interface.
 * 
 */
public class DefaultPortalRequestContext extends DefaultRequestContext
{

  protected HandlerFactory m_handlerFactory = PortalHandlerFactory.getInstance();

 /**
  * Not a valid implementation. We should always have a valid clipping key
  * for portal execution paths.
  */
  protected DefaultPortalRequestContext()
  {
  }

 /**
  * Creates a new portal request context with a given clipping key.
  * 
  * @param key clipping key.
  */
  public DefaultPortalRequestContext( ClippingKey key )
  {
   super( key );
  }

 /**
  * Returns the portal handler factory.
  * 
  * @return the portal handler factory.
  */
  @Override
  public HandlerFactory getHandlerFactory()
  {
   return m_handlerFactory;
  }
}
