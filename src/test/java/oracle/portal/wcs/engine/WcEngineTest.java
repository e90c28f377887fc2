/*
 * Exercises the Studio and provider engines in the same process. LocalWeb serves a quotes page,
 * its style sheet and its script from a local HTTP server, and the Studio JSP classes are called
 * with proxy servlet requests that carry the clipping key's four parameters. WcRepository is a
 * proxy that records only updateClippingDefLocator calls in ms_htLocators and answers null to
 * everything else. Each test opens a Studio session on a page, drives actions such as browse,
 * section, zoomout and clip through handleStudioAction, and checks the HTML written to a
 * LocalWeb.Out. clipTable builds the saved ClippingDef, which show and the scrape test render
 * through provider request contexts.
 */
package oracle.portal.wcs.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpSession;

import com.sun.net.httpserver.HttpServer;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.DefaultClippingKey;
import oracle.portal.wcs.LocalWeb;
import oracle.portal.wcs.client.HtmlShowActionListener;
import oracle.portal.wcs.client.StudioJsJsp;
import oracle.portal.wcs.client.StudioJsp;
import oracle.portal.wcs.client.StudioPageJsp;
import oracle.portal.wcs.client.WcStudioRequestContext;
import oracle.portal.wcs.handler.html.clipper.ClipNotFoundException;
import oracle.portal.wcs.provider.ProviderTransportSessionContext;
import oracle.portal.wcs.provider.http.HttpClientProviderTransportSessionContext;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.repository.ScrapingDef;
import oracle.portal.wcs.repository.WcClipElement;
import oracle.portal.wcs.repository.WcClipElementDataHandler;
import oracle.portal.wcs.repository.WcRepository;
import oracle.portal.wcs.request.DefaultProviderRequestContext;
import oracle.portal.wcs.transport.AbstractInputContextFactory;
import oracle.portal.wcs.transport.http.DefaultHttpOutputContext;
import oracle.portal.wcs.util.UrlUtil;
import oracle.webclipping.data.WcNameValue;
import oracle.webclipping.data.WcRecord;
import oracle.webclipping.data.WcResultSet;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A page of a site on the local host, browsed and sectioned in the Studio,
 * a section of it clipped and shown in a portlet.
 */
public class WcEngineTest {
  /**
   * No request is ever sent to this host; it is the request URL the proxies report and the prefix
   * that rewritten links must start with.
   */
  private static final String STUDIO = "http://studio.example.com/wc/htdocs/wcstudio/jsp/";
  /**
   * The same four values key() adds to every Studio request; the inlined style selector
   * #1_1_inst_scott is built from them.
   */
  private static final ClippingKey KEY = new DefaultClippingKey("1", "1", "inst", "scott");
  /**
   * The section that the clip, show and scrape tests look for; the link text, the image and the
   * link's target are the scraped values.
   */
  private static final String TABLE = "<table><tr><td>IBM</td><td><a href=\"ibm.html\">IBM Corp</a></td>"
    + "<td><img src=\"ibm.gif\"></td></tr></table>\n";
  /**
   * Paths the provider wrote back, keyed by clipping key; the moved-section test reads KEY's
   * entry.
   */
  private static final Hashtable ms_htLocators = new Hashtable();
  private static HttpServer ms_server;
  private static String ms_szBase;

  @BeforeClass
  public static void startServer() throws Exception {
    ms_server = LocalWeb.start(LocalWeb.pages());
    ms_szBase = LocalWeb.base(ms_server);
    // Image links stay absolute to the site, as the img assertions expect.
    LocalWeb.Jndi.ENV.put("java:comp/env/oracle/webclipping/rewriteImageLink", Boolean.FALSE);
    // the repository keeps the locators the provider updates
    WcEngine.setRepository((WcRepository) Proxy.newProxyInstance(WcRepository.class.getClassLoader(),
        new Class[] { WcRepository.class }, new InvocationHandler() {
          public Object invoke(Object proxy, Method m, Object[] args) {
            // args[0] is the clipping key and args[1] the new path, as the locator assertion reads
            // them back.
            if (m.getName().equals("updateClippingDefLocator")) ms_htLocators.put(args[0], args[1]);
            return null;
          }
        }));
    // Linked from every quotes page: show inlines the style sheet and scopes it to the portlet,
    // and browse and show rewrite the script's window.open target.
    LocalWeb.PAGES.put("/site.css", new Object[] { "text/css", "body { color: red }" });
    LocalWeb.PAGES.put("/site.js", new Object[] { "application/x-javascript",
                                                 "function go() { window.open('pop.html'); }" });
  }

