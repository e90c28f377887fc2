package oracle.portal.wcs.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import oracle.portal.wcs.DefaultClippingKey;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.transport.AbstractInputContextFactory;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.TransportTimeoutException;
import oracle.portal.wcs.transport.http.HttpInputContext;
import oracle.portal.wcs.util.log.Logger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pages fetched for the Studio over HTTP, from a server of the test, through
 * the transport session of a clipping key.  The server runs on the local host
 * and is addressed by the local host name, as the code addresses the local
 * machine; the access list allows that host, as web.xml would.
 */
public class HttpTransportSessionTest {

  /** The JNDI environment of the web app: the access list of the transport. */
  public static class Jndi implements InitialContextFactory {
    public static final Hashtable ENV = new Hashtable();

    public Context getInitialContext(Hashtable env) {
      return (Context) Proxy.newProxyInstance(getClass().getClassLoader(),
          new Class[] { Context.class }, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) throws Exception {
              if (m.getName().equals("lookup") && ENV.containsKey(String.valueOf(args[0])))
                return ENV.get(String.valueOf(args[0]));
              throw new NameNotFoundException(String.valueOf(args == null ? null : args[0]));
            }
          });
    }
  }

  private static final String SJIS = "Shift_JIS";
  private static final String NIHON = "\u65e5\u672c";
  private static HttpServer ms_server;
  private static String ms_szBase;

  @BeforeClass
  public static void startServer() throws Exception {
    Logger.setClass("oracle.portal.wcs.util.log.DefaultLogger");
    Logger.instance.setLogLevel("WARNING");
    InetAddress local = InetAddress.getLocalHost();
    System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Jndi.class.getName());
    Jndi.ENV.put("java:comp/env/oracle/webclipping/useAllowedList", Boolean.TRUE);
    Jndi.ENV.put("java:comp/env/oracle/webclipping/accessRestrictionList", local.getHostName());

    ms_server = HttpServer.create(new InetSocketAddress(local, 0), 0);
    ms_server.createContext("/", new HttpHandler() {
      public void handle(HttpExchange x) throws java.io.IOException {
        String szPath = x.getRequestURI().getPath();
        String szBody;
        int iStatus = 200;
        if (szPath.equals("/set")) {
          x.getResponseHeaders().add("Set-Cookie", "sid=42; Path=/");
          szBody = "set";
        } else if (szPath.equals("/moved")) {
          x.getResponseHeaders().add("Location", ms_szBase + "/echo?to=%93%FA%96%7B");
          iStatus = 302;
          szBody = "moved";
        } else if (szPath.equals("/secret")) {
          // scott:tiger
          if ("Basic c2NvdHQ6dGlnZXI=".equals(x.getRequestHeaders().getFirst("Authorization"))) {
            szBody = "secret";
          } else {
            x.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"wc\"");
            iStatus = 401;
            szBody = "denied";
          }
        } else if (szPath.equals("/slow")) {
          try { Thread.sleep(1500); } catch (InterruptedException e) { }
          szBody = "slow";
        } else {
          // what the page was asked with, in the charset of the page
          InputStream is = x.getRequestBody();
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          for (int b = is.read(); b != -1; b = is.read()) baos.write(b);
          String szQuery = x.getRequestURI().getRawQuery();
          szBody = x.getRequestMethod() + " " + (szQuery == null ? "" : URLDecoder.decode(szQuery, SJIS))
            + " " + URLDecoder.decode(baos.toString("US-ASCII"), SJIS)
            + " " + x.getRequestHeaders().getFirst("Content-Type")
            + " " + x.getRequestHeaders().getFirst("Cookie");
        }
        byte[] ba = szBody.getBytes(SJIS);
        x.getResponseHeaders().add("Content-Type", "text/html; charset=" + SJIS);
        x.sendResponseHeaders(iStatus, ba.length);
        OutputStream os = x.getResponseBody();
        os.write(ba);
        os.close();
      }
    });
    ms_server.start();
    ms_szBase = "http://" + local.getHostName() + ":" + ms_server.getAddress().getPort();
  }

  @AfterClass
  public static void stopServer() {
    ms_server.stop(0);
    System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
  }

  private static TransportSessionContext createSession(String szUser) {
    return TransportSessionContextFactory.createTransportSessionContext(
        new DefaultClippingKey("prov", 1, "inst", szUser));
  }

  private static InputContext open(TransportSessionContext tsc, String szPath, String szMethod,
                                   Hashtable htParams, Hashtable htHeaders) throws WcException {
    InputContext ic = AbstractInputContextFactory.getInputContextFactory(1)
        .createInputContext(tsc, ms_szBase + szPath, szMethod, htParams, htHeaders);
    ic.setRequestEncoding(SJIS);
    ic.open();
    return ic;
  }

  private static String read(InputContext ic) throws Exception {
    Reader r = ic.getReader();
    StringBuffer sb = new StringBuffer();
    for (int c = r.read(); c != -1; c = r.read()) sb.append((char) c);
    ic.close();
    return sb.toString();
  }

  private static Hashtable params() {
    Hashtable ht = new Hashtable();
    ht.put("name", new String[] { NIHON });
    return ht;
  }

  @Test
  public void getSendsItsParametersInTheRequestCharsetAndReadsThePageInItsCharset()
      throws Exception {
    InputContext ic = open(createSession("u"), "/echo?a=b", "get", params(), new Hashtable());
    assertEquals("text/html; charset=Shift_JIS", ic.getContentType());
    assertEquals(SJIS, ic.getResponseEncoding());
    String szPage = read(ic);
    assertTrue(szPage, szPage.startsWith("GET ") && szPage.indexOf("name=" + NIHON) > 0
               && szPage.indexOf("a=b") > 0);
  }

  @Test
  public void postSendsItsParametersAsAForm() throws Exception {
    InputContext ic = open(createSession("u"), "/echo", "post", params(), new Hashtable());
    assertEquals("POST  name=" + NIHON + " application/x-www-form-urlencoded null", read(ic));
  }

  @Test
  public void aRedirectIsFollowed() throws Exception {
    InputContext ic = open(createSession("u"), "/moved", "get", null, new Hashtable());
    assertTrue(ic.getEffectiveUri(), ic.getEffectiveUri().startsWith(ms_szBase + "/echo?to="));
    assertEquals("GET to=" + NIHON + "  null null", read(ic));
  }

  @Test
  public void cookiesAreKeptPerSessionAndSentBack() throws Exception {
    TransportSessionContext tsc = createSession("u");
    read(open(tsc, "/set", "get", null, new Hashtable()));
    assertEquals("GET   null sid=42", read(open(tsc, "/echo", "get", null, new Hashtable())));
    assertEquals("GET   null null", read(open(createSession("v"), "/echo", "get", null, new Hashtable())));
  }

  @Test
  public void basicAuthenticationIsAnsweredFromTheSession() throws Exception {
    TransportSessionContext tsc = createSession("u");
    HttpInputContext hic = (HttpInputContext) open(tsc, "/secret", "get", null, new Hashtable());
    assertEquals(401, hic.getResponseStatus());
    assertTrue(tsc.isAuthPending());
    assertEquals("wc", tsc.getAuthRealm());
    hic.close();

    // the browser answers the challenge; the session keeps the credentials
    Hashtable htHeaders = new Hashtable();
    htHeaders.put("authorization", "Basic c2NvdHQ6dGlnZXI=");
    assertEquals("secret", read(open(tsc, "/secret", "get", null, htHeaders)));
    assertEquals("secret", read(open(tsc, "/secret", "get", null, new Hashtable())));
  }

  @Test
  public void aSlowServerIsReportedAsATimeout() throws Exception {
    TransportSessionContext tsc = createSession("u");
    tsc.setTimeout(300);
    try {
      open(tsc, "/slow", "get", null, new Hashtable());
      fail();
    } catch (TransportTimeoutException e) {
      assertEquals("WCS-507", e.getErrorCode());
    }
  }

  @Test
  public void aHostOutOfTheAccessListIsRefused() throws Exception {
    InputContext ic = AbstractInputContextFactory.getInputContextFactory(1).createInputContext(
        createSession("u"), "http://portal.example.com/", "get", null, new Hashtable());
    try {
      ic.open();
      fail();
    } catch (WcException e) {
      assertEquals("WCS-520", e.getErrorCode());
    }
  }
}
