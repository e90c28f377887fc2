/*
 * Fills the inherited username, database URL and password from a SchemaManager, starting from the
 * base name in the application property wcr.oid.name. The schema found for that base becomes the
 * username and is also the key for the connect string and password.
 */
package oracle.portal.wcs.repository;

import oracle.ias.repository.SchemaManager;
import oracle.portal.wcs.common.ApplicationContext;

public class WcRaaDataSourceInfo extends WcDefaultDataSourceInfo
{
   public WcRaaDataSourceInfo() throws Exception
   {
     // The no-argument constructor always leaves ASO off.
     m_bUseAso = false;

     ApplicationContext appCtx = ApplicationContext.getInstance();

     init(appCtx.getProperty("wcr.oid.name"));
   }

   public WcRaaDataSourceInfo(boolean bUseAso) throws Exception
   {
      m_bUseAso = bUseAso;

      ApplicationContext appCtx = ApplicationContext.getInstance();

      init(appCtx.getProperty("wcr.oid.name"));
   }

   private void init(String szBaseName) throws Exception
   {
      SchemaManager sm = new SchemaManager();

      m_szUsername = sm.getSchema(szBaseName);
      // The connect string from SchemaManager gets a thin-driver prefix to form a JDBC URL.
      m_szDbUrl = "jdbc:oracle:thin:@" + sm.getDBConnect(m_szUsername);
      m_szPassword = sm.getDBPassword(m_szUsername);
   }


}
