/*
 * Drives Installer's -installSchema command against an empty test database. The repository status
 * is read before and after through WcRepositoryUtils.main, whose printed "test result = " line
 * status() captures by swapping System.out.
 */
package oracle.portal.wcs;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.repository.TestDatabase;
import oracle.portal.wcs.repository.WcRepositoryUtils;

import org.junit.Test;

public class InstallerTest {

  /** @return the status that WcRepositoryUtils.main prints for a database */
  private static String status(String szUrl) {
    PrintStream out = System.out;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // Autoflush makes each println that main writes reach baos before the buffer is read below.
    System.setOut(new PrintStream(baos, true));
    try {
      WcRepositoryUtils.main(new String[] { szUrl, TestDatabase.USERNAME, TestDatabase.PASSWORD });
    }
    finally {
      System.setOut(out);
      ApplicationContext.getInstance().remove("wcr.db.url");   // main leaves its database there
    }
    String szOut = baos.toString();
    // Keeps the text from the status line to the end; if main printed no such line, indexOf gives
    // -1 and substring throws.
    return szOut.substring(szOut.indexOf("test result = ")).trim();
  }

  @Test
  public void installSchemaMakesAnEmptyDatabaseAReadyRepository() throws Exception {
    String szUrl = TestDatabase.createEmpty("installer");
    assertEquals("test result = " + WcRepositoryUtils.DB_USER_SCHEMA_EMPTY, status(szUrl));

    Installer.main(new String[] { "-installSchema", "-username", TestDatabase.USERNAME,
                                  "-password", TestDatabase.PASSWORD, "-dburl", szUrl });
    assertEquals("test result = " + WcRepositoryUtils.DB_USER_TEST_SUCCEED, status(szUrl));
  }
}
