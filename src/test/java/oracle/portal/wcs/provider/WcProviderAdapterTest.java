package oracle.portal.wcs.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.io.StringReader;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Hashtable;
import java.util.Locale;

import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import oracle.portal.wcs.DefaultClippingKey;
import oracle.portal.wcs.LocalWeb;
import oracle.portal.wcs.client.ClientMessagesUtil;
import oracle.portal.wcs.engine.WcEngine;
import oracle.portal.wcs.repository.BusinessLogEntry;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.transport.http.DefaultHttpInputContext;
import oracle.portal.wcs.util.HtmlUtil;
import oracle.portal.wcs.util.log.MdbBusinessLoggerTest;
import oracle.portal.wcs.util.parser.html.HtmlParser;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.StackToken;
import oracle.portal.wcs.util.parser.html.TokenStack;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The provider web app as the portal uses it: Jetty serves src/main/webapp
 * with its repository in a database of the test, the portal stand-in renders
 * portlets for users, and the clipped page comes from a server of the test on
 * the local host (addressed by the host name, as the transport does).
 */
public class WcProviderAdapterTest {

  private static final String SERVICE = TestWebApp.SERVICE;
  /**
   * %s is filled with the value of the name parameter.
   */
  private static final String SECTION = "<div><b>Hello %s</b> <a href=\"other.html\">other</a></div>";
  private static final String BACK = "http://portal.example.com/page";

  private static HttpServer ms_site;
  private static String ms_szProvider;
  private static String ms_szSite;

  @BeforeClass
  public static void start() throws Exception {
    // the site of the test, which the environment entries of web.xml let be clipped
    ms_site = LocalWeb.start(new HttpHandler() {
      public void handle(HttpExchange x) throws java.io.IOException {
        String szQuery = x.getRequestURI().getQuery();
        // Everything after the first "name=" in the query goes into the greeting undecoded, and a
        // request with no query fails here.
        byte[] ba = ("<html><body><p>Outside</p>" + String.format(SECTION, szQuery.substring(szQuery.indexOf("name=") + 5))
                     + "</body></html>").getBytes("UTF-8");
        x.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
        // The length is in bytes, since UTF-8 may use several bytes per character.
        x.sendResponseHeaders(200, ba.length);
        OutputStream os = x.getResponseBody();
        os.write(ba);
        os.close();
      }
    });
    LocalWeb.Jndi.ENV.put("java:comp/env/oracle/webclipping/rewriteImageLink", Boolean.FALSE);
    ms_szSite = LocalWeb.base(ms_site);

    ms_szProvider = TestWebApp.start("webapp");
  }

  @AfterClass
  public static void stop() throws Exception {
    TestWebApp.stop();
    LocalWeb.stop(ms_site);
  }

  /**
   * Stores the clipping of the section of the test page as the Studio makes
   * it, for all users of the portlet instance; its parameter name is bound to
   * the portlet parameter Param1, so users may set it.
   */
  private static int storeClipping(String szInstance) throws Exception {
    return storeClipping(szInstance, ms_szSite);
  }

  private static int storeClipping(String szInstance, String szSite) throws Exception {
    Hashtable htParams = new Hashtable();
    htParams.put("name", new String[] { "World" });
    DefaultHttpInputContext hic = new DefaultHttpInputContext(szSite + "/page", htParams, new Hashtable(), "get");
    hic.setRequestEncoding("UTF-8");

    // the signature of the section, as the Studio computes it
    TokenStack stack = new TokenStack();
    HtmlParser psr = new HtmlParser(new StringReader(String.format(SECTION, "World")));
    StackToken stk = null;
    for (HtmlToken htk = (HtmlToken) psr.readToken(); htk.getType() != -1; htk = (HtmlToken) psr.readToken()) {
      if (htk.getType() == 1 || htk.getType() == 4)
        stack.push(new StackToken(htk), false);
      else if (htk.getType() == 2)
        stk = stack.pop(new StackToken(htk));
    }

    // On the site page the section is the first div of body, after the "Outside" paragraph.
    ClippingDef cd = new ClippingDef("/html[0]/body[0]/div[0]", stk.getSignature(), "Greeting", 30000, 60, hic);
    cd.updateParams(new String[] { "name&1&Your+name&World" });
    return WcEngine.getRepository().insertClippingDef(cd, new DefaultClippingKey(SERVICE, "1", szInstance));
  }

