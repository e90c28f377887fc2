/*
 * Runs the connection-cache database repository against a freshly created database with the schema
 * installed. It covers inserting, finding, updating and removing clipping definitions, per-user
 * customizations, removal of a portlet instance, a JNDI-bound data source, and refusal of a
 * database without the schema. setUp builds one repository in ms_repos that most tests share, and
 * each test uses its own instance name so their rows stay apart. createClippingDef builds a
 * two-page clipping, a login followed by a quote page, and getSymbol reads the symbol parameter
 * back from the second page.
 */
package oracle.portal.wcs.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;

import oracle.jdbc.pool.OracleDataSource;
import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.DefaultClippingKey;
import oracle.portal.wcs.LocalWeb;
import oracle.portal.wcs.transport.http.DefaultHttpInputContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.webclipping.data.WcResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class WcConnectionCacheRepositoryTest {

  private static WcRepository ms_repos;

  @BeforeClass
  public static void setUp() throws Exception {
    Logger.setClass("oracle.portal.wcs.util.log.DefaultLogger");
    Logger.instance.setLogLevel("WARNING");
    // Built once per class. TestDatabase drops and recreates the database, so every run starts
    // from an empty schema.
    ms_repos = connect(TestDatabase.createInstalled("repository"));
  }

  /** @return the repository of a database, built as PortalApplicationContextListener builds type 3 */
  static WcRepository connect(String szUrl) throws Exception {
    // Connecting to a database without the schema throws RepositoryNotInstalledException, as the
    // last test shows, so a bad URL fails here and not on first use.
    return new WcConnectionCacheRepository(new WcConnectionCacheImpl(
      new WcDefaultDataSourceInfo(TestDatabase.USERNAME, TestDatabase.PASSWORD, szUrl, false)));
  }

  /** A clipping of the second of two pages: a login form behind basic authentication, then the quotes. */
  static ClippingDef createClippingDef() {
    Hashtable htParams = new Hashtable();
    htParams.put("user", new String[] { "scott" });
    htParams.put("pw", new String[] { "s3cret" });
    DefaultHttpInputContext hicLogin = new DefaultHttpInputContext("http://quotes.test/login",
      htParams, new Hashtable(), "post");
    hicLogin.setRequestEncoding("UTF-8");
    hicLogin.setAuthType("Basic");
    hicLogin.setAuthRealm("quotes");
    hicLogin.setAuthUsername("scott");
    hicLogin.setAuthPassword("tiger");
    htParams = new Hashtable();
    htParams.put("symbol", new String[] { "ORCL" });
    Vector vctPages = new Vector();
    vctPages.add(hicLogin);
    DefaultHttpInputContext hicQuote = new DefaultHttpInputContext("http://quotes.test/quote",
      htParams, new Hashtable(), "get");
    hicQuote.setRequestEncoding("UTF-8");
    vctPages.add(hicQuote);
    ClippingDef cd = new ClippingDef("/html/body/table", "<table>", "Quotes", 30000, 60, vctPages);
    // One entry per page, in page order. The blank first entry belongs to the login page, and the
    // second makes symbol on the quote page customizable with the display name Symbol and its
    // default.
    cd.updateParams(new String[] { " ", "symbol&1&Symbol&ORCL" });
    WcResultSet rs = new WcResultSet();
    rs.accept(WcClipElementDataHandler.getInstance(), new WcClipElement("html/body/table/tr/td", "price", 0));
    cd.setScrapingDef(new ScrapingDef(rs));
    return cd;
  }

  private static String getSymbol(ClippingDef cd) {
    Vector vctPages = new Vector();
    for (java.util.Enumeration e = cd.getBrowseUrls(); e.hasMoreElements(); )
      vctPages.add(e.nextElement());
    // Index 1 is the quote page, the second one added in createClippingDef.
    return ((WcrBrowseUrl) vctPages.get(1)).getParameter("symbol").getValue();
  }

  @Test
  public void clipIsFoundByKeyAndIdUpdatedAndRemoved() throws Exception {
    ClippingKey ckDefaults = new DefaultClippingKey("prov", "1", "quotes");
    ClippingDef cd = createClippingDef();
    // The key has no user, so the clip is stored as the instance's edit defaults that users
    // without a clip of their own fall back to.
    int iClipId = ms_repos.insertClippingDef(cd, ckDefaults);

    // a user without a clip of his own sees the edit defaults' clip, passwords and parameters decrypted
    ClippingDef cdFound = ms_repos.getClippingDef(new DefaultClippingKey("prov", "1", "quotes", "joe"));
    assertEquals(iClipId, cdFound.getClippingId());
    assertTrue(cdFound.isCreatedByEditDefault());
    // equalsIgnoreId is used because the stored copy carries the id assigned by insert, while cd
    // does not.
    assertTrue(cd.equalsIgnoreId(cdFound));
    assertTrue(cd.equalsIgnoreId(ms_repos.getClippingDef(iClipId)));

    // The first, third and last arguments are checked below as title, timeout and render type.
    ms_repos.updateClippingDefProperties(ckDefaults, "Stocks", "Stock prices", 5000, 3, 30, 2);
    ms_repos.updateClippingDefLocator(ckDefaults, "/html/body/div", "<div>");
    cdFound = ms_repos.getClippingDef(iClipId);
    assertEquals("Stocks", cdFound.getTitle());
    assertEquals(5000, cdFound.getTimeout());
    assertEquals(2, cdFound.getRenderType());
    assertEquals("/html/body/div", cdFound.getPath());

    // After removal, a lookup by id throws NoClipDefFoundException rather than returning null.
    ms_repos.removeClippingDef(ckDefaults);
    try {
      ms_repos.getClippingDef(iClipId);
      fail("found a removed clip");
    }
    catch (NoClipDefFoundException expected) {
    }
  }

  @Test
  public void userCustomizationIsSavedAndRevertedWithoutTouchingTheDefaults() throws Exception {
    ClippingKey ckUser = new DefaultClippingKey("prov", "1", "custom", "joe");
    ms_repos.insertClippingDef(createClippingDef(), new DefaultClippingKey("prov", "1", "custom"));
    Hashtable htCusts = new Hashtable();
    // The customization key pairs page index 1 with the parameter name, which addresses symbol on
    // the quote page.
    htCusts.put(WcrUrlParameter.hashUnique(1, "symbol"), "IBM");
    ms_repos.insertClippingCusts(ckUser, htCusts);

    ClippingDef cd = ms_repos.getClippingDef(ckUser);
    assertTrue(cd.isCustomized());
    assertEquals("IBM", getSymbol(cd));
    // Another user of the same instance still sees the default, so customizations stay per user.
    assertEquals("ORCL", getSymbol(ms_repos.getClippingDef(new DefaultClippingKey("prov", "1", "custom", "ann"))));

    // revert to default, as WcProviderEngine.revertToDefault does: the user has no clip of his own
    try {
      // The user holds only customizations and no clip of his own, so removal throws and the
      // defaults are left in place; removeClippingCusts below is what reverts him.
      ms_repos.removeClippingDef(ckUser);
      fail("removed the edit defaults' clip for a user");
    }
    catch (NoClipDefFoundException expected) {
    }
    ms_repos.removeClippingCusts(ckUser);
    cd = ms_repos.getClippingDef(ckUser);
    assertFalse(cd.isCustomized());
    assertEquals("ORCL", getSymbol(cd));
  }

  @Test
  public void deregisteredInstanceLosesItsClips() throws Exception {
    ClippingKey ckUser = new DefaultClippingKey("prov", "1", "gone", "joe");
    // The instance is registered before its clip is stored, so removePortletInstance below also
    // takes the clips filed under that instance.
    ms_repos.insertPortletInstance(ckUser);
    int iClipId = ms_repos.insertClippingDef(createClippingDef(), ckUser);
    assertEquals(iClipId, ms_repos.getClippingDef(ckUser).getClippingId());

    ms_repos.removePortletInstance(ckUser);
    try {
      ms_repos.getClippingDef(ckUser);
      fail("found the clip of a removed instance");
    }
    catch (NoClipDefFoundException expected) {
    }
  }

  @Test
  public void aClipIsStoredThroughAJndiDataSource() throws Exception {
    // repository type 1: the data source of a JdbcDbInformation's connectionName, bound as WEB-INF/jetty-env.xml binds it
    String szUrl = TestDatabase.createInstalled("jndi");
    OracleDataSource ds = new OracleDataSource();
    ds.setURL(szUrl);
    ds.setUser(TestDatabase.USERNAME);
    ds.setPassword(TestDatabase.PASSWORD);
    // The data source is bound under the name the repository looks up. The system property then
    // makes new initial contexts come from LocalWeb.Jndi.
    LocalWeb.Jndi.ENV.put("jdbc/WebClippingDS", ds);
    System.setProperty(Context.INITIAL_CONTEXT_FACTORY, LocalWeb.Jndi.class.getName());
    try {
      WcRepository repos = new WcJdbcRepository(new WcJdbcDataSourceImpl(new WcJdbcDataSourceInfo("jdbc/WebClippingDS", false)));
      ClippingKey ck = new DefaultClippingKey("prov", "1", "jndi");
      int iClipId = repos.insertClippingDef(createClippingDef(), ck);
      // The clip is read back through a separate connection-cache repository on the same URL,
      // which shows that the row went to that database.
      assertEquals(iClipId, connect(szUrl).getClippingDef(ck).getClippingId());
    }
    finally {
      // Cleared in finally so that later tests do not resolve names through the test JNDI factory.
      System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
    }
  }

  @Test(expected = RepositoryNotInstalledException.class)
  public void databaseWithoutTheSchemaIsNotARepository() throws Exception {
    connect(TestDatabase.createEmpty("noschema"));
  }
}
