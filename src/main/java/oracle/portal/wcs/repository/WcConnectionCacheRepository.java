package oracle.portal.wcs.repository;

import oracle.portal.wcs.WcException;

/**
 * <p>Title: WcConnectionCacheRepository</p>
 * <p>Description: the database repository reached through a connection cache (WcConnectionCacheImpl).</p>
 */
public class WcConnectionCacheRepository extends AbstractWcDbRepository
{
   public WcConnectionCacheRepository(WcDataSource wcd) throws WcException
   {
      super(wcd);
   }
}