  @AfterClass
  public static void stopServer() {
    LocalWeb.stop(ms_server);
  }

  @Before
  public void servePage() {
    // Tests that call page(...) or replace /quotes.html change the shared PAGES map, so each test
    // starts from the default page.
    page("");
  }

  /** Serves the page, with the given HTML before the table of quotes. */
  private static void page(String szBefore) {
    // szBefore goes right before TABLE, so any element it adds shifts the table's index among the
    // body's children.
    LocalWeb.PAGES.put("/quotes.html", new Object[] { "text/html", "<html><head><title>Quotes</title>\n"
      + "<link rel=\"stylesheet\" type=\"text/css\" href=\"site.css\">\n"
      + "<script src=\"site.js\"></script></head>\n"
      + "<body><a href=\"next.html\" onclick=\"window.open('pop.html')\">next</a>\n"
      + "<form action=\"find\"><input name=\"q\"></form>\n"
      + "<iframe src=\"frame.html\"></iframe>\n"
      + szBefore + TABLE
      + "<div><p>news</p></div>\n"
      + "</body></html>" });
  }

  /**
   * Prepends the four key parameters; names and values alternate as LocalWeb.request expects, so
   * sa must have an even length.
   */
  private static String[] key(String[] sa) {
    String[] saKey = { "_orawcs_providerId", "1", "_orawcs_portletId", "1",
                       "_orawcs_portletInstanceId", "inst", "_orawcs_userId", "scott" };
    String[] saAll = new String[saKey.length + sa.length];
    System.arraycopy(saKey, 0, saAll, 0, saKey.length);
    System.arraycopy(sa, 0, saAll, saKey.length, sa.length);
    return saAll;
  }

  /** wcs.jsp: the Studio starts on a page of the site. */
  private static HttpSession open(String szPath) throws Exception {
    // A fresh session per open keeps one test's Studio state out of another's; the returned
    // session must be passed to every later studio() call.
    HttpSession s = LocalWeb.session("s1");
    StudioJsp.getStudioInstance().initWcs(LocalWeb.request(s, STUDIO + "wcs.jsp",
        key(new String[] { "_orawcs_url", ms_szBase + szPath })));
    return s;
  }

  /** page.jsp (or js.jsp): the Studio renders the current page for an action. */
  private static String studio(StudioPageJsp jsp, HttpSession s, String[] saParams) throws Exception {
    // Script pages get the JavaScript content type and all others HTML, while the request URL is
    // always page.jsp.
    LocalWeb.Out out = new LocalWeb.Out();
    jsp.handleStudioAction(LocalWeb.request(s, STUDIO + "page.jsp", key(saParams)),
                           LocalWeb.response(),
                           (jsp instanceof StudioJsJsp) ? "application/x-javascript" : "text/html", out);
    return out.toString();
  }

  private static String studio(HttpSession s, String[] saParams) throws Exception {
    return studio(StudioPageJsp.getStudioPageInstance(), s, saParams);
  }

  private static String studio(HttpSession s, String szAction) throws Exception {
    return studio(s, new String[] { "_orawcs_action", szAction });
  }

  /** The Studio link back to it for a URL of the site. */
  private static String back(String szPath) {
    // The URL-encoded _orawcs_url parameter that a rewritten link or form carries for a site path.
    return "_orawcs_url=" + UrlUtil.urlEncode(ms_szBase + szPath, "UTF-8");
  }

  private static int count(String sz, String szPart) {
    int i = 0;
    // The search restarts one character after each match, so overlapping matches count too: for
    // "aaa" and "aa" it gives 2.
    for (int iAt = sz.indexOf(szPart); iAt >= 0; iAt = sz.indexOf(szPart, iAt + 1)) i++;
    return i;
  }

