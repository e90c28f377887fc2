/*
 * Runs the admin repository against a test database. One clip definition is inserted and two
 * render entries are logged ten days apart. They are then found by clip id, URL, domain and user,
 * and removed by age, by user and by a full purge.
 */
package oracle.webclipping.admin.repository;

import static org.junit.Assert.assertEquals;

import java.sql.Date;

import oracle.portal.wcs.DefaultClippingKey;
import oracle.portal.wcs.repository.BusinessLogEntry;
import oracle.portal.wcs.repository.ClippingDefTest;
import oracle.portal.wcs.repository.TestDatabase;
import oracle.portal.wcs.repository.WcConnectionCacheImpl;
import oracle.portal.wcs.repository.WcDefaultDataSourceInfo;
import oracle.portal.wcs.util.log.Logger;

import org.junit.Test;

public class DefaultAdminWcDbRepositoryTest {

  /**
   * Milliseconds in a day: 24 * 3600 * 1000 = 86,400,000.
   */
  private static final long DAY = 24L * 3600 * 1000;

  private static void log(AdminWcRepository repos, int iClipId, String szUser, long lStart) {
    BusinessLogEntry entry = new BusinessLogEntry(iClipId);
    entry.setRenderUser(szUser);
    entry.setStartTime(lStart);
    entry.setStopTime(lStart + 500);
    entry.setLatency(120);
    repos.log(entry);
  }

  @Test
  public void renderEventsAreLoggedQueriedAndPurged() throws Exception {
    Logger.setClass("oracle.portal.wcs.util.log.DefaultLogger");
    Logger.instance.setLogLevel("WARNING");
    // Repository over a connection cache on a freshly installed test database.
    AdminWcRepository repos = new DefaultAdminWcDbRepository(new WcConnectionCacheImpl(
      new WcDefaultDataSourceInfo(TestDatabase.USERNAME, TestDatabase.PASSWORD,
                                  TestDatabase.createInstalled("admin"), false)));
    // a clip of http://portal.example.com/login
    int iClipId = repos.insertClippingDef(ClippingDefTest.createClippingDef(),
                                          new DefaultClippingKey("prov", "1", "inst"));
    long lNow = System.currentTimeMillis();
    // The first entry is ten days old and the second is current, so a cutoff one day back falls
    // between them.
    log(repos, iClipId, "scott", lNow - 10 * DAY);
    log(repos, iClipId, "adams", lNow);

    assertEquals(2, repos.findLogEntriesByClipId(iClipId).size());
    // The URL and domain queries find both entries through the clip definition they belong to.
    assertEquals(2, repos.findLogEntriesByURL("http://portal.example.com/login").size());
    assertEquals(2, repos.findLogEntriesByDomain("portal.example.com").size());
    AdminBusinessLogEntry entry = (AdminBusinessLogEntry) repos.findLogEntriesByUser("scott").get(0);
    assertEquals(iClipId, entry.getClipId());
    assertEquals(120, entry.getLatency());

    // A cutoff one day before now removes only the ten-day-old entry, leaving the current one.
    repos.removeLogEntriesByTime(new Date(lNow - DAY), true, true);
    assertEquals("adams", ((AdminBusinessLogEntry) repos.findLogEntriesByClipId(iClipId).get(0)).getRenderUser());
    repos.removeLogEntriesByUser("adams");
    assertEquals(0, repos.findLogEntriesByClipId(iClipId).size());
    // A fresh entry is logged so that purgeLog has something to remove.
    log(repos, iClipId, "scott", lNow);
    repos.purgeLog();
    assertEquals(0, repos.findLogEntriesByUser("scott").size());
  }
}
