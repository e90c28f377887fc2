/*
 * Stand-in for oracle.panama.wcs.repository.WirelessWcDbRepositoryUtils of
 * OracleAS Wireless, which cannot be had here: its legacy transfer of the
 * Wireless clipping definitions into another repository.
 */
package oracle.panama.wcs.repository;

import java.util.Iterator;
import java.util.List;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.repository.WcRepository;
import oracle.portal.wcs.util.log.Logger;

public class WirelessWcDbRepositoryUtils
{
   /**
    * Copies every clipping definition of the Wireless repository into the
    * destination as a definition of its own, without the customization key
    * it had (WcRepository.insertClippingDef(ClippingDef)): it is then found
    * by its new clip id.
    * @return the number of definitions copied
    */
   public static int transferClippingDefs(WirelessWcRepository srcRepos, WcRepository dstRepos)
   {
      int iCount = 0;
      List vctKeys = srcRepos.findClippingKeys(null);
      for (Iterator it = vctKeys.iterator(); it.hasNext();)
      {
         try
         {
            dstRepos.insertClippingDef(((WcRepository) srcRepos).getClippingDef((ClippingKey) it.next()));
            iCount++;
         }
         catch (Exception e)
         {
            Logger.instance.log("WARNING", "Clipping Definition not transferred");
            Logger.instance.log(e);
         }
      }
      return iCount;
   }
}
