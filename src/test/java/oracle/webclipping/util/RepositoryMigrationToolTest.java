/*
 * Tests RepositoryMigrationTool end to end. Before any test, one clipping definition is stored
 * under a fixed key in a source database. Each test then builds its own destination database, runs
 * the tool's main with command-line arguments and reads the result back through a connection-cache
 * repository. Default runs must keep the key; the "legacy" option must copy the definition without
 * it.
 */
package oracle.webclipping.util;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.DefaultClippingKey;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.repository.ClippingDefTest;
import oracle.portal.wcs.repository.NoClipDefFoundException;
import oracle.portal.wcs.repository.TestDatabase;
import oracle.portal.wcs.repository.WcConnectionCacheImpl;
import oracle.portal.wcs.repository.WcConnectionCacheRepository;
import oracle.portal.wcs.repository.WcDefaultDataSourceInfo;
import oracle.portal.wcs.repository.WcRepository;
import oracle.portal.wcs.util.log.Logger;

import org.junit.BeforeClass;
import org.junit.Test;

public class RepositoryMigrationToolTest {

  private static final ClippingKey ms_key = new DefaultClippingKey("wireless", "1", "service7", "SCOTT");
  private static final ClippingDef ms_cd = ClippingDefTest.createClippingDef();
  private static String ms_szWireless;

  /** The Wireless repository: a clip saved with a key, in a schema with an obfuscation key of its own. */
  @BeforeClass
  public static void setUpWireless() throws Exception {
    Logger.setClass("oracle.portal.wcs.util.log.DefaultLogger");
    ms_szWireless = TestDatabase.createInstalled("wireless");
    // The later tests depend on this row: ms_cd stored under ms_key in ms_szWireless.
    open(ms_szWireless).insertClippingDef(ms_cd, ms_key);
  }

  private static WcRepository open(String szUrl) throws Exception {
    return new WcConnectionCacheRepository(new WcConnectionCacheImpl(
      new WcDefaultDataSourceInfo(TestDatabase.USERNAME, TestDatabase.PASSWORD, szUrl, false)));
  }

  /** @return the Portal repository the clippings went to */
  private static String migrate(String szName, String szPrivateOption) throws Exception {
    // A separate destination per test, so one migration's rows never reach the other's checks.
    String szPortal = TestDatabase.createInstalled(szName);
    // Stripping the thin-URL prefix passes host:port:sid as the database argument.
    String[] saArgs = new String[] {
      "-sourceUsername", TestDatabase.USERNAME, "-sourcePassword", TestDatabase.PASSWORD,
      "-sourceDatabase", ms_szWireless.substring("jdbc:oracle:thin:@".length()),
      "-destUsername", TestDatabase.USERNAME, "-destPassword", TestDatabase.PASSWORD,
      "-destDatabase", szPortal.substring("jdbc:oracle:thin:@".length()),
      "-privateOption", szPrivateOption };
    // With no option the array is cut from 14 entries to its first 12, which drops
    // "-privateOption" and its null value.
    if (szPrivateOption == null) {
      String[] saStd = new String[12];
      System.arraycopy(saArgs, 0, saStd, 0, 12);
      saArgs = saStd;
    }
    RepositoryMigrationTool.main(saArgs);
    return szPortal;
  }

  @Test
  public void wirelessClippingsAreCopiedWithTheirKeys() throws Exception {
    // equalsIgnoreId because the destination may give the copy a new id.
    assertTrue(ms_cd.equalsIgnoreId(open(migrate("portal", null)).getClippingDef(ms_key)));
  }

  @Test
  public void legacyTransferCopiesTheDefinitionsAlone() throws Exception {
    WcRepository wcr = open(migrate("portal_legacy", "legacy"));
    assertTrue(ms_cd.equalsIgnoreId(wcr.getClippingDef(1)));   // the first clip of the new schema
    // A lookup by the old key must fail; catching NoClipDefFoundException is the pass case.
    try {
      wcr.getClippingDef(ms_key);
      fail("the definition kept its Wireless key");
    }
    catch (NoClipDefFoundException e) {
    }
  }
}
