/*
 * Stand-in for oracle.panama.wcs.repository.WirelessConnectionCacheRepository
 * of OracleAS Wireless, which cannot be had here: the Wireless repository of
 * clipping definitions, reached through a connection cache.  This one reads
 * the Wireless clippings from a Web Clipping Repository schema in the local
 * database, with the obfuscation key of that schema.
 */
package oracle.panama.wcs.repository;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.repository.WcConnectionCacheRepository;
import oracle.portal.wcs.repository.WcDataSource;
import oracle.portal.wcs.repository.WcPdk90240Repository;
import oracle.portal.wcs.util.log.Logger;

public class WirelessConnectionCacheRepository extends WcConnectionCacheRepository
   implements WirelessWcRepository
{
   /** The obfuscation key of this repository; a repository made later puts its own in the application context. */
   private String m_szObfuscationKey;

   public WirelessConnectionCacheRepository(WcDataSource wcd) throws WcException
   {
      super(wcd);
      m_szObfuscationKey = ApplicationContext.getInstance().getProperty("wcs.obfuscation.key");
   }

   protected String getObfuscationKeyForLookup()
   {
      return m_szObfuscationKey;
   }

   /**
    * The keys of the customizations that have a clip, read as the PDK 9.0.2.4
    * repository reads them (the tables are the same).
    */
   public List findClippingKeys(String szProviderId)
   {
      List vctKeys = new Vector();
      try
      {
         vctKeys = new WcPdk90240Repository(getDataSource()).findClippingKeys();
      }
      catch (SQLException e)
      {
         Logger.instance.log(e);
      }
      for (Iterator it = vctKeys.iterator(); szProviderId != null && it.hasNext();)
      {
         if (!szProviderId.equals(((ClippingKey) it.next()).getProviderId()))
            it.remove();
      }
      return vctKeys;
   }
}