  /** @return a portal user's browser, keeping the user's session */
  private static HttpClient browser() {
    // The cookie store keeps the provider's session across one user's renders.
    return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
  }

  /**
   * Renders the portlet instance in a mode for the user, as the portal does.
   * @param aszForm the names and values of the fields submitted, none for a GET
   * @return the page, or "redirect " and the location of a redirect
   */
  private static String render(HttpClient hc, String szInstance, String szUser, int iMode,
                               String[] aszForm) throws Exception {
    StringBuffer sbForm = new StringBuffer();
    // Fields come in name/value pairs, and values are URL-encoded.
    for (int i = 0; aszForm != null && i < aszForm.length; i += 2)
      sbForm.append('&').append(aszForm[i]).append('=').append(URLEncoder.encode(aszForm[i + 1], "UTF-8"));
    HttpRequest.Builder rb = HttpRequest.newBuilder(URI.create(
      ms_szProvider + "?_portletid=1&_instance=" + szInstance + "&_user=" + szUser + "&_mode=" + iMode
      + "&_backurl=" + URLEncoder.encode(BACK, "UTF-8")));
    if (aszForm != null)
      rb.header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString(sbForm.substring(1)));
    HttpResponse<String> resp = hc.send(rb.build(), HttpResponse.BodyHandlers.ofString());
    // HttpClient does not follow redirects by default, so the 302 arrives here.
    if (resp.statusCode() == 302)
      return "redirect " + resp.headers().firstValue("Location").get();
    assertEquals(resp.body(), 200, resp.statusCode());
    return resp.body();
  }

  private static String msg(String szKey) {
    return ClientMessagesUtil.getMessage(Locale.getDefault(), szKey);
  }

  @Test
  public void aPortletShowsOnlyTheClippedSectionWithItsLinksToTheClippedSite() throws Exception {
    HttpClient hc = browser();
    String szPage = render(hc, "show", "alice", 0, null);
    // Before any clipping is stored, the portlet says none was found.
    assertTrue(szPage, szPage.indexOf(msg("PROVIDER_SHOW_NO_CLIP_FOUND_MSG_1")) > 0);

    int iClipId = storeClipping("show");
    // the JMS business log, on names bound as WEB-INF/jetty-env.xml binds them
    ActiveMQConnectionFactory qcf = new ActiveMQConnectionFactory("vm://show?broker.persistent=false&broker.useJmx=false");
    // ActiveMQ will not deserialize an ObjectMessage body unless its class's package is trusted.
    qcf.setTrustAllPackages(true);
    Queue q = new ActiveMQQueue("OracleWebClippingQueue");
    LocalWeb.Jndi.ENV.put("jms/OracleWebClippingQueueConnectionFactory", qcf);
    LocalWeb.Jndi.ENV.put("jms/OracleWebClippingQueue", q);
    MdbBusinessLoggerTest.useLogger("oracle.portal.wcs.util.log.MdbBusinessLogger");
    QueueConnection qc = qcf.createQueueConnection();
    try {
      szPage = render(hc, "show", "alice", 0, null);
      assertTrue(szPage, szPage.indexOf("<b>Hello World</b> <a href=\"" + ms_szSite + "/other.html\">") > 0
                         && szPage.indexOf("Outside") < 0);

      // the render's entry names the clip
      qc.start();
      ObjectMessage om = (ObjectMessage) qc.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE)
                                           .createReceiver(q).receive(10000);
      assertEquals("WEBCLIPPING", om.getJMSType());
      assertEquals(iClipId, ((BusinessLogEntry) om.getObject()).getClipId());
    }
    finally {
      qc.close();
      // Restores the default logger, even if an assertion fails.
      MdbBusinessLoggerTest.useLogger(null);
    }

    // a clipping of a site that does not answer says so
    ServerSocket ss = new ServerSocket(0);
    ss.close();
    storeClipping("down", ms_szSite.replaceFirst(":\\d+$", ":" + ss.getLocalPort()));
    szPage = render(hc, "down", "alice", 0, null);
    assertTrue(szPage, szPage.indexOf(msg("PROVIDER_SHOW_WC_EX_ACTION")) > 0);
  }

  @Test
  public void editDefaultsSavesThePropertiesOfTheClippingForAllUsers() throws Exception {
    storeClipping("defaults");
    HttpClient hc = browser();
    String szPage = render(hc, "defaults", "bob", 5, null);
    // the form checks the timeout before it submits
    assertTrue(szPage, szPage.indexOf("name=\"_orawcs_clipTitle\" type=\"text\" value=\"Greeting\"") > 0
                       && szPage.indexOf(HtmlUtil.jsEscape(msg("PROVIDER_EDIT_OUT_OF_RANGE_MSG")) + " [1,60]") > 0);
    // the parameters' table shows the clipped page's URL
    assertTrue(szPage, szPage.indexOf("name=\"URLString-0\" type=\"text\" value=\"" + ms_szSite + "/page\"") > 0);

    assertEquals("redirect " + BACK, render(hc, "defaults", "bob", 5, new String[] {
      "p_action", "OK", "_orawcs_okAction", "true", "_orawcs_clipTitle", "Quotes",
      "_orawcs_clipDescription", "Quotes of the day", "_orawcs_clipTimeout", "20",
      "_orawcs_clipExpiration", "10", "_orawcs_clipRenderType", "None" }));
    // A different user sees the new title, so the defaults apply to every user.
    assertTrue(render(browser(), "defaults", "carol", 0, null).indexOf(">Quotes</FONT>") > 0);
    szPage = render(hc, "defaults", "bob", 5, null);
    assertTrue(szPage, szPage.indexOf("name=\"_orawcs_clipTimeout\" type=\"text\" value=\"20\"") > 0);
  }

  @Test
  public void aUsersCustomizationIsTheUsersOwnUntilReverted() throws Exception {
    storeClipping("cust");
    HttpClient hc = browser();
    assertTrue(render(hc, "cust", "alice", 3, null).indexOf("name=\"_orawcs_cust__0__name\"") > 0);

    assertEquals("redirect " + BACK, render(hc, "cust", "alice", 3, new String[] {
      "p_action", "OK", "_orawcs_cancelAction", "true", "_orawcs_cust__0__name", "Zed" }));
    assertTrue(render(hc, "cust", "alice", 0, null).indexOf("Hello World") > 0);

    // Apply saves and stays on the page
    assertTrue(render(hc, "cust", "alice", 3, new String[] {
      "p_action", "APPLY", "_orawcs_okAction", "true", "_orawcs_cust__0__name", "Alice" })
               .startsWith("redirect " + ms_szProvider + "?_portletid=1&_instance=cust&_user=alice&_mode=3"));
    assertTrue(render(hc, "cust", "alice", 0, null).indexOf("Hello Alice") > 0);
    // One user's customization does not change what other users see.
    assertTrue(render(browser(), "cust", "bob", 0, null).indexOf("Hello World") > 0);

    // Removing the binding reverts the user to the stored default.
    render(hc, "cust", "alice", 3, new String[] { "p_action", "OK", "_orawcs_removeBinding", "true" });
    assertTrue(render(hc, "cust", "alice", 0, null).indexOf("Hello World") > 0);
  }
}
