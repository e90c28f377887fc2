package oracle.portal.wcs;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Locale;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import oracle.portal.wcs.util.log.Logger;

/**
 * What the tests that fetch pages share: a web server on the local host,
 * addressed by the local host name as the code addresses the local machine;
 * the JNDI environment of the web app, whose access list allows that host as
 * web.xml would; and the servlet requests a browser sends to the Studio.
 */
public class LocalWeb {

  /** The JNDI environment of the web app. */
  public static class Jndi implements InitialContextFactory {
    /**
     * Shared by every context made; tests add names here, and they stay until removed.
     */
    public static final Hashtable ENV = new Hashtable();

    public Context getInitialContext(Hashtable env) {
      return (Context) proxy(Context.class, new InvocationHandler() {
        public Object invoke(Object proxy, Method m, Object[] args) throws Exception {
          // Only lookup of a name in ENV answers; any other call, close included, throws
          // NameNotFoundException, and args is null for calls without arguments.
          if (m.getName().equals("lookup") && ENV.containsKey(String.valueOf(args[0])))
            return ENV.get(String.valueOf(args[0]));
          throw new NameNotFoundException(String.valueOf(args == null ? null : args[0]));
        }
      });
    }
  }

  /** The pages served by {@link #pages()}: path to {content type, body}. */
  public static final Hashtable PAGES = new Hashtable();

