/*
 * Exercises the Studio end to end over HTTP against a local site and the provider web app, both
 * started once per class in start() and stopped in stop(). Each test gets a browser() client with
 * its own cookie jar, enters the Studio through open(), and then reaches the Studio's other pages
 * by rewriting the page frame URL (page.jsp to wcs.jsp or toolbar.jsp, and the _orawcs_action
 * value). Results are checked in the returned HTML and in the clipping that WcEngine's repository
 * holds under KEY. The JNDI flag rewriteImageLink is false for every test except the pump test,
 * which sets it and restores it in finally.
 */
package oracle.portal.wcs.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import oracle.portal.wcs.DefaultClippingKey;
import oracle.portal.wcs.LocalWeb;
import oracle.portal.wcs.engine.WcEngine;
import oracle.portal.wcs.provider.TestWebApp;
import oracle.portal.wcs.repository.ClippingDef;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Studio in the provider web app, as a portal user's browser uses it:
 * from the portlet's edit page it browses a site of the test, sections a
 * page, selects a section and saves it; the portlet then shows the section.
 */
public class StudioTest {

  private static final String TABLE = "<table><tr><td>IBM</td><td><img src=\"ibm.gif\"></td></tr></table>";
  /**
   * Served as ibm.gif and compared byte for byte with what comes back through the pump.
   */
  private static final byte[] GIF = { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, ';' };

  /**
   * Matches portlet("save", ...): portlet id "1", instance "save" and user "ann", so the
   * repository lookups see what the "save" test saved.
   */
  private static final DefaultClippingKey KEY = new DefaultClippingKey(TestWebApp.SERVICE, "1", "save", "ann");

  private static HttpServer ms_site;
  private static String ms_szSite;
  private static String ms_szProvider;

  @BeforeClass
  public static void start() throws Exception {
    // the site's image is only for those who have its page's cookie
    ms_site = LocalWeb.start(new HttpHandler() {
      // A request for an .html page gets two cookies. Any other path is refused with an empty 403
      // unless its Cookie header has sid=1. String.valueOf turns a missing header into "null", so
      // that request is refused rather than throwing.
      public void handle(HttpExchange x) throws IOException {
        if (x.getRequestURI().getPath().endsWith(".html")) {
          x.getResponseHeaders().add("Set-Cookie", "sid=1; Path=/");
          x.getResponseHeaders().add("Set-Cookie", "name=O'Neil; Path=/");
        }
        else if (String.valueOf(x.getRequestHeaders().getFirst("Cookie")).indexOf("sid=1") < 0) {
          LocalWeb.send(x, 403, "text/plain", new byte[0]);
          return;
        }
        // Both allowed cases fall through to the registered pages.
        LocalWeb.pages().handle(x);
      }
    });
    // Ends in "/studio/", so the quotes page's relative links and image resolve to the pages put
    // below.
    ms_szSite = LocalWeb.base(ms_site) + "/studio/";
    LocalWeb.PAGES.put("/studio/quotes.html", new Object[] { "text/html", "<html><body>"
      + "<a href=\"next.html\">next</a><form action=\"find.html\"><input name=\"q\"></form>"
      + TABLE + "<div><p>news</p></div></body></html>" });
    LocalWeb.PAGES.put("/studio/next.html", new Object[] { "text/html", "<html><body>Page 2</body></html>" });
    LocalWeb.PAGES.put("/studio/find.html", new Object[] { "text/html", "<html><body>Found</body></html>" });
    LocalWeb.PAGES.put("/studio/ibm.gif", new Object[] { "image/gif", GIF });
    // Off by default; the pump test alone turns it on.
    LocalWeb.Jndi.ENV.put("java:comp/env/oracle/webclipping/rewriteImageLink", Boolean.FALSE);
    // Started only after the pages and the JNDI value are in place.
    ms_szProvider = TestWebApp.start("studio");
  }

  @AfterClass
  public static void stop() throws Exception {
    TestWebApp.stop();
    LocalWeb.stop(ms_site);
  }

  /** A portal user's browser, which keeps its cookies. */
  private static HttpClient browser() {
    // A new CookieManager per client keeps sessions apart; a test that calls browser() again
    // starts a fresh session.
    return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
  }

