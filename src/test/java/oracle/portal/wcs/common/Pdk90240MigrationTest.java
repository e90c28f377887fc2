/*
 * Builds a repository in the schema an older PDK release left behind and checks that
 * PortalApplicationContextListener.setRepository upgrades it. createPdk90240Repository installs a
 * current schema and replaces its stored key with bytes that are not ISO-8859-1 text. It then
 * inserts a clipping while the context holds that key as the old release decoded it, and drops the
 * tables and sequence added later. The test expects WcRepositoryUtils to report the old schema,
 * then, after setRepository, a ready schema and an equal clipping for the key. All settings go
 * through the ApplicationContext singleton, which is cleared in finally.
 */
package oracle.portal.wcs.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.DefaultClippingKey;
import oracle.portal.wcs.engine.WcEngine;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.repository.ClippingDefTest;
import oracle.portal.wcs.repository.TestDatabase;
import oracle.portal.wcs.repository.WcConnectionCacheImpl;
import oracle.portal.wcs.repository.WcConnectionCacheRepository;
import oracle.portal.wcs.repository.WcDefaultDataSourceInfo;
import oracle.portal.wcs.repository.WcRepository;
import oracle.portal.wcs.repository.WcRepositoryUtils;
import oracle.portal.wcs.util.log.Logger;

import org.junit.Test;

public class Pdk90240MigrationTest {

  private static final ClippingKey ms_key = new DefaultClippingKey("wcprov", "1", "inst9024", "SCOTT");
  /**
   * The shared ClippingDef fixture; it is compared after migration with equalsIgnoreId because a
   * new clip is stored for the key.
   */
  private static final ClippingDef ms_cd = ClippingDefTest.createClippingDef();

  /** @return the URL of a new repository as PDK 9.0.2.4.0 left it, holding a clip of ms_key */
  private static String createPdk90240Repository() throws Exception {
    String szUrl = TestDatabase.createInstalled("pdk90240");
    Connection conn = DriverManager.getConnection(szUrl, TestDatabase.USERNAME, TestDatabase.PASSWORD);
    Statement stmt = conn.createStatement();
    // an obfuscation key that is no ISO-8859-1 text: PDK 9.0.2.4.0 read it in the default charset
    stmt.execute("UPDATE wwwcp_obfuscation$ SET key = dbms_obfuscation_toolkit.des3encrypt(" +
                 "input => decode(repeat('e9', 24), 'hex'), key => utl_raw.cast_to_raw('REPLACE_WITH_KEY'))");
    WcRepository wcr = new WcConnectionCacheRepository(new WcConnectionCacheImpl(
      new WcDefaultDataSourceInfo(TestDatabase.USERNAME, TestDatabase.PASSWORD, szUrl, false)));
    ApplicationContext appCtx = ApplicationContext.getInstance();
    // Decodes the key's characters again, from their ISO-8859-1 bytes through the platform default
    // charset, so the clip inserted next is encoded with the key as the old release read it.
    appCtx.setProperty("wcs.obfuscation.key",
                       new String(appCtx.getProperty("wcs.obfuscation.key").getBytes("ISO-8859-1")));
    wcr.insertClippingDef(ms_cd, ms_key);
    // the tables that came after PDK 9.0.2.4.0
    stmt.execute("DROP TABLE wwwcp_element_path$, wwwcp_render_log$");
    stmt.execute("DROP SEQUENCE wwwcp_render_log_seq$");
    conn.close();
    return szUrl;
  }

  @Test
  public void pdk90240SchemaIsUpgradedAndItsClipsMigratedWhenTheRepositoryIsSet() throws Exception {
    Logger.setClass("oracle.portal.wcs.util.log.DefaultLogger");
    String szUrl = createPdk90240Repository();
    ApplicationContext appCtx = ApplicationContext.getInstance();
    try {
      appCtx.setProperty("0", "3");
      appCtx.setProperty("wcr.db.url", szUrl);
      appCtx.setProperty("wcr.db.username", TestDatabase.USERNAME);
      appCtx.setProperty("wcr.db.password", TestDatabase.PASSWORD);
      appCtx.setProperty("wcr.db.reconnect", "true");
      // The connection test must first classify the database as the old schema, which proves the
      // setup above took effect.
      assertEquals(WcRepositoryUtils.DB_USER_SCHEMA_90240, WcRepositoryUtils.testDbConnection(appCtx));
      // Runs the upgrade and migration that the assertions below check, using the settings just
      // put into the context.
      PortalApplicationContextListener.setRepository();

      assertEquals(WcRepositoryUtils.DB_USER_TEST_SUCCEED, WcRepositoryUtils.testDbConnection(appCtx));
      // a new clip for the key, its values obfuscated with the key as read now
      assertTrue(ms_cd.equalsIgnoreId(WcEngine.getRepository().getClippingDef(ms_key)));
    }
    finally {
      appCtx.clear();
    }
  }
}
