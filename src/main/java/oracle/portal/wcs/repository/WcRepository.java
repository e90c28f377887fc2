/*
 * Declares the storage operations for clipping definitions, addressed either by a ClippingKey or
 * by an integer id, along with their customisations, URL parameters, locators, portlet instances,
 * scraping definitions and business log entries. Lookups and removals by key signal an absent
 * definition with NoClipDefFoundException, while most writes pass SQLException through.
 */
package oracle.portal.wcs.repository;

import java.sql.SQLException;
import java.util.Hashtable;

import oracle.portal.wcs.ClippingKey;

public interface WcRepository
{
   // destruction
   public void destroy();

   // ClippingDef
   public ClippingDef getClippingDef(ClippingKey ck) throws NoClipDefFoundException;

   public ClippingDef getClippingDef(int iClipDefId) throws NoClipDefFoundException;

   public void updateClippingDefLocator(ClippingKey ck, String szLocator, String szLocatorType)
      throws SQLException;

   public void updateClippingDefProperties(
         ClippingKey ck, String szName, String szDescription,
         int iRefreshRate, int iTimeout, int iFlags, int iStatus
         )
      throws SQLException;

   public void updateDefUrlParameters(ClippingKey ck, Hashtable htParams)
      throws SQLException;

   public void insertClippingCusts(ClippingKey ck, Hashtable htCusts)
      throws SQLException;

   /**
    * One insert form stores the definition under a caller-supplied key, the other takes only the
    * definition; both return an int.
    */
   public int insertClippingDef(ClippingDef cd, ClippingKey ck)
      throws SQLException;

   public int insertClippingDef(ClippingDef cd) throws SQLException;

   public void removeClippingCusts(ClippingKey ck);

   public void removeClippingDef(ClippingKey ck) throws NoClipDefFoundException;

   public void removePortletDefinition(ClippingKey ck) throws NoClipDefFoundException;

   public void removePortletInstance(ClippingKey ck) throws NoClipDefFoundException;

   public void insertPortletInstance(ClippingKey ck);

   /**
    * Like insertPortletInstance and removeClippingCusts, log declares no checked exception.
    */
   public void log (BusinessLogEntry entry);

   public ScrapingDef getScrapingDef(int iScrapingDefId)throws SQLException;

   public void insertClippingId(int iClipId) throws SQLException;

}
