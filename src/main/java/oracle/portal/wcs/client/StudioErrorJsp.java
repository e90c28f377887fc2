/*
 * Reports errors raised while serving studio pages and toolbars, through one shared instance. For
 * a page error it builds the toolbar parameters, tags them with an error code under _orawcs_excode
 * and passes them to refreshToolbar. For a toolbar error it first stores the throwable in the HTTP
 * session and writes a cancel button. It then emits a script that reloads the second frame with
 * pageError.jsp and the current request parameters. getThrowableFromSession reads the stored
 * throwable back once and clears it.
 */
package oracle.portal.wcs.client;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

import oracle.portal.wcs.InvalidClippingKeyException;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.exmsgs.WcExceptionConstants;
import oracle.portal.wcs.util.HttpServletRequestUtil;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.log.Logger;

public class StudioErrorJsp
                    extends StudioJsp
                    implements WcExceptionConstants, BridgeConstants {
    public static StudioErrorJsp getStudioErrorInstance() {
        return ms_self;
    }

    /**
     * Created eagerly when the class loads; getStudioErrorInstance always returns this object, and
     * the protected constructor limits other instances to subclasses and this package.
     */
    private static StudioErrorJsp ms_self = new StudioErrorJsp();

    protected StudioErrorJsp() {
    }

    public void handlePageException(HttpServletRequest request,
                                    JspWriter out,
                                    Throwable t) {
        refreshToolbar(genToolbarParamsHT(request,t), out);
    }

    // Builds the toolbar parameters and adds the error code of the given throwable.
    private Hashtable genToolbarParamsHT(HttpServletRequest request,
                                       Throwable t) {
        Hashtable htParams = new Hashtable();
        try {
            // Replaces the empty table with the inherited toolbar parameters; if that call throws,
            // the empty table is kept and receives only the clipping-key error code.
            htParams = generateToolbarParameters(request);
        } catch (InvalidClippingKeyException e) {
            // If there is a problem with the clipping key handle the situation.
            Logger.instance.log("Failed to handle Exception ...");
            htParams.put("_orawcs_excode", e.getErrorCode());
            // Returning here means the code of t is not recorded when the clipping key is invalid.
            return htParams;
        }

        // A throwable that is not a WcException, including a null t, gets the fixed code nonwce; a
        // WcException must supply a non-null code, because Hashtable rejects null values.
        if (t instanceof WcException) {
            String szErrorCode = ((WcException)t).getErrorCode();
            Logger.instance.log("Exception error code = " + szErrorCode);
            htParams.put("_orawcs_excode", szErrorCode);
        } else {
            htParams.put("_orawcs_excode", "nonwce");
        }

        return htParams;
    }

    public final String generateToolbarParameters(HttpServletRequest request,
                                                  Throwable t) {
        // Produces the same code-tagged table that handlePageException uses, flattened into a
        // query string by UrlUtil.paramsToString.
        return UrlUtil.paramsToString(genToolbarParamsHT(request, t));
    }

    public final String generatePageErrorParameters(HttpServletRequest request) {
        return UrlUtil.paramsToString(HttpServletRequestUtil.getRequestParameters(request));
    }

    public final void saveThrowableIntoSession(HttpServletRequest request, Throwable t) {
        // getSession(true) creates a session when none exists, so there is always somewhere to
        // store; a later save overwrites the earlier throwable.
        request.getSession(true).setAttribute("_orawcs_throwable", t);
    }

    public final Throwable getThrowableFromSession(HttpServletRequest request) {
        HttpSession session = request.getSession(true);
        Throwable t = (Throwable)session.getAttribute("_orawcs_throwable");
        // Removing the attribute after reading makes this a one-time handoff: a second call
        // returns null until another throwable is saved.
        session.removeAttribute("_orawcs_throwable");

        return t;
    }

    public final void handleToolbarException(HttpServletRequest request,
                                       JspWriter out,
                                       Throwable t) {
        saveThrowableIntoSession(request, t);

        // Stays null if the request context cannot be built, and the cancel button is then written
        // with a null locale.
        Locale l = null;
        try {
            WcStudioRequestContext rc =
                    new WcStudioRequestContext(request);
            l = rc.getLocale();
        } catch (WcException  e) {
            e.printStackTrace();
        }
        Hashtable htInheritedParams =
                HttpServletRequestUtil.inheritParams(request);

        try {
            // If writing the button throws an IOException, the frame refresh is skipped and the
            // exception is only printed.
            StudioToolbarJsp.getToolbarInstance().writeCancelButton(htInheritedParams, out, l);

            refreshPageErr(request, out);
        } catch (IOException ioex) {
            ioex.printStackTrace();
        }
    }

    private final void refreshPageErr(HttpServletRequest request, JspWriter out)
    throws IOException {
        Hashtable htParams = HttpServletRequestUtil.getRequestParameters(request);
        out.println("<script type=\"text/javascript\">");
        out.println("<!--");
        // The guard stops the script from failing on pages that have no second frame.
        out.println("if ((typeof top.frames[1]) != 'undefined') {");
        out.write("top.frames[1].location.replace('pageError.jsp?");
        // The query string is escaped because it sits inside a single-quoted JavaScript literal
        // within an HTML script block.
        out.write(escapeJsString(UrlUtil.paramsToString(htParams)));
        out.println("');");
            out.println("}");
            out.println("//-->");
        out.println("</script>");
    }

    private static String escapeJsString(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<'
                    || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

}
