/*
 * Builds database connection settings for an Oracle thin-driver URL from three layers of lookup.
 * For each setting, the application context value wins, then the JVM system property, then the
 * built-in value in this class. The resulting URL, username and password go into fields inherited
 * from the default data source info.
 */
package oracle.portal.wcs.repository;

import java.util.Properties;

import oracle.portal.wcs.common.ApplicationContext;

public class WcBackDoorDataSourceInfo extends WcDefaultDataSourceInfo {
  private static final String BD_DB_HOST  = "wcs.db.host";
  private static final String BD_DB_PORT  = "wcs.db.port";
  private static final String BD_DB_SID   = "wcs.db.sid";
  private static final String BD_DB_USER  = "wcs.db.username";
  private static final String BD_DB_PASS  = "wcs.db.password";

  /**
   * Built-in values used only when neither the system properties nor the application context
   * define the key.
   */
  private static final String BD_DV_DB_HOST = "dbhost.example";
  private static final String BD_DV_DB_PORT = "1521";
  private static final String BD_DV_DB_SID  = "as10gdb";
  private static final String BD_DV_DB_USER = "wcptest";
  private static final String BD_DV_DB_PASS = "PASSWORD_PLACEHOLDER";


  public WcBackDoorDataSourceInfo() {
    Properties propsSys     = System.getProperties();
    // For example, if the system property wcs.db.port is 1522 and the application context has no
    // port, the URL uses 1522.
    String szWcrHost        = propsSys.getProperty(BD_DB_HOST, BD_DV_DB_HOST);
    String szWcrPort        = propsSys.getProperty(BD_DB_PORT, BD_DV_DB_PORT);
    String szWcrSid         = propsSys.getProperty(BD_DB_SID, BD_DV_DB_SID);
    String szUsername       = propsSys.getProperty(BD_DB_USER, BD_DV_DB_USER);
    String szPassword       = propsSys.getProperty(BD_DB_PASS, BD_DV_DB_PASS);


    Properties propsApp = ApplicationContext.getInstance();
    szWcrHost  = propsApp.getProperty(BD_DB_HOST, szWcrHost);
    szWcrPort  = propsApp.getProperty(BD_DB_PORT, szWcrPort);
    szWcrSid   = propsApp.getProperty(BD_DB_SID, szWcrSid);
    // The URL takes the form jdbc:oracle:thin:@host:port:sid, so all three parts must be set
    // before it is built.
    m_szDbUrl = (new StringBuffer("jdbc:oracle:thin:@")).append(szWcrHost).append(":")
                                                        .append(szWcrPort).append(":")
                                                        .append(szWcrSid).toString();
    m_szUsername = propsApp.getProperty(BD_DB_USER, szUsername);
    m_szPassword = propsApp.getProperty(BD_DB_PASS, szPassword);
  }

  
  /**
   * Always reports false, overriding whatever the parent class decides.
   */
  public boolean isUseAso() {
    return false;
  }
}