  @Test
  public void browseRewritesLinksFormsFramesAndScriptsToComeBackThroughTheStudio() throws Exception {
    // The link, form, iframe and onclick must route back through page.jsp and the external script
    // through js.jsp, while the image keeps its absolute site URL.
    String szPage = studio(open("/quotes.html"), "browse");
    assertTrue(szPage, szPage.indexOf("<a href=\"" + STUDIO + "page.jsp?") > 0
               && szPage.indexOf(back("/next.html")) > 0);
    assertTrue(szPage, szPage.indexOf("<form action=\"" + STUDIO + "page.jsp?") > 0
               && szPage.indexOf(back("/find")) > 0);
    assertTrue(szPage, szPage.indexOf("<iframe src=\"" + STUDIO + "page.jsp?") > 0
               && szPage.indexOf("_orawcs_isFrame=true") > 0);
    assertTrue(szPage, szPage.indexOf("<script src=\"" + STUDIO + "js.jsp?") > 0);
    assertTrue(szPage, szPage.indexOf("onclick=\"window.open('" + STUDIO + "page.jsp?") > 0);
    assertTrue(szPage, szPage.indexOf("<img src=\"" + ms_szBase + "/ibm.gif\">") > 0);
  }

  @Test
  public void aPageWithItsCharsetOnlyInAMetaTagIsReadInThatCharset() throws Exception {
    // Served as Shift_JIS bytes under a bare text/html header, so only the meta tag names the
    // charset the two characters must be read in.
    LocalWeb.PAGES.put("/jp.html", new Object[] { "text/html", ("<html><head><meta http-equiv=\"Content-Type\""
      + " content=\"text/html; charset=Shift_JIS\"></head><body>\u65e5\u672c</body></html>").getBytes("Shift_JIS") });
    String szPage = studio(open("/jp.html"), "browse");
    assertTrue(szPage, szPage.indexOf("<body>\u65e5\u672c</body>") > 0);
  }

  @Test
  public void sectionMarksTheCandidatesAtTheSectionDepth() throws Exception {
    HttpSession s = open("/quotes.html");
    String szPage = studio(s, "section");
    // body, table, div and the image in the table
    assertEquals(4, count(szPage, "_orawcs_clipId="));
    szPage = studio(s, "zoomout");
    // The zoomed-out page must also carry an onclick that returns disableByAlert().
    assertEquals(3, count(szPage, "_orawcs_clipId="));
    assertTrue(szPage, szPage.indexOf("onclick=\"return disableByAlert()\"") > 0);
    // an end tag that closes two sections closes both their frames
    page("<div><p>one<span>two</div>\n");
    szPage = studio(open("/quotes.html"), "section");
    // The inserted div leaves p and span unclosed, and equal counts of opening and closing div
    // tags show the frames stay balanced.
    assertEquals(count(szPage, "<div"), count(szPage, "</div>"));
  }

  /** Sections the page in the Studio and chooses the table. */
  private static String chooseTable(HttpSession s) throws Exception {
    // The second clipId on the zoomed-out page is taken as the table's; with fewer than two
    // matches, group(1) throws IllegalStateException.
    Matcher m = Pattern.compile("_orawcs_clipId=(\\d+)").matcher(studio(s, "zoomout"));
    m.find();
    m.find();
    return studio(s, new String[] { "_orawcs_action", "clip", "_orawcs_clipId", m.group(1), "_orawcs_nodeId", "0" });
  }

  @Test
  public void clipWritesOnlyTheChosenSection() throws Exception {
    String szClip = chooseTable(open("/quotes.html"));
    assertTrue(szClip, szClip.indexOf("IBM Corp") > 0 && szClip.indexOf("news") < 0);
  }

