/*
 * Stand-in for oracle.webdb.provider.v2.adapter.SOAPContext of Oracle Portal,
 * which cannot be had here: the servlet, request and response of the portal
 * call the current thread is handling.
 */
package oracle.webdb.provider.v2.adapter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SOAPContext {

  private static final ThreadLocal ms_tlCall = new ThreadLocal();

  private SOAPContext() {
  }

  /** Set by the provider adapter for the call it handles. */
  public static void set(HttpServlet servlet, HttpServletRequest req, HttpServletResponse resp) {
    ms_tlCall.set(new Object[] { servlet, req, resp });
  }

  public static void clear() {
    ms_tlCall.remove();
  }

  public static HttpServlet getServlet() {
    return (HttpServlet) ((Object[]) ms_tlCall.get())[0];
  }

  public static HttpServletRequest getServletRequest() {
    return (HttpServletRequest) ((Object[]) ms_tlCall.get())[1];
  }

  public static HttpServletResponse getServletResponse() {
    return (HttpServletResponse) ((Object[]) ms_tlCall.get())[2];
  }
}
