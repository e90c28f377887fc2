/*
 * Checks that the -installLibrary command of Installer, run twice with ORACLE_HOME set to a
 * temporary folder, adds to config/jazn-data.xml exactly one grant for the code source
 * InstallLibrary is loaded from, together with a PropertyPermission. The existing grant must stay,
 * and a single backup of the file as it stood before the first run must be written.
 */
package oracle.portal.wcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallLibraryTest {

  @Rule
  public TemporaryFolder m_tmp = new TemporaryFolder();

  @Test
  public void installLibraryGrantsTheLibraryInJaznDataAndKeepsABackup() throws Exception {
    File fConfig = m_tmp.newFolder("config");
    File fJazn = new File(fConfig, "jazn-data.xml");
    String szJazn = "<jazn-data><jazn-policy><grant><grantee><codesource><url>file:other.jar</url>" +
                    "</codesource></grantee></grant></jazn-policy></jazn-data>";
    // an OC4J file carries a DOCTYPE, whose DTD is not fetched
    Files.write(fJazn.toPath(), ("<!DOCTYPE jazn-data PUBLIC \"JAZN-XML Data\" "
                                 + "\"http://xmlns.oracle.com/ias/dtds/jazn-data.dtd\">" + szJazn).getBytes("UTF-8"));

    // The test places jazn-data.xml under config of the folder named by this property, and the
    // finally block clears the property so later tests in the same JVM do not see it.
    System.setProperty(Installer.ORACLE_HOME_PROPNAME, m_tmp.getRoot().getPath());
    try {
      Installer.main(new String[] { "-installLibrary" });
      // The second run checks that the command can be repeated: it must neither add a second grant
      // nor overwrite the backup, as the assertions at the end count.
      Installer.main(new String[] { "-installLibrary" });
    }
    finally {
      System.clearProperty(Installer.ORACLE_HOME_PROPNAME);
    }

    // The grant's URL must equal the location of the jar or class folder that holds
    // InstallLibrary.
    String szLibrary = InstallLibrary.class.getProtectionDomain().getCodeSource().getLocation().toString();
    String szNew = new String(Files.readAllBytes(fJazn.toPath()), "UTF-8");
    assertTrue(szNew, szNew.indexOf("<url>file:other.jar</url>") > 0);
    assertTrue(szNew, szNew.indexOf("<url>" + szLibrary + "</url>") > 0);
    assertTrue(szNew, szNew.indexOf("<class>java.util.PropertyPermission</class>") > 0);
    // one grant added, one backup of the file as it was
    assertEquals(szNew.indexOf(szLibrary), szNew.lastIndexOf(szLibrary));
    String szBackup = new String(Files.readAllBytes(new File(fConfig, "jazn-data.xml.wcs.bak").toPath()), "UTF-8");
    assertTrue(szBackup, szBackup.endsWith(szJazn));
    // Only the file itself and its .wcs.bak backup may remain in config.
    assertEquals(2, fConfig.list().length);
  }
}