  /** A portlet request of the provider for a clipping, as WcProviderRequestContext makes it. */
  private static DefaultProviderRequestContext provider(final ClippingDef cd, StringWriter sw) throws Exception {
    // A client session context for KEY using the clipping's timeout; the anonymous request context
    // returns it for any ClippingDef passed in.
    final ProviderTransportSessionContext ptsc = new HttpClientProviderTransportSessionContext(KEY);
    ptsc.setTimeout(cd.getTimeout());
    DefaultProviderRequestContext rc = new DefaultProviderRequestContext(KEY) {
      public ClippingDef getClippingDef() { return cd; }
      public ProviderTransportSessionContext getTransportSessionContext(ClippingDef c) { return ptsc; }
    };
    // The input context reads the clipping's page through ptsc, and the path and signature
    // attributes carry the clipping's stored values into the render.
    rc.setInputContext(AbstractInputContextFactory.getInputContextFactory(1).createInputContext(cd, ptsc, new Hashtable()));
    rc.setOutputContext(new DefaultHttpOutputContext("text/html", sw));
    rc.setAttribute("REQUEST_CLIP_PATH", cd.getPath());
    rc.setAttribute("REQUEST_CLIP_SIGNATURE", cd.getSignature());
    return rc;
  }

  /** Renders the clipping in the portlet, as PortletShowHandler does. */
  private static String show(ClippingDef cd, StringWriter sw) throws Exception {
    // Show mode with inline JavaScript and the HTML show listener; output builds up in sw, which
    // the caller can still inspect when render throws.
    DefaultProviderRequestContext rc = provider(cd, sw);
    rc.setRenderModeShow();
    rc.setAttribute("REQUEST_INLINE_JAVASCRIPT", Boolean.TRUE);
    rc.setAttribute("REQUEST_ACTION_LISTENER", HtmlShowActionListener.getInstance());
    WcProviderEngine.getInstance().render(rc);
    return sw.toString();
  }

  private static String show(ClippingDef cd) throws Exception {
    return show(cd, new StringWriter());
  }

  /** The clipping the Studio saves. */
  private static ClippingDef clipTable() throws Exception {
    // Opens its own Studio session, chooses the table, and then has the Studio engine build the
    // ClippingDef from that session's state.
    HttpSession s = open("/quotes.html");
    chooseTable(s);
    return WcStudioEngine.getInstance().createClippingDef(
        new WcStudioRequestContext(LocalWeb.request(s, STUDIO + "wcs.jsp", key(new String[0]))));
  }

  @Test
  public void showWritesTheClippedSectionWithLinksToTheSite() throws Exception {
    // The section's link and image must point absolutely at the site, and the news outside the
    // table must be left out.
    String szShow = show(clipTable());
    assertTrue(szShow, szShow.indexOf("<a href=\"" + ms_szBase + "/ibm.html\">IBM Corp</a>") > 0
               && szShow.indexOf("<img src=\"" + ms_szBase + "/ibm.gif\">") > 0
               && szShow.indexOf("news") < 0);
    // the style sheet and the script are inlined, rewritten for the portal page
    assertTrue(szShow, szShow.indexOf("#1_1_inst_scott { color: red }") > 0);
    assertTrue(szShow, szShow.indexOf("window.open('" + ms_szBase + "/pop.html')") > 0);
    // a style block with no import is written as it is
    page("<style>p { color: red !important }</style>\n");
    // clipTable clips again on the changed page, so the style block is part of the rendered page.
    szShow = show(clipTable());
    assertTrue(szShow, szShow.indexOf("<style>p { color: red !important }</style>") > 0);
  }

  @Test
  public void showFindsTheSectionMovedOnTheChangedPage() throws Exception {
    ClippingDef cd = clipTable();
    // A new table before the quotes table moves the clipped one from table[0] to table[1]; show
    // must still find it and report the new path through updateClippingDefLocator.
    page("<table><tr><th>a</th><th>b</th><th>c</th></tr></table>\n");
    String szShow = show(cd);
    assertTrue(szShow, szShow.indexOf("IBM Corp") > 0 && szShow.indexOf("<th>") < 0 && szShow.indexOf("news") < 0);
    // The inlined style sheet must still be scoped to the portlet.
    assertTrue(szShow, szShow.indexOf("#1_1_inst_scott { color: red }") > 0);
    assertEquals("/html[0]/body[0]/table[1]", ms_htLocators.get(KEY));
  }

