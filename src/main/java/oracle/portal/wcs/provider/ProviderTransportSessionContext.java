package oracle.portal.wcs.provider;

import oracle.portal.wcs.session.TransportSessionContext;

/**
 * ProviderTransportSessionContext
 * (ProviderTransportSessionContext) transport sesssion related data used during a user session
 * for ths case of provider - allow to inject the "new" session concept
 *
 */

public interface ProviderTransportSessionContext extends TransportSessionContext
{
        public boolean isNew();
        public void  setNew(boolean aNew);


}
