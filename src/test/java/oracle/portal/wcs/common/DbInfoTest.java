/*
 * Round-trips the repository settings through DbInfo's string form, the hidden field the Studio
 * reads back. The string must not show the password or any wcr.db name. After the context is
 * cleared, the string parsed and toAppContext called, the key "0", the URL and the password must
 * return and reconnect must be set, while the proxy host must not be carried over.
 */
package oracle.portal.wcs.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DbInfoTest {

  @Test
  public void repositorySettingsReachTheStudioHidden() {
    ApplicationContext appCtx = ApplicationContext.getInstance();
    appCtx.setProperty("0", "3");
    appCtx.setProperty("wcr.db.url", "jdbc:oracle:thin:@db:5432:wc");
    appCtx.setProperty("wcr.db.password", "tiger");
    appCtx.setProperty("wcs.http.proxy.host", "proxy");

    // the hidden field of the edit page, read back by the Studio
    String szField = new DbInfo().toString();
    assertTrue(szField, szField.indexOf("tiger") < 0 && szField.indexOf("wcr.db") < 0);
    // Clearing first proves the values below come from the string and not from leftovers in the
    // singleton.
    appCtx.clear();
    DbInfo dbInfo = new DbInfo(szField);
    dbInfo.setDbReconnect(true);
    dbInfo.toAppContext();

    assertEquals("3", appCtx.getProperty("0"));
    assertEquals("jdbc:oracle:thin:@db:5432:wc", appCtx.getProperty("wcr.db.url"));
    assertEquals("tiger", appCtx.getProperty("wcr.db.password"));
    assertTrue(appCtx.isTrue("wcr.db.reconnect"));
    assertEquals(null, appCtx.getProperty("wcs.http.proxy.host"));
    appCtx.clear();
  }
}