  @Test
  public void showOfAClippingGoneFromThePageWritesNothing() throws Exception {
    ClippingDef cd = clipTable();
    // The page now has no table, so only the stored clipping still refers to one.
    LocalWeb.PAGES.put("/quotes.html", new Object[] { "text/html", "<html><body><p>gone</p></body></html>" });
    StringWriter sw = new StringWriter();
    // show must throw ClipNotFoundException with WCS-200 and leave sw empty, so no partial output
    // is written.
    try {
      show(cd, sw);
      fail();
    } catch (ClipNotFoundException e) {
      assertEquals("WCS-200", e.getErrorCode());
    }
    assertEquals("", sw.toString());
  }

  @Test
  public void scrapeGathersTheTextsLinksAndImagesOfTheClippingIntoRecords() throws Exception {
    ClippingDef cd = clipTable();
    // the values to scrape, by their paths in the clipping
    WcResultSet rsDef = new WcResultSet();
    // Paths are relative to the clipped table, one element each for the symbol text, the link text
    // and the image.
    rsDef.accept(WcClipElementDataHandler.getInstance(), new WcClipElement("/tr[0]/td[0]/text[0]", "symbol", 0));
    rsDef.accept(WcClipElementDataHandler.getInstance(), new WcClipElement("/tr[0]/td[1]/a[0]/text[0]", "name", 1));
    rsDef.accept(WcClipElementDataHandler.getInstance(), new WcClipElement("/tr[0]/td[2]/img[0]", "logo", 2));
    cd.setScrapingDef(new ScrapingDef(rsDef));
    DefaultProviderRequestContext rc = provider(cd, new StringWriter());
    rc.setRenderMode(8);
    rc.setAttribute("REQUEST_CLIP_ELEMENTS", cd.getScrapingDef());
    WcScrapeEngine.getInstance().render(rc);
    // The first record holds four values from three elements: symbol, link text, image source,
    // then the link's target.
    WcRecord r = (WcRecord) ((WcResultSet) rc.getAttribute("REQUEST_SCRAPE_RESULTSET")).get(0);
    assertEquals("IBM", ((WcNameValue) r.get(0)).get(0));
    assertEquals("IBM Corp", ((WcNameValue) r.get(1)).get(0));
    assertEquals(ms_szBase + "/ibm.gif", ((WcNameValue) r.get(2)).get(0));
    assertEquals(ms_szBase + "/ibm.html", ((WcNameValue) r.get(3)).get(0));
  }

  @Test
  public void theStudioScriptPageRewritesTheScriptToComeBackThroughTheStudio() throws Exception {
    HttpSession s = open("/quotes.html");
    studio(s, "browse");
    // After a browse in the same session, js.jsp gets the script's URL, the page it came from as
    // base, and a node id type. It must rewrite the window.open target into a page.jsp link that
    // escapes the relative URL when the script runs.
    String szJs = studio(StudioJsJsp.getStudioJsInstance(), s, new String[] { "_orawcs_action", "browse",
      "_orawcs_url", ms_szBase + "/site.js", "_orawcs_base", ms_szBase + "/quotes.html",
      "_orawcs_nodeId", "0", "_orawcs_nodeIdType", "4" });
    assertTrue(szJs, szJs.startsWith("function go() { window.open('" + STUDIO + "page.jsp?")
               && szJs.indexOf("_orawcs_url='+escape('pop.html')") > 0);
  }

  @Test
  public void anImageIsWrittenWithItsSizeAndAbsoluteSource() throws Exception {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // The expected height 2 and width 3 come from this image, written with ImageIO as GIF bytes.
    ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "gif", baos);
    LocalWeb.PAGES.put("/ibm.gif", new Object[] { "image/gif", baos.toByteArray() });
    // Opens the image itself, so the Studio has to present a bare image as a page.
    HttpSession s = open("/ibm.gif");
    String szPage = studio(s, "browse");
    assertTrue(szPage, szPage.indexOf("<img height=\"2\" width=\"3\" src=\"" + ms_szBase + "/ibm.gif\">") > 0);
    // sectioned, the image is the one candidate, closed once (and the page once)
    szPage = studio(s, "section");
    assertEquals(szPage, 1, count(szPage, "_orawcs_clipId="));
    assertEquals(szPage, 2, count(szPage, "</div>"));
  }
}
