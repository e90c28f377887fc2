package oracle.portal.wcs.repository.mds;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.mds.core.MDSSession;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.repository.WcDataSource;
import oracle.portal.wcs.repository.WcDataSourceInfo;

/**
 * The data source of the MDS repository: the MDS session over the folder
 * named by the application property wc.repository.mds.config.location.  Its
 * status, which the repository connection test reads, is kept in
 * wc.repository.mds.config.status.
 */
public class WcMDSDataSourceImpl implements WcDataSource
{
   private static final String MDS_CONFIG_LOCATION = "wc.repository.mds.config.location";
   private static final String MDS_CONFIG_STATUS   = "wc.repository.mds.config.status";

   private MDSSession m_session = null;

   /**
    * @param info not used: the MDS repository is configured by its location.
    * @throws SQLException if the location is not an existing folder.
    */
   public WcMDSDataSourceImpl(WcDataSourceInfo info)
      throws SQLException
   {
      ApplicationContext ac = ApplicationContext.getInstance();
      String szLocation = ac.getProperty(MDS_CONFIG_LOCATION);
      boolean bResolved = (szLocation != null && new File(szLocation).isDirectory());
      ac.setProperty(MDS_CONFIG_STATUS, String.valueOf(bResolved));
      if (!bResolved)
      {
         throw new SQLException("MDS repository location not found: " + szLocation);
      }
      m_session = new MDSSession(szLocation);
   }

   public MDSSession getMDSBaseSession()
   {
      return m_session;
   }

   /**
    * The MDS repository has no database connection.
    */
   public Connection getConnection()
      throws SQLException
   {
      throw new SQLException("The MDS repository has no database connection");
   }

   public void close()
      throws SQLException
   {
      m_session = null;
   }
}
