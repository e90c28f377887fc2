package oracle.portal.wcs.provider;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.portal.wcs.DefaultClippingKey;
import oracle.portal.wcs.LocalWeb;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.engine.WcEngine;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.transport.http.DefaultHttpInputContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * What the portal stand-in asks of the provider beyond showing and editing a
 * clip: the pages browsed inside an inline clip, a user's login to an external
 * application, the life of a portlet instance, the portal's cache, and the
 * URL-Services edit page.  The web app runs in Jetty over a database of its
 * own; the clipped pages come from a server of the test, /app/* from an
 * application that wants a login (form or HTTP Basic).
 */
public class WcProviderPortalTest {

  /**
   * The test's web server: LocalWeb's static pages plus the /app application that wants a login;
   * one for the whole class.
   */
  private static HttpServer ms_site;
  private static String ms_szProvider;
  private static String ms_szSite;

  @BeforeClass
  public static void start() throws Exception {
    ms_site = LocalWeb.start(LocalWeb.pages());
    // /app answers in three ways. /app/login sets the sid cookie only for the right form fields;
    // any other path shows ann's page for that cookie or for HTTP Basic ann:secret; everything
    // else gets a 401.
    ms_site.createContext("/app", new HttpHandler() {
      public void handle(HttpExchange x) throws IOException {
        String szPath = x.getRequestURI().getPath();
        String szCookie = x.getRequestHeaders().getFirst("Cookie");
        String szAuth = x.getRequestHeaders().getFirst("Authorization");
        if (szPath.equals("/app/login")) {
          String szForm = new String(x.getRequestBody().readAllBytes(), "UTF-8");
          // The login page answers 200 whether the form matched or not; only the cookie tells a
          // good login from a bad one.
          if (szForm.indexOf("user=ann") >= 0 && szForm.indexOf("pass=secret") >= 0)
            x.getResponseHeaders().add("Set-Cookie", "sid=ann; Path=/");
          LocalWeb.send(x, 200, "text/html", "<html><body>Welcome</body></html>".getBytes());
        }
        else if ((szCookie != null && szCookie.indexOf("sid=ann") >= 0)
                 || ("Basic " + Base64.getEncoder().encodeToString("ann:secret".getBytes())).equals(szAuth))
          LocalWeb.send(x, 200, "text/html", "<html><body><p>Mail of ann <a href=\"next.html\">next</a></p></body></html>".getBytes());
        else {
          // The challenge lets a client that speaks HTTP Basic retry with credentials.
          x.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"app\"");
          LocalWeb.send(x, 401, "text/html", "<html><body>Who are you?</body></html>".getBytes());
        }
      }
    });
    // Page A links to b.html relatively, so the provider must resolve the link against the page's
    // own URL.
    LocalWeb.PAGES.put("/a.html", page("Page A <a href=\"b.html\">to B</a>"));
    LocalWeb.PAGES.put("/b.html", page("Page B"));
    // Turns off the rewriting of image links for every clip in this class; it is put before the
    // web app starts.
    LocalWeb.Jndi.ENV.put("java:comp/env/oracle/webclipping/rewriteImageLink", Boolean.FALSE);
    ms_szSite = LocalWeb.base(ms_site);
    ms_szProvider = TestWebApp.start("portal");
  }

  @AfterClass
  public static void stop() throws Exception {
    // The web app stops before the site server it clips from.
    TestWebApp.stop();
    LocalWeb.stop(ms_site);
  }

  private static Object[] page(String szText) {
    return new Object[] { "text/html", "<html><body><p>" + szText + "</p></body></html>" };
  }

  /**
   * Stores the clipping of a whole page for all users of the portlet instance.
   * @return the id of the clip
   */
  private static int storeClipping(String szInstance, String szPage, int iRenderType) throws Exception {
    // Both tables are empty: no parameters and no headers.
    DefaultHttpInputContext hic = new DefaultHttpInputContext(ms_szSite + szPage, new Hashtable(), new Hashtable(), "get");
    // Path "/" clips the whole page, with an empty signature; the instance name serves as the
    // title.
    ClippingDef cd = new ClippingDef("/", "", szInstance, 30000, 60, hic);
    cd.setRenderType(iRenderType);
    // A key with no user is the edit defaults, seen by every user who has no clip of his own.
    return WcEngine.getRepository().insertClippingDef(cd, new DefaultClippingKey(TestWebApp.SERVICE, "1", szInstance));
  }

  /** @return the page of the portal's URL (the provider's and the query) */
  private static String get(HttpClient hc, String szUrl) throws Exception {
    HttpResponse<String> resp = hc.send(HttpRequest.newBuilder(URI.create(szUrl)).build(),
                                        HttpResponse.BodyHandlers.ofString());
    // Status and body in one string, so an assertion checks both and prints both when it fails.
    return resp.statusCode() + " " + resp.body();
  }

  private static HttpClient browser() {
    // Each browser keeps its own cookies, so separate browser() calls act as separate sessions.
    return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
  }

  /** @return the first link of the page whose URL contains szPart */
  private static String link(String szPage, String szPart) {
    // Matching ignores case, and the part is quoted so "." and "?" match literally.
    Matcher m = Pattern.compile("(?i)href=\"([^\"]*" + Pattern.quote(szPart) + "[^\"]*)\"").matcher(szPage);
    assertTrue(szPage, m.find());
    // HTML writes & inside attributes as &amp;; this turns it back into a usable URL.
    return m.group(1).replaceAll("&amp;", "&");
  }

  @Test
  public void theLinksOfAnInlineClipBrowseInsideThePortletWithBackAndForward() throws Exception {
    // Render type 3 keeps the clip's links inside the portlet.
    storeClipping("inline", "/a.html", 3);
    HttpClient hc = browser();
    String szShow = ms_szProvider + "?_portletid=1&_instance=inline&_user=alice";
    String szPage = get(hc, szShow);
    assertTrue(szPage, szPage.indexOf("Page A") > 0);

    // The rewritten link carries the relative href in _orawcs_url.
    szPage = get(hc, link(szPage, "_orawcs_url=b.html"));
    // Page B alone, with no Page A: the portlet replaces the page rather than adding to it.
    assertTrue(szPage, szPage.startsWith("200 ") && szPage.indexOf("Page B") > 0 && szPage.indexOf("Page A") < 0);
    // the header is drawn before the body steps: its links are those of the page before
    szPage = get(hc, szShow + "&_mode=6&_orawcs_inline_action=back");
    assertTrue(szPage, szPage.indexOf("Page A") > 0);
    szPage = get(hc, szShow + "&_mode=6&_orawcs_inline_action=forward");
    assertTrue(szPage, szPage.indexOf("Page B") > 0 && szPage.indexOf("Page A") < 0);
  }

  /**
   * A user's login to the external application that the portal hands on
   * when the user's session starts: a login form (POST) or HTTP Basic
   * authentication.  Its clip (render type 2) shows the user's page.
   */
  @Test
  public void anExternalApplicationClipShowsTheUsersPageWithItsLogin() throws Exception {
    // Render type 2 is the external application clip.
    storeClipping("sso", "/app/inbox.html", 2);
    String szShow = ms_szProvider + "?_portletid=1&_instance=sso&_user=";
    String szLogin = "&_ext_user=ann&_ext_password=secret&_ext_url=" + URLEncoder.encode(ms_szSite + "/app/login", "UTF-8");
    // _ext_userfield and _ext_passwordfield name the form fields that /app/login checks, so
    // alice's login posts user=ann&pass=secret.
    String szPage = get(browser(), szShow + "alice" + szLogin + "&_ext_userfield=user&_ext_passwordfield=pass&_login_url=http://portal.example.com/sso");
    // a link goes to the application's login, which leads on to the link
    String szLink = link(szPage, "next.html");
    // Links go through the login URL with p_url_name and p_url_value, so a fresh browser logs in
    // first; the value is the URL-encoded absolute link.
    assertTrue(szPage, szPage.indexOf("Mail of ann") > 0 && szLink.startsWith(ms_szSite + "/app/login?p_url_name=")
                       && szLink.endsWith("&p_url_value=" + URLEncoder.encode(ms_szSite + "/app/next.html", "UTF-8")));
    // carol hands on no login, so /app answers 401 and ann's mail must not show: the login belongs
    // to one user.
    assertTrue(szPage, get(browser(), szShow + "carol").indexOf("Mail of ann") < 0);

    // With Basic, the external URL is the inbox itself; replace turns /app/login into
    // /app/inbox.html.
    szPage = get(browser(), szShow + "bob" + szLogin.replace("login", "inbox.html") + "&_ext_method=BASICAUTH");
    assertTrue(szPage, szPage.indexOf("Mail of ann") > 0
                       && link(szPage, "next.html").equals(ms_szSite.replace("//", "//ann:secret@") + "/app/next.html"));
  }

  /** @return the answer to a POST of the bytes of the type to the portal's URL */
  private static String post(HttpClient hc, String szUrl, String szType, byte[] ab) throws Exception {
    // Returns only the body; callers look for "Imported" or ignore the answer.
    return hc.send(HttpRequest.newBuilder(URI.create(szUrl)).header("Content-Type", szType)
                   .POST(HttpRequest.BodyPublishers.ofByteArray(ab)).build(),
                   HttpResponse.BodyHandlers.ofString()).body();
  }

  /**
   * The portal registers an instance on its first use, takes its data or
   * customizations to another instance, and deregisters it.
   */
  @Test
  public void aPortletInstancesClippingMovesByExportAndImportAndGoesWithItsInstance() throws Exception {
    // Render type 1 shows the clip in the portlet.
    storeClipping("orig", "/b.html", 1);
    String szInstance = ms_szProvider + "?_portletid=1&_user=alice&_instance=";
    // The first show registers the instance "orig".
    assertTrue(get(browser(), szInstance + "orig").indexOf("Page B") > 0);
    String[] aszWhat = { "data", "customizations" };
    for (int i = 0; i < aszWhat.length; i++) {
      // The export is fetched by GET, and its bytes are posted unchanged to the import of copy0
      // (data) and copy1 (customizations).
      byte[] ab = browser().send(HttpRequest.newBuilder(URI.create(szInstance + "orig&_export=" + aszWhat[i])).build(),
                                 HttpResponse.BodyHandlers.ofByteArray()).body();
      assertTrue(post(browser(), szInstance + "copy" + i + "&_import=" + aszWhat[i], "application/octet-stream", ab).startsWith("Imported"));
      // Either kind of export carries the clip, so each copy shows Page B.
      assertTrue(aszWhat[i], get(browser(), szInstance + "copy" + i).indexOf("Page B") > 0);
    }

    // _remove deregisters copy0, so it has no clip afterwards.
    assertTrue(get(browser(), szInstance + "copy0&_remove=true").indexOf("Removed") > 0);
    assertTrue(get(browser(), szInstance + "copy0").indexOf("Page B") < 0);
  }

  /**
   * Shows alice the clip of a new page of the instance's name twice, the page
   * changing in between: both times the first edition shows, kept by the portal.
   * @return the URL of the show mode
   */
  private static String showKept(HttpClient hc, String szInstance) throws Exception {
    // Each instance gets its own page, for example "kept" gives /kept.html.
    String szPage = "/" + szInstance + ".html";
    LocalWeb.PAGES.put(szPage, page("Edition 1"));
    storeClipping(szInstance, szPage, 1);
    String szShow = ms_szProvider + "?_portletid=1&_user=alice&_instance=" + szInstance;
    assertTrue(get(hc, szShow).indexOf("Edition 1") > 0);
    LocalWeb.PAGES.put(szPage, page("Edition 2"));
    // Still Edition 1: the portal serves what it kept from the first show.
    assertTrue(get(hc, szShow).indexOf("Edition 1") > 0);
    return szShow;
  }

  /**
   * The portal keeps the show mode of a portlet under the version the provider
   * gives it, and shows what it keeps while the provider finds the version
   * good: until the clipping changes.
   */
  @Test
  public void thePortalShowsTheClipItKeepsUntilTheClippingChanges() throws Exception {
    HttpClient hc = browser();
    String szShow = showKept(hc, "kept");

    // Mode 5 with OK saves the clip's properties; the clipping changes, so the next show fetches
    // the page again.
    post(hc, szShow + "&_mode=5", "application/x-www-form-urlencoded", ("p_action=OK&_orawcs_okAction=true"
         + "&_orawcs_clipTitle=News&_orawcs_clipTimeout=20&_orawcs_clipExpiration=10").getBytes());
    assertTrue(get(hc, szShow).indexOf("Edition 2") > 0);
  }

  /**
   * With invalidation caching the portal keeps the show mode for the clip's
   * expiration without asking the provider, until the provider invalidates
   * it: here on the portlet's refresh.
   */
  @Test
  public void withInvalidationCachingTheRefreshOfThePortletDropsTheClipKept() throws Exception {
    ApplicationContext appCtx = ApplicationContext.getInstance();
    // Caching is switched on for this test only; finally switches it off for the tests after.
    appCtx.setProperty("wcs.provider.cache", "true");
    appCtx.setProperty("wcs.provider.cache.xml.path", "cache.xml");
    try {
      HttpClient hc = browser();
      String szShow = showKept(hc, "webcache");

      // The refresh drops the kept copy and shows the new page; the plain show after it must see
      // Edition 2 too.
      assertTrue(get(hc, szShow + "&_mode=6&_orawcs_inline_action=refresh").indexOf("Edition 2") > 0);
      assertTrue(get(hc, szShow).indexOf("Edition 2") > 0);
    }
    finally {
      appCtx.setProperty("wcs.provider.cache", "false");
      appCtx.remove("wcs.provider.cache.xml.path");
    }
  }

  /**
   * The URL-Services migration edits the clip of a portlet definition, as the
   * Provider Builder stored it; the definition's id is the clip's.
   */
  @Test
  public void theUrlServicesEditPageSavesTheClipOfAPortletDefinition() throws Exception {
    storeClipping("generic", "/b.html", 1); // portlet 1 is the generic portlet
    // Titled "Old" so the edit page's filled-in field can be recognized.
    ClippingDef cd = new ClippingDef("/", "", "Old", 30000, 60, new DefaultHttpInputContext(
      ms_szSite + "/b.html", new Hashtable(), new Hashtable(), "get"));
    // The id the insert returns is the definition id the edit page takes.
    String szEdit = ms_szProvider + "?_action=editPortlet&_portlet_id="
                    + WcEngine.getRepository().insertClippingDef(cd, WcPortletDefinitionClippingKey.getDefaultKey());
    HttpClient hc = browser();
    assertTrue(get(hc, szEdit).indexOf("name=\"_orawcs_clipTitle\" type=\"text\" value=\"Old\"") > 0);
    // No p_action here, unlike the show mode's edit: _orawcs_okAction alone saves.
    post(hc, szEdit, "application/x-www-form-urlencoded", ("_orawcs_okAction=true&_orawcs_clipTitle=Migrated"
         + "&_orawcs_clipTimeout=20&_orawcs_clipExpiration=10&_orawcs_clipRenderType=None").getBytes());
    assertTrue(get(hc, szEdit).indexOf("name=\"_orawcs_clipTitle\" type=\"text\" value=\"Migrated\"") > 0);
  }
}
