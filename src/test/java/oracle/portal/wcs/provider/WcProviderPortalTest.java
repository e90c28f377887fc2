package oracle.portal.wcs.provider;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URLEncoder;
import java.util.Base64;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.portal.wcs.DefaultClippingKey;
import oracle.portal.wcs.LocalWeb;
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
 * clip: the pages browsed inside an inline clip.  The web app runs in Jetty
 * over a database of its own; the clipped pages come from a server of the test.
 */
public class WcProviderPortalTest {

  private static HttpServer ms_site;
  private static String ms_szProvider;
  private static String ms_szSite;

  @BeforeClass
  public static void start() throws Exception {
    ms_site = LocalWeb.start(LocalWeb.pages());
    ms_site.createContext("/app", new HttpHandler() {
      public void handle(HttpExchange x) throws IOException {
        String szPath = x.getRequestURI().getPath();
        String szCookie = x.getRequestHeaders().getFirst("Cookie");
        String szAuth = x.getRequestHeaders().getFirst("Authorization");
        if (szPath.equals("/app/login")) {
          String szForm = new String(x.getRequestBody().readAllBytes(), "UTF-8");
          if (szForm.indexOf("user=ann") >= 0 && szForm.indexOf("pass=secret") >= 0)
            x.getResponseHeaders().add("Set-Cookie", "sid=ann; Path=/");
          LocalWeb.send(x, 200, "text/html", "<html><body>Welcome</body></html>".getBytes());
        }
        else if ((szCookie != null && szCookie.indexOf("sid=ann") >= 0)
                 || ("Basic " + Base64.getEncoder().encodeToString("ann:secret".getBytes())).equals(szAuth))
          LocalWeb.send(x, 200, "text/html", "<html><body><p>Mail of ann <a href=\"next.html\">next</a></p></body></html>".getBytes());
        else {
          x.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"app\"");
          LocalWeb.send(x, 401, "text/html", "<html><body>Who are you?</body></html>".getBytes());
        }
      }
    });
    LocalWeb.PAGES.put("/a.html", new Object[] { "text/html", "<html><body><p>Page A <a href=\"b.html\">to B</a></p></body></html>" });
    LocalWeb.PAGES.put("/b.html", new Object[] { "text/html", "<html><body><p>Page B</p></body></html>" });
    LocalWeb.Jndi.ENV.put("java:comp/env/oracle/webclipping/rewriteImageLink", Boolean.FALSE);
    ms_szSite = LocalWeb.base(ms_site);
    ms_szProvider = TestWebApp.start("portal");
  }

  @AfterClass
  public static void stop() throws Exception {
    TestWebApp.stop();
    LocalWeb.stop(ms_site);
  }

  /** Stores the clipping of a whole page for all users of the portlet instance. */
  private static ClippingDef storeClipping(String szInstance, String szPage, int iRenderType) throws Exception {
    DefaultHttpInputContext hic = new DefaultHttpInputContext(ms_szSite + szPage, new Hashtable(), new Hashtable(), "get");
    ClippingDef cd = new ClippingDef("/", "", szInstance, 30000, 60, hic);
    cd.setRenderType(iRenderType);
    WcEngine.getRepository().insertClippingDef(cd, new DefaultClippingKey(TestWebApp.SERVICE, "1", szInstance));
    return cd;
  }

  /** @return the page of the portal's URL (the provider's and the query) */
  private static String get(HttpClient hc, String szUrl) throws Exception {
    HttpResponse<String> resp = hc.send(HttpRequest.newBuilder(URI.create(szUrl)).build(),
                                        HttpResponse.BodyHandlers.ofString());
    return resp.statusCode() + " " + resp.body();
  }

  private static HttpClient browser() {
    return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
  }

  /** @return the first link of the page whose URL contains szPart */
  private static String link(String szPage, String szPart) {
    Matcher m = Pattern.compile("(?i)href=\"([^\"]*" + Pattern.quote(szPart) + "[^\"]*)\"").matcher(szPage);
    assertTrue(szPage, m.find());
    return m.group(1).replaceAll("&amp;", "&");
  }

  @Test
  public void theLinksOfAnInlineClipBrowseInsideThePortletWithBackAndForward() throws Exception {
    storeClipping("inline", "/a.html", 3);
    HttpClient hc = browser();
    String szShow = ms_szProvider + "?_portletid=1&_instance=inline&_user=alice";
    String szPage = get(hc, szShow);
    assertTrue(szPage, szPage.indexOf("Page A") > 0);

    szPage = get(hc, link(szPage, "_orawcs_url=b.html"));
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
    storeClipping("sso", "/app/inbox.html", 2);
    String szShow = ms_szProvider + "?_portletid=1&_instance=sso&_user=";
    String szLogin = "&_ext_user=ann&_ext_password=secret&_ext_url=" + URLEncoder.encode(ms_szSite + "/app/login", "UTF-8");
    String szPage = get(browser(), szShow + "alice" + szLogin + "&_ext_userfield=user&_ext_passwordfield=pass&_login_url=http://portal.example.com/sso");
    // a link goes to the application's login, which leads on to the link
    String szLink = link(szPage, "next.html");
    assertTrue(szPage, szPage.indexOf("Mail of ann") > 0 && szLink.startsWith(ms_szSite + "/app/login?p_url_name=")
                       && szLink.endsWith("&p_url_value=" + URLEncoder.encode(ms_szSite + "/app/next.html", "UTF-8")));
    assertTrue(szPage, get(browser(), szShow + "alice").indexOf("Mail of ann") < 0);

    szPage = get(browser(), szShow + "bob" + szLogin.replace("login", "inbox.html") + "&_ext_method=BASICAUTH");
    assertTrue(szPage, szPage.indexOf("Mail of ann") > 0
                       && link(szPage, "next.html").equals(ms_szSite.replace("//", "//ann:secret@") + "/app/next.html"));
  }

  /** @return the answer to a POST of the bytes to the portal's URL */
  private static String post(String szUrl, byte[] ab) throws Exception {
    return browser().send(HttpRequest.newBuilder(URI.create(szUrl)).header("Content-Type", "application/octet-stream")
                          .POST(HttpRequest.BodyPublishers.ofByteArray(ab)).build(),
                          HttpResponse.BodyHandlers.ofString()).body();
  }

  /**
   * The portal registers an instance on its first use, takes its data or
   * customizations to another instance, and deregisters it.
   */
  @Test
  public void aPortletInstancesClippingMovesByExportAndImportAndGoesWithItsInstance() throws Exception {
    storeClipping("orig", "/b.html", 0);
    String szInstance = ms_szProvider + "?_portletid=1&_user=alice&_instance=";
    assertTrue(get(browser(), szInstance + "orig").indexOf("Page B") > 0);
    String[] aszWhat = { "data", "customizations" };
    for (int i = 0; i < aszWhat.length; i++) {
      byte[] ab = browser().send(HttpRequest.newBuilder(URI.create(szInstance + "orig&_export=" + aszWhat[i])).build(),
                                 HttpResponse.BodyHandlers.ofByteArray()).body();
      assertTrue(post(szInstance + "copy" + i + "&_import=" + aszWhat[i], ab).startsWith("Imported"));
      assertTrue(aszWhat[i], get(browser(), szInstance + "copy" + i).indexOf("Page B") > 0);
    }

    assertTrue(get(browser(), szInstance + "copy0&_remove=true").indexOf("Removed") > 0);
    assertTrue(get(browser(), szInstance + "copy0").indexOf("Page B") < 0);
  }
}
