/*
 * Tests that a clipping definition survives XML export and import, and how parameter-update
 * strings are parsed. Both tests start from createClippingDef, a single page reached by a POST
 * form with two parameters and basic-auth credentials. setUp must run first because it installs
 * the logger and puts a key into the shared ApplicationContext, which the export and import here
 * read.
 */
package oracle.portal.wcs.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.transport.http.DefaultHttpInputContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.webclipping.data.WcResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class ClippingDefTest {

  @BeforeClass
  public static void setUp() {
    Logger.setClass("oracle.portal.wcs.util.log.DefaultLogger");
    Logger.instance.setLogLevel("WARNING");
    // Set once before any test, so every export and import in this class finds a key in the shared
    // context.
    ApplicationContext.getInstance().setProperty("wcs.obfuscation.key", "0123456789abcdef01234567");
  }

  /** A clipping of a page reached by a login form, as the Studio makes it. */
  public static ClippingDef createClippingDef() {
    Hashtable htParams = new Hashtable();
    htParams.put("user", new String[] { "scott" });
    htParams.put("pw", new String[] { "s3cret" });
    DefaultHttpInputContext hic = new DefaultHttpInputContext("http://portal.example.com/login",
        htParams, new Hashtable(), "post");
    hic.setRequestEncoding("UTF-8");
    hic.setAuthType("Basic");
    hic.setAuthRealm("wc");
    hic.setAuthUsername("scott");
    hic.setAuthPassword("tiger");
    return new ClippingDef("/html/body/table", "<table>", "Quotes", 30000, 60, hic);
  }

  @Test
  public void exportedDefinitionImportsBackEqual() throws Exception {
    ClippingDef cd = createClippingDef();
    cd.setDescription("Stock quotes");
    WcResultSet rs = new WcResultSet();
    rs.accept(WcClipElementDataHandler.getInstance(), new WcClipElement("html/body/a/text", "link", 0));
    cd.setScrapingDef(new ScrapingDef(rs));

    String szXml = ClippingDef.toXML(cd.exportDef(true));
    // Neither the password value nor the signature may appear as plain text in the exported XML;
    // on failure the message shows the XML.
    assertTrue(szXml, szXml.indexOf("s3cret") < 0 && szXml.indexOf("<table>") < 0);

    ClippingDef cdImported = ClippingDef.importDef(new ByteArrayInputStream(szXml.getBytes("UTF-8")), true);
    // Equality covers the whole definition, including the scraping definition set above; the next
    // assertion checks that the password value comes back readable.
    assertEquals(cd, cdImported);
    assertEquals("s3cret", ((WcrBrowseUrl) cdImported.getBrowseUrls().nextElement())
        .getParameter("pw").getDefValue());
  }

  @Test
  public void updateStringsMakeParametersCustomizable() {
    ClippingDef cd = createClippingDef();
    // Entries are separated by "$" and fields by "&": name, customizable flag, display name,
    // default value. Plus signs and percent escapes are decoded, so "Your+name" becomes "Your
    // name" and "caf%C3%A9" becomes café. The pw entry has flag false and no default field, which
    // leaves its default empty.
    cd.updateParams(new String[] { "user&1&Your+name&caf%C3%A9$pw&false&Password" });

    WcrBrowseUrl wbu = (WcrBrowseUrl) cd.getBrowseUrls().nextElement();
    WcrUrlParameter user = wbu.getParameter("user");
    assertEquals(1, user.getCustomizable());
    assertEquals("Your name", user.getUserFriendlyName());
    assertEquals("caf\u00e9", user.getDefValue());
    WcrUrlParameter pw = wbu.getParameter("pw");
    assertEquals(0, pw.getCustomizable());
    assertEquals("", pw.getDefValue());
    Enumeration eNum = cd.getCustomizableParameters();
    // Only user was made customizable, so the enumeration must yield that same object once and
    // then end.
    assertTrue(eNum.hasMoreElements() && eNum.nextElement() == user && !eNum.hasMoreElements());
  }
}