  /** Starts the log, a server of the given handler, and binds the JNDI environment. */
  public static HttpServer start(HttpHandler h) throws IOException {
    Logger.setClass("oracle.portal.wcs.util.log.DefaultLogger");
    Logger.instance.setLogLevel("WARNING");
    // The host name rather than loopback, so the access list below and base() name the same host.
    InetAddress local = InetAddress.getLocalHost();
    // Every new InitialContext in this JVM comes from Jndi until stop() clears the property.
    System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Jndi.class.getName());
    Jndi.ENV.put("java:comp/env/oracle/webclipping/useAllowedList", Boolean.TRUE);
    Jndi.ENV.put("java:comp/env/oracle/webclipping/accessRestrictionList", local.getHostName());
    // Port 0 lets the system pick a free port; base() reads it back.
    HttpServer server = HttpServer.create(new InetSocketAddress(local, 0), 0);
    server.createContext("/", h);
    server.start();
    return server;
  }

  public static String base(HttpServer server) throws IOException {
    return "http://" + InetAddress.getLocalHost().getHostName() + ":" + server.getAddress().getPort();
  }

  public static void stop(HttpServer server) {
    server.stop(0);
    // ENV is left as it is; its entries carry over to the next start.
    System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
  }

  public static void send(HttpExchange x, int iStatus, String szContentType, byte[] ba)
      throws IOException {
    x.getResponseHeaders().add("Content-Type", szContentType);
    // HttpServer takes a length of 0 as a body of unknown length, so an empty body goes out
    // chunked.
    x.sendResponseHeaders(iStatus, ba.length);
    OutputStream os = x.getResponseBody();
    os.write(ba);
    os.close();
  }

  /** A handler serving {@link #PAGES}; pages given as strings go out in ISO-8859-1. */
  public static HttpHandler pages() {
    return new HttpHandler() {
      public void handle(HttpExchange x) throws IOException {
        // Looked up by path only; the query string is ignored, and an unknown path gets a 404.
        Object[] page = (Object[]) PAGES.get(x.getRequestURI().getPath());
        if (page == null) {
          send(x, 404, "text/plain", "none".getBytes());
          return;
        }
        // Characters outside ISO-8859-1 become '?'; byte arrays go out as given.
        byte[] ba = (page[1] instanceof String) ? ((String) page[1]).getBytes("ISO-8859-1") : (byte[]) page[1];
        send(x, 200, (String) page[0], ba);
      }
    };
  }

  private static Object proxy(Class c, InvocationHandler h) {
    return Proxy.newProxyInstance(LocalWeb.class.getClassLoader(), new Class[] { c }, h);
  }

  /** The zero of a return type: what a proxy answers by default. */
  private static Object none(Method m) {
    Class c = m.getReturnType();
    // Only boolean, int and long get a zero; a method returning another primitive gets null, which
    // the proxy turns into a NullPointerException.
    if (c == boolean.class) return Boolean.FALSE;
    if (c == int.class) return Integer.valueOf(0);
    if (c == long.class) return Long.valueOf(0);
    return null;
  }

  /** An HTTP session keeping its attributes. */
  public static HttpSession session(final String szId) {
    final Hashtable ht = new Hashtable();
    return (HttpSession) proxy(HttpSession.class, new InvocationHandler() {
      public Object invoke(Object proxy, Method m, Object[] args) {
        String szName = m.getName();
        if (szName.equals("getId")) return szId;
        // 1800 seconds, thirty minutes.
        if (szName.equals("getMaxInactiveInterval")) return Integer.valueOf(1800);
        if (szName.equals("getAttribute")) return ht.get(args[0]);
        if (szName.equals("setAttribute")) return ht.put(args[0], args[1]);
        if (szName.equals("removeAttribute")) return ht.remove(args[0]);
        return none(m);
      }
    });
  }

  /**
   * A GET request of a browser to a page of the web app.
   * @param szUrl the URL of the page
   * @param saParams names and values, one after the other
   */
  public static HttpServletRequest request(final HttpSession session, final String szUrl,
                                           String[] saParams) {
    final Hashtable htParams = new Hashtable();
    // saParams holds name, value pairs: an odd length throws, and a repeated name keeps only its
    // last value.
    for (int i = 0; i < saParams.length; i += 2)
      htParams.put(saParams[i], new String[] { saParams[i + 1] });
    return (HttpServletRequest) proxy(HttpServletRequest.class, new InvocationHandler() {
      public Object invoke(Object proxy, Method m, Object[] args) {
        String szName = m.getName();
        if (szName.equals("getParameter"))
          return htParams.containsKey(args[0]) ? ((String[]) htParams.get(args[0]))[0] : null;
        if (szName.equals("getParameterValues")) return htParams.get(args[0]);
        if (szName.equals("getParameterNames")) return htParams.keys();
        // No headers: an empty enumeration.
        if (szName.equals("getHeaderNames")) return new Hashtable().keys();
        if (szName.equals("getSession")) return session;
        if (szName.equals("getRequestURL")) return new StringBuffer(szUrl);
        if (szName.equals("getMethod")) return "GET";
        if (szName.equals("getLocale")) return Locale.ENGLISH;
        return none(m);
      }
    });
  }

  /** A response to a browser. */
  public static HttpServletResponse response() {
    return (HttpServletResponse) proxy(HttpServletResponse.class, new InvocationHandler() {
      public Object invoke(Object proxy, Method m, Object[] args) {
        return none(m);
      }
    });
  }

  /** What a JSP writes, kept in a string. */
  public static class Out extends JspWriter {
    private final StringWriter m_sw = new StringWriter();

    /**
     * No buffer and auto-flush: everything goes straight to the StringWriter, and getRemaining is
     * 0.
     */
    public Out() { super(0, true); }
    public String toString() { return m_sw.toString(); }
    public void write(char[] ca, int iOff, int iLen) { m_sw.write(ca, iOff, iLen); }
    /**
     * A null string is written as "null".
     */
    public void print(String s) { m_sw.write(String.valueOf(s)); }
    public void print(Object o) { print(String.valueOf(o)); }
    public void print(boolean b) { print(String.valueOf(b)); }
    public void print(char c) { print(String.valueOf(c)); }
    public void print(int i) { print(String.valueOf(i)); }
    public void print(long l) { print(String.valueOf(l)); }
    public void print(float f) { print(String.valueOf(f)); }
    public void print(double d) { print(String.valueOf(d)); }
    public void print(char[] ca) { print(new String(ca)); }
    public void newLine() { print("\n"); }
    public void println() { newLine(); }
    public void println(String s) { print(s); newLine(); }
    public void println(Object o) { print(o); newLine(); }
    public void println(boolean b) { print(b); newLine(); }
    public void println(char c) { print(c); newLine(); }
    public void println(int i) { print(i); newLine(); }
    public void println(long l) { print(l); newLine(); }
    public void println(float f) { print(f); newLine(); }
    public void println(double d) { print(d); newLine(); }
    public void println(char[] ca) { print(ca); newLine(); }
    /**
     * Empties what was written so far.
     */
    public void clear() { m_sw.getBuffer().setLength(0); }
    public void clearBuffer() { clear(); }
    public void flush() { }
    public void close() { }
    public int getRemaining() { return 0; }
  }
}
