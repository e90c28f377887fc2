/*
 * Stand-in for oracle.panama.wcs.repository.WirelessWcRepository of OracleAS
 * Wireless, which cannot be had here: the repository of the clipping
 * definitions of Wireless services (see WirelessConnectionCacheRepository).
 */
package oracle.panama.wcs.repository;

import java.util.List;

public interface WirelessWcRepository
{
   /**
    * @param szProviderId the provider whose clippings are wanted, null for all
    * @return the ClippingKeys of the clippings in the repository
    */
   public List findClippingKeys(String szProviderId);
}
