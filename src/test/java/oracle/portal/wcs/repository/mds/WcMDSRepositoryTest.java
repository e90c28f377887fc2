/*
 * Tests the repository that PortalApplicationContextListener sets up for repository type 0, stored
 * in a temporary folder that lasts for the whole class. Clippings come from importDef of CLIP_DEF,
 * a one-URL definition with the customizable parameters q and lang; newClippingDef swaps the title
 * in by replacing text. The tests share the repository registered in WcEngine and each uses its
 * own instance name. The restart test builds the repository again over the same folder to check
 * that data and the key persist, and tearDown unregisters it and clears the shared
 * ApplicationContext.
 */
package oracle.portal.wcs.repository.mds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.DefaultClippingKey;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.common.PortalApplicationContextListener;
import oracle.portal.wcs.engine.WcEngine;
import oracle.portal.wcs.engine.WcProviderEngine;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.repository.NoClipDefFoundException;
import oracle.portal.wcs.repository.ScrapingDef;
import oracle.portal.wcs.repository.WcRepository;
import oracle.portal.wcs.repository.WcRepositoryUtils;
import oracle.portal.wcs.repository.WcrBrowseUrl;
import oracle.portal.wcs.repository.WcrUrlParameter;
import oracle.portal.wcs.util.RenderTypeUtil;
import oracle.portal.wcs.util.log.Logger;
import oracle.webclipping.data.WcNameValue;
import oracle.webclipping.data.WcRecord;
import oracle.webclipping.data.WcResultSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WcMDSRepositoryTest {

  @ClassRule
  public static TemporaryFolder ms_tmp = new TemporaryFolder();

  // one url with the customizable parameters q and lang
  private static final String CLIP_DEF =
      "<clippingDef xmlns='http://xmlns.oracle.com/webclipping' version='1.0'>"
    + "<title><![CDATA[News]]></title><timeout>5000</timeout><maxTries>1</maxTries><expiration>0</expiration>"
    + "<path><![CDATA[/html/body]]></path>"
    + "<url uri='http://example.com/search' method='GET' encoding='UTF-8'>"
    + "<param name='q'><default><![CDATA[java]]></default><usage>UrlParam</usage><encrypted>false</encrypted>"
    + "<customizable displayName='Query'><map paramName='1'/></customizable></param>"
    + "<param name='lang'><default><![CDATA[en]]></default><usage>UrlParam</usage><encrypted>false</encrypted>"
    + "<customizable displayName='Language'><map paramName='2'/></customizable></param>"
    + "</url></clippingDef>";

  @BeforeClass
  public static void setUpRepository() throws Exception {
    Logger.setClass("oracle.portal.wcs.util.log.DefaultLogger");
    // The repository is registered in WcEngine, and the tests fetch it from there rather than
    // keeping the returned value.
    createRepository(ms_tmp.getRoot());
  }

  @AfterClass
  public static void tearDownRepository() {
    WcEngine.setRepository(null);
    // Clearing the shared context keeps these settings and the generated key from leaking into
    // other test classes.
    ApplicationContext.getInstance().clear();
  }

  /** The repository as the listener makes it for repository type 0. */
  private static WcRepository createRepository(File folder) {
    ApplicationContext ac = ApplicationContext.getInstance();
    ac.setProperty("wc.repository.mds.config.location", folder.getPath());
    ac.setProperty("0", "0");
    ac.setProperty("wcr.db.reconnect", "true");
    // setRepository reads the properties set above and registers its result with WcEngine, so
    // calling it again replaces the shared repository.
    PortalApplicationContextListener.setRepository();
    return WcEngine.getRepository();
  }

  private static ClippingDef newClippingDef(String szTitle) throws Exception {
    // "News" occurs only in the title of CLIP_DEF, so the replacement changes nothing else.
    return ClippingDef.importDef(new ByteArrayInputStream(
        CLIP_DEF.replace("News", szTitle).getBytes(StandardCharsets.UTF_8)));
  }

  /** @return the edit defaults key of a new instance holding a clipping titled News. */
  private static ClippingKey insert(String szInstance) throws Exception {
    ClippingKey ck = new DefaultClippingKey("prov", "1", szInstance);
    // The key has no user, so the clipping becomes the instance's edit defaults.
    WcEngine.getRepository().insertClippingDef(newClippingDef("News"), ck);
    return ck;
  }

  private static WcrUrlParameter getParam(ClippingDef cd, String szName) {
    // CLIP_DEF has a single URL, so the first browse URL holds both q and lang.
    return ((WcrBrowseUrl) cd.getBrowseUrls().nextElement()).getParameter(szName);
  }

  @Test
  public void aClippingIsInsertedAndLookedUpByKeyAndById() throws Exception {
    WcRepository repos = WcEngine.getRepository();
    ClippingKey ck = new DefaultClippingKey("prov", "1", "lookup");
    int iId = repos.insertClippingDef(newClippingDef("News"), ck);

    // a user without a clipping of his own gets the edit defaults
    ClippingDef cd = repos.getClippingDef(new DefaultClippingKey("prov", "1", "lookup", "bob"));
    assertEquals("News", cd.getTitle());
    assertEquals(iId, cd.getClippingId());
    assertEquals("-", cd.getCreator());
    assertEquals("java", getParam(cd, "q").getValue());
    assertFalse(cd.isCustomized());
    assertEquals("News", repos.getClippingDef(iId).getTitle());

    // his own clipping comes first
    repos.insertClippingDef(newClippingDef("Mine"), new DefaultClippingKey("prov", "1", "lookup", "bob"));
    assertEquals("Mine", repos.getClippingDef(new DefaultClippingKey("prov", "1", "lookup", "bob")).getTitle());
    // Adding the user's own clipping leaves the edit defaults untouched.
    assertEquals("News", repos.getClippingDef(ck).getTitle());
  }

  @Test
  public void aUserCustomizesAndReverts() throws Exception {
    WcRepository repos = WcEngine.getRepository();
    ClippingKey ck = insert("cust");
    ClippingKey ckUser = new DefaultClippingKey("prov", "1", "cust", "bob");
    Hashtable htCusts = new Hashtable();
    // Keys pair page index 0 with the parameter name.
    htCusts.put(WcrUrlParameter.hashUnique(0, "q"), "jdk");
    htCusts.put(WcrUrlParameter.hashUnique(0, "lang"), "fr");
    repos.insertClippingCusts(ckUser, htCusts);
    htCusts.clear();
    htCusts.put(WcrUrlParameter.hashUnique(0, "q"), "jvm");
    // This second insert carries only q, yet lang keeps "fr" below, so a later insert merges into
    // the user's existing customizations instead of replacing them.
    repos.insertClippingCusts(ckUser, htCusts);

    ClippingDef cd = repos.getClippingDef(ckUser);
    assertTrue(cd.isCustomized());
    assertEquals("jvm", getParam(cd, "q").getValue());
    assertEquals("fr", getParam(cd, "lang").getValue());
    assertEquals("java", getParam(repos.getClippingDef(ck), "q").getValue());

    // Reverting goes through the engine, as a portlet would; afterwards the user sees the defaults
    // again.
    WcProviderEngine.getInstance().revertToDefault(ckUser);
    cd = repos.getClippingDef(ckUser);
    assertFalse(cd.isCustomized());
    assertEquals("java", getParam(cd, "q").getValue());
  }

  @Test
  public void theEditDefaultsAreUpdated() throws Exception {
    WcRepository repos = WcEngine.getRepository();
    ClippingKey ck = insert("update");
    repos.updateClippingDefProperties(ck, "Weather", "Today", 9000, 3, 60,
        RenderTypeUtil.PORTLET_RENDER_TYPE_INLINE);
    // a re-find for a user without a clipping of his own updates the edit defaults
    repos.updateClippingDefLocator(new DefaultClippingKey("prov", "1", "update", "bob"), "/html/body/table", "sig2");
    Hashtable htUpdate = new Hashtable();
    // The entry is keyed by URL index "0" and uses the same name&flag&display name&default form as
    // updateParams; lang is not mentioned and keeps "en".
    htUpdate.put("0", "q&1&Search&kotlin");
    repos.updateDefUrlParameters(ck, htUpdate);

    ClippingDef cd = repos.getClippingDef(ck);
    assertEquals("Weather", cd.getTitle());
    assertEquals("Today", cd.getDescription());
    assertEquals(9000, cd.getTimeout());
    assertEquals(3, cd.getMaxTries());
    assertEquals(60, cd.getExpiration());
    assertEquals(RenderTypeUtil.PORTLET_RENDER_TYPE_INLINE, cd.getRenderType());
    assertEquals("/html/body/table", cd.getPath());
    assertEquals("sig2", cd.getSignature());
    WcrUrlParameter param = getParam(cd, "q");
    assertEquals("kotlin", param.getValue());
    assertEquals("Search", param.getUserFriendlyName());
    assertEquals("en", getParam(cd, "lang").getValue());
  }

  @Test
  public void aRemovedClippingIsGone() throws Exception {
    WcRepository repos = WcEngine.getRepository();
    ClippingKey ck = insert("remove");
    // The id is captured before removal so the lookup by id can be checked to fail as well.
    int iId = repos.getClippingDef(ck).getClippingId();
    repos.removeClippingDef(ck);
    try {
      repos.getClippingDef(ck);
      fail("clipping still there");
    }
    catch (NoClipDefFoundException e) {
    }
    try {
      repos.getClippingDef(iId);
      fail("clipping still there by id");
    }
    catch (NoClipDefFoundException e) {
    }
    try {
      // Removing a clipping that is already gone throws instead of passing silently.
      repos.removeClippingDef(ck);
      fail("removed twice");
    }
    catch (NoClipDefFoundException e) {
    }
  }

  @Test
  public void theElementPathsAreKeptWithTheClipping() throws Exception {
    WcRepository repos = WcEngine.getRepository();
    // A result set built by hand: one record holding one name-value for the path /html/body/p.
    WcRecord rec = new WcRecord();
    WcNameValue nv = new WcNameValue("/html/body/p");
    nv.add("text");
    rec.add(nv);
    WcResultSet rs = new WcResultSet();
    rs.add(rec);
    ClippingDef cd = newClippingDef("Paths");
    cd.setScrapingDef(new ScrapingDef(rs));
    ClippingKey ck = new DefaultClippingKey("prov", "1", "paths");
    int iId = repos.insertClippingDef(cd, ck);
    int iOther = repos.insertClippingDef(newClippingDef("Other"), new DefaultClippingKey("prov", "1", "other"));

    assertEquals(cd.getScrapingDef(), repos.getScrapingDef(iId));
    assertNotNull(repos.getClippingDef(ck).getScrapingDef());
    // getScrapingDef returns null, not an exception, for a clipping stored without one and for a
    // removed one.
    assertNull(repos.getScrapingDef(iOther));

    repos.removeClippingDef(ck);
    assertNull(repos.getScrapingDef(iId));
  }

  @Test
  public void theRepositoryKeepsItsDataAndKeyOverARestart() throws Exception {
    WcRepository repos = WcEngine.getRepository();
    ClippingKey ck = insert("restart");
    ClippingKey ckUser = new DefaultClippingKey("prov", "1", "restart", "bob");
    repos.updateClippingDefProperties(ck, "Weather", "", 5000, 1, 0, RenderTypeUtil.PORTLET_RENDER_TYPE_NONE);
    Hashtable htCusts = new Hashtable();
    htCusts.put(WcrUrlParameter.hashUnique(0, "q"), "jdk");
    repos.insertClippingCusts(ckUser, htCusts);
    ApplicationContext ac = ApplicationContext.getInstance();
    // The listener put a key into the context when it built the repository.
    String szKey = ac.getProperty("wcs.obfuscation.key");
    assertNotNull(szKey);
    // the security vault was seeded at start
    assertEquals(0, repos.getClippingDef(0).getClippingId());

    // The key is dropped from the context so the rebuilt repository has to restore it from the
    // folder; the next assertion checks that the same key comes back.
    ac.remove("wcs.obfuscation.key");
    repos = createRepository(ms_tmp.getRoot());
    assertEquals(szKey, ac.getProperty("wcs.obfuscation.key"));
    ClippingDef cd = repos.getClippingDef(ckUser);
    assertEquals("Weather", cd.getTitle());
    assertEquals("jdk", getParam(cd, "q").getValue());
    assertEquals("en", getParam(cd, "lang").getValue());   // decrypted with the kept key
  }

  @Test
  public void aLocationThatIsNoFolderGivesNoRepository() throws Exception {
    ApplicationContext ac = ApplicationContext.getInstance();
    // The location names a folder that does not exist under the temporary root.
    createRepository(new File(ms_tmp.getRoot(), "missing"));
    assertEquals("false", ac.getProperty("wc.repository.mds.config.status"));
    assertEquals(WcRepositoryUtils.MDS_CONFIGFILE_NOT_EXIST, WcRepositoryUtils.testDbConnection(ac));
  }
}