  /**
   * @param szForm the fields to post, URL-encoded; null for a GET
   * @return the page, or "redirect " and the location of a redirect
   */
  private static String get(HttpClient hc, String szUrl, String szForm) throws Exception {
    HttpRequest.Builder rb = HttpRequest.newBuilder(URI.create(szUrl));
    if (szForm != null)
      rb.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(szForm));
    // HttpClient does not follow redirects by default, so a 302 is returned as text; any other
    // status except 200 fails with the body as the message.
    HttpResponse<String> resp = hc.send(rb.build(), HttpResponse.BodyHandlers.ofString());
    if (resp.statusCode() == 302)
      return "redirect " + resp.headers().firstValue("Location").get();
    assertEquals(resp.body(), 200, resp.statusCode());
    return resp.body();
  }

  private static String find(String szPattern, String szPage) {
    Matcher m = Pattern.compile(szPattern).matcher(szPage);
    assertTrue(szPage, m.find());
    // The groups come from HTML attributes, so &amp; is turned back into & before the text is used
    // as a URL.
    return m.group(1).replace("&amp;", "&");
  }

  /** @return the fields of the edit page's form, URL-encoded, the given names and values set */
  private static String form(String szPage, String[] saSet) throws Exception {
    Map map = new LinkedHashMap();
    // Scanning starts at the custform form, skipping inputs before it. A page without that form
    // makes indexOf return -1 and substring throw. Only tags with name before value are matched.
    Matcher m = Pattern.compile("<input [^>]*name=\"([^\"]*)\"[^>]*value=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE)
      .matcher(szPage.substring(szPage.indexOf("<FORM NAME=\"custform\"")));
    while (m.find())
      map.put(m.group(1), m.group(2).replace("&amp;", "&"));
    // saSet holds name/value pairs. An existing name keeps its place in the LinkedHashMap, and a
    // new one is appended.
    for (int i = 0; i < saSet.length; i += 2)
      map.put(saSet[i], saSet[i + 1]);
    StringBuffer sb = new StringBuffer();
    for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
      Map.Entry e = (Map.Entry) it.next();
      sb.append('&').append(e.getKey()).append('=').append(URLEncoder.encode((String) e.getValue(), "UTF-8"));
    }
    return sb.substring(1);
  }

  private static String portlet(String szInstance, int iMode) {
    // In these tests mode 3 gives the edit page and mode 0 shows the portlet.
    return ms_szProvider + "?_portletid=1&_instance=" + szInstance + "&_user=ann&_mode=" + iMode;
  }

  /**
   * Opens the Studio from the edit page of the instance on a page of the site.
   * @return the edit page, and the URL of the Studio's page frame
   */
  private static String[] open(HttpClient hc, String szInstance) throws Exception {
    String szEdit = get(hc, portlet(szInstance, 3), null);
    // The Studio link sits in a script variable on the edit page; posting the edit form with
    // _orawcs_url set opens a frameset on the quotes page.
    String szStudio = find("g_szStudioLink = '([^']*)'", szEdit);
    String szFrames = get(hc, szStudio, form(szEdit, new String[] { "_orawcs_url", ms_szSite + "quotes.html" }));
    // The frame src is relative, so it replaces wcs.jsp in the Studio link to form the page frame
    // URL.
    return new String[] { szEdit, szStudio.replace("wcs.jsp", find("<frame name=\"_WebPage\" src=\"([^\"]*)\"", szFrames)) };
  }

  @Test
  public void aSectionBrowsedToInTheStudioIsSavedAndShownByThePortlet() throws Exception {
    HttpClient hc = browser();
    String szPage = open(hc, "save")[1];
    String szQuotes = get(hc, szPage, null);
    // the toolbar's script holds the site's cookies as strings
    assertTrue(get(hc, szPage.replace("page.jsp", "toolbar.jsp"), null).indexOf("setOraWcCookie('name','O\\'Neil',") > 0);
    // a link and a form come back through the Studio
    assertTrue(get(hc, find("<a href=\"([^\"]*)\">next", szQuotes), null).indexOf("Page 2") > 0);
    // _orawcs_param_0 names the form field the Studio passes on to the site.
    assertTrue(get(hc, find("<form action=\"([^\"]*)\"", szQuotes), "q=x&_orawcs_param_0=q").indexOf("Found") > 0);
    // Going back from node 2 must show the quotes page again, which holds the "next" link; forward
    // from node 0 must reach the find result.
    szPage = szPage.replace("_orawcs_action=browse", "_orawcs_nodeId=2");
    assertTrue(get(hc, szPage + "&_orawcs_action=back", null).indexOf("next") > 0);
    szPage = szPage.replace("nodeId=2", "nodeId=0");
    assertTrue(get(hc, szPage + "&_orawcs_action=forward", null).indexOf("Found") > 0);

    String szSections = get(hc, szPage + "&_orawcs_action=section", null);
    // Splitting and subtracting one counts the clip links: 4 when sectioned, and 3 after zooming
    // out.
    assertEquals(4, szSections.split("_orawcs_clipId=").length - 1);
    assertEquals(3, get(hc, szPage + "&_orawcs_action=zoomout", null).split("_orawcs_clipId=").length - 1);
    // Picks the first choose link whose italic label is directly followed by a table, that is, the
    // table section.
    String szChoose = find("href=\"javascript:refreshPageFrame\\('([^']*)'\\);\"[^<]*<font[^<]*<img[^<]*<i>[^<]*</i></font></a><table",
                           szSections);
    String szClip = get(hc, szChoose, null);
    assertTrue(szClip, szClip.indexOf(TABLE.substring(0, 20)) > 0 && szClip.indexOf("news") < 0);

    String szSelect = get(hc, szPage.replace("page.jsp", "wcs.jsp") + "&_orawcs_action=select", null);
    String szEdit = get(hc, find("location.href = '([^']*)'", szSelect), null);
    assertTrue(szEdit, szEdit.indexOf("VALUE=\"" + ms_szSite + "quotes.html\"") > 0);
    ClippingDef cd = WcEngine.getRepository().getClippingDef(KEY);
    // The selection is stored right away but stays pending until the edit page's OK.
    assertEquals("/html[0]/body[0]/table[0]", cd.getPath());
    assertTrue(cd.isPending());

    get(hc, portlet("save", 3), form(szEdit, new String[] { "p_action", "OK", "_orawcs_okAction", "true" }));
    String szShow = get(hc, portlet("save", 0), null);
    assertTrue(szShow, szShow.indexOf("<td>IBM</td>") > 0 && szShow.indexOf("news") < 0);

    // the Studio's cancel leaves the clipping as it was
    int iClipId = WcEngine.getRepository().getClippingDef(KEY).getClippingId();
    szPage = open(hc, "save")[1];
    get(hc, szPage.replace("page.jsp", "wcs.jsp").replace("_orawcs_action=browse", "_orawcs_action=cancel"), null);
    assertEquals(iClipId, WcEngine.getRepository().getClippingDef(KEY).getClippingId());
  }

  @Test
  public void theEditPagesCancelDiscardsTheClippingSelectedInTheStudio() throws Exception {
    HttpClient hc = browser();
    String[] saOpen = open(hc, "undo");
    String szWcs = saOpen[1].replace("page.jsp", "wcs.jsp");
    get(hc, saOpen[1], null);
    get(hc, szWcs.replace("browse", "select&_orawcs_nodeId=0&_orawcs_pageClip=true"), null);
    assertTrue(get(hc, portlet("undo", 0), null).indexOf("<td>IBM</td>") > 0);
    // as editPage's doCancel() posts it
    get(hc, szWcs.substring(0, szWcs.indexOf('?')), form(get(hc, portlet("undo", 3), null), new String[] {
      "_orawcs_cancelAction", "true", "_orawcs_editPageUrl", portlet("undo", 0) }));
    assertTrue(get(hc, portlet("undo", 0), null).indexOf("<td>IBM</td>") < 0);
  }

  @Test
  public void aStudioRequestWithoutItsClippingKeyShowsTheErrorPage() throws Exception {
    // The Studio JSPs live under htdocs/wcstudio/jsp in the same web app; these requests carry no
    // clipping key.
    String szStudio = ms_szProvider.replace("providers/" + TestWebApp.SERVICE, "htdocs/wcstudio/jsp/");
    assertTrue(get(browser(), szStudio + "wcs.jsp", null).indexOf("<b>WCS-015 -- ") > 0);
    String szPage = get(browser(), szStudio + "page.jsp?_orawcs_action=browse", null);
    assertTrue(szPage, szPage.indexOf("toolbar.jsp?_orawcs_excode=WCS-015") > 0 && szPage.indexOf("<b>WCS-015 -- ") > 0);
  }

  private static byte[] image(HttpClient hc, String szSrc) throws Exception {
    // The src is resolved against the provider URL; the body is returned without checking the
    // status.
    return hc.send(HttpRequest.newBuilder(URI.create(ms_szProvider).resolve(szSrc.replace("&amp;", "&"))).build(),
                   HttpResponse.BodyHandlers.ofByteArray()).body();
  }

  @Test
  public void theImagesOfAPageComeThroughThePumpInTheStudioAndInThePortlet() throws Exception {
    LocalWeb.Jndi.ENV.put("java:comp/env/oracle/webclipping/rewriteImageLink", Boolean.TRUE);
    try {
      HttpClient hc = browser();
      String szPage = open(hc, "pump")[1];
      // This client still holds the site's cookies from open(), which the site needs before it
      // serves the image.
      assertArrayEquals(GIF, image(hc, find("<img src=\"(/portalTools/webClipping/controller/wcprovider/pump[^\"]*)\"",
                                             get(hc, szPage, null))));
      // the whole page selected, the portlet's image comes through the portal in the user's
      // provider session, with the cookie of the page
      get(hc, szPage.replace("page.jsp", "wcs.jsp").replace("browse", "select&_orawcs_nodeId=0&_orawcs_pageClip=true"), null);
      // A fresh client, so the portlet's image cannot rely on the Studio session's cookies.
      hc = browser();
      String szShow = get(hc, portlet("pump", 0), null);
      assertArrayEquals(GIF, image(hc, find("<img src=\"([^\"]*_resource=[^\"]*)\"", szShow)));
    }
    finally {
      LocalWeb.Jndi.ENV.put("java:comp/env/oracle/webclipping/rewriteImageLink", Boolean.FALSE);
    }
  }
}
