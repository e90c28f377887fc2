/*
 * Static helpers that turn servlet requests into data for outgoing HTTP calls and into URLs, and
 * convert between HTTPClient and servlet cookies. Request parameters are copied into hashtables,
 * and browser headers are filtered against a fixed whitelist. Cookies are converted, compared and
 * matched against URLs, and expiry dates and auth challenges are parsed. All methods are static.
 * The only shared state is the Accept value and the supported-header map, both built once in the
 * static initializer and read by getHttpRequestHeaders. Parameter methods list names through
 * getParameterNames, and most store values through addParameterValues.
 */
package oracle.webclipping.util;

import HTTPClient.Codecs;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.portal.wcs.ContentTypeConstants;
import oracle.portal.wcs.common.HttpHeaderConstants;
import oracle.portal.wcs.util.ContentTypeUtil;
import oracle.portal.wcs.util.OrderedHashtable;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.log.Logger;

public class HttpServletUtil implements HttpHeaderConstants, ContentTypeConstants {
    /**
     * Pattern for the HTTP date form, parsed with the JVM's default locale, so day and month names
     * only match when that locale uses the same names.
     */
    private static final String DEFAULT_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss z";

    // Supported HTTP headers and other HTTP-releated static values
    private static String ms_szAcceptValue = null;
    /**
     * Whitelist of lower-case header names that getHttpRequestHeaders passes on; any header not in
     * it is dropped. Keys and values are identical, and only the keys are used.
     */
    private static HashMap ms_hmSupportedHdrs = null;
    static {
        Vector s_vctHdrAcceptVals = new Vector();
        s_vctHdrAcceptVals.addElement("image/gif");
        s_vctHdrAcceptVals.addElement("image/x-xbitmap");
        s_vctHdrAcceptVals.addElement("image/jpeg");
        s_vctHdrAcceptVals.addElement("image/pjpeg");
        s_vctHdrAcceptVals.addElement("text/html");
        s_vctHdrAcceptVals.addElement("application/x-javascript");
        s_vctHdrAcceptVals.addElement("*/*");
        ms_szAcceptValue = constructHeaderAcceptVal(s_vctHdrAcceptVals);

        ms_hmSupportedHdrs = new HashMap();
        ms_hmSupportedHdrs.put("user-agent",      "user-agent");
        ms_hmSupportedHdrs.put("accept",          "accept");
        ms_hmSupportedHdrs.put("accept-language", "accept-language");
        ms_hmSupportedHdrs.put("accept-encoding", "accept-encoding");
        ms_hmSupportedHdrs.put("accept-charset",  "accept-charset");
        ms_hmSupportedHdrs.put("keep-alive",      "keep-alive");
        ms_hmSupportedHdrs.put("authorization",   "authorization");
    }

    /**
     * A request parameter named by szMethodParam overrides the real HTTP method. For example, a
     * POST carrying that parameter with the value GET yields "GET". Without the parameter,
     * req.getMethod() is returned.
     */
    public static final String getHttpRequestMethod(HttpServletRequest req, String szMethodParam) {
        String szMethod = req.getParameter(szMethodParam);
        return (szMethod == null ? req.getMethod() : szMethod);
    }
    
    // uses an OrderedHashtable to keep the parameter order
    public static Hashtable getRequestParameters(HttpServletRequest request) {
        // OrderedHashtable keeps the order from getParameterNames, so remote-listed names come
        // first. By way of addParameterValues, a name maps to a String when it has one value and
        // to a String[] when it has several.
        Hashtable ht = new OrderedHashtable();
        Enumeration enumParams = getParameterNames(request);
        while (enumParams.hasMoreElements()) {
            String szParamName             = (String) enumParams.nextElement();
            addParameterValues(ht, szParamName, request.getParameterValues(szParamName));
        }
        return ht;
    }

    /**
     * Get request headers.
     */
    public static Hashtable getRequestHeaders(HttpServletRequest request) {
        // Keys keep the case the container reports. If a header repeats, only the first value from
        // getHeader is kept.
        Hashtable ht = new Hashtable();
        Enumeration enumHdrs = request.getHeaderNames();
        while (enumHdrs.hasMoreElements()) {
            String szHdrName = (String) enumHdrs.nextElement();
            ht.put(szHdrName, request.getHeader(szHdrName));
        }
        return ht;
    }

    /**
     * Get request headers with some supported or mandataory headers overriden.
     * @param request servlet request object
     * @return Hashtable for the encapsulation of header name/value pairs
     */
    public static Hashtable getHttpRequestHeaders(HttpServletRequest request) {
        Hashtable ht = new Hashtable();
        Enumeration enumHdrs = request.getHeaderNames();
        while (enumHdrs.hasMoreElements()) {
            String szHdrName = (String) enumHdrs.nextElement();
            String szValue = request.getHeader(szHdrName);
            Logger.instance.log("browser header = " +
                    szHdrName + ":" + getLoggableHeaderValue(szHdrName, szValue));
            // Names are lower-cased before the whitelist check because the map keys are
            // lower-case, so "User-Agent" and "user-agent" are treated alike.
            if (disableHeader(szHdrName.toLowerCase()))
                continue;
            if (szHdrName.toLowerCase().equals("accept")) {
                // The browser's own Accept value is discarded and replaced with the fixed list
                // built in the static initializer.
                ht.put(szHdrName.toLowerCase(), ms_szAcceptValue);
                Logger.instance.log("browser header put in InCtx = " +
                        szHdrName +  ":" + ms_szAcceptValue);
            } else if (szHdrName.toLowerCase().equals("user-agent")) {
                // The user agent is stored under two keys, both holding the same trimmed value.
                ht.put("user-agent", trimHttpClientVersion(szValue));
                Logger.instance.log("browser header put in InCtx = " + 
                        "user-agent" + ":" + trimHttpClientVersion(szValue));
                ht.put("user-agent-noversion", trimHttpClientVersion(szValue));
                Logger.instance.log("browser header put in InCtx = " + 
                        "user-agent-noversion" + ":" + trimHttpClientVersion(szValue));
            } else if (szHdrName.toLowerCase().equals("accept-encoding")) {
                // remove deflate encoding
                szValue = removeDeflate(szValue);
                Logger.instance.log("browse header put in InCtx = " +
                                    "accept-encoding" + ":" + szValue);
                ht.put("accept-encoding".toLowerCase(), szValue);
            } else {
                ht.put(szHdrName.toLowerCase(), szValue);
                Logger.instance.log("browser header put in InCtx = " +
                        szHdrName + ":" + getLoggableHeaderValue(szHdrName, szValue));
            }
        }
        return ht;
    }

    // credentials are not written to the log
    private static String getLoggableHeaderValue(String szHdrName, String szValue) {
        // Only the authorization header is masked, matched without regard to case. Every other
        // value is logged as received.
        return "authorization".equalsIgnoreCase(szHdrName) ? "****" : szValue;
    }

    /**
     * Splits on commas, trims each token and drops any token equal to "deflate" ignoring case,
     * then rejoins with ", ". Empty input gives "", and null gives null. The counter keeps a
     * separator from being written before the first kept token.
     */
    private static String removeDeflate(String szAcceptEncoding) {
        if (szAcceptEncoding == null)
            return null;
        StringTokenizer st = new StringTokenizer(szAcceptEncoding, ",");
        StringBuffer sb = new StringBuffer(szAcceptEncoding.length());
        int iCounter = 0;
        while (st.hasMoreTokens()) {
            String szEncoding = st.nextToken().trim();
            if (szEncoding.toLowerCase().equals("deflate"))
                continue;
            if (iCounter > 0)
                sb.append(',').append(' ');
            sb.append(szEncoding);
            iCounter++;
        }
        return sb.toString();
    }

    private static boolean disableHeader(String szHdrName) {
        // Returns true for any name not in the whitelist. Callers must pass the lower-cased name.
        return !ms_hmSupportedHdrs.containsKey(szHdrName);
    }

    /**
     * Joins values with "," and no spaces. A separator is written only when another element
     * follows, so there is no trailing comma. An empty vector yields "".
     */
    private static String constructHeaderAcceptVal(Vector vctHdrAcceptVals) {
        StringBuffer sb = new StringBuffer();
        Enumeration eNum = vctHdrAcceptVals.elements();
        while (eNum.hasMoreElements()) {
            String szValue = (String) eNum.nextElement();
            sb.append(szValue);
            if (eNum.hasMoreElements())
                sb.append(",");
        }
        return sb.toString();
    }

    public static void printRequestParameters(HttpServletRequest req, String szJsp) {
        Logger.instance.log("=== Request to " + szJsp + " starts ====");
        Logger.instance.log("request encoding     = " + req.getCharacterEncoding());
        Logger.instance.log("request Locale       = " + req.getLocale());
        Logger.instance.log("request Content-Type = " + req.getContentType());
        Logger.instance.log("request parameters ... ");

        // Values are read with getParameterValues, so every value of a repeated parameter is
        // logged on its own line. Header values go through the same masking as elsewhere.
        Enumeration enumParams = getParameterNames(req);
        while (enumParams.hasMoreElements()) {
            String szParamName             = (String) enumParams.nextElement();
            String[] szValues           = req.getParameterValues(szParamName);
            if (szValues != null) {
                for (int i = 0; i < szValues.length; i++)
                    Logger.instance.log("\tname = " + szParamName +
                        ", value = " + szValues[i]);
            }
        }
        Logger.instance.log("Request Headers ... ");
        Enumeration enumHdrs = req.getHeaderNames();
        while (enumHdrs.hasMoreElements()) {
            String szHdrName = (String) enumHdrs.nextElement();
            String szValue = req.getHeader(szHdrName);
            Logger.instance.log("\tname = " + szHdrName +
                ", value = " + getLoggableHeaderValue(szHdrName, szValue));
        }
        Logger.instance.log(
                "INFO",
                "=== Request to " + szJsp + " ends ====");
    }

    /**
     * Keeps every parameter whose name does not start with szPrefix. Unlike addParameterValues, it
     * always stores the full String[], even for a single value. Names from the remote list that
     * the request does not carry have null values and are skipped.
     */
    public static Hashtable inheritOrignalParams(HttpServletRequest request,
                                                 String szPrefix) {
        Hashtable ht = new OrderedHashtable();
        Enumeration eNum = getParameterNames(request);
        while (eNum.hasMoreElements()) {
            String szName = (String) eNum.nextElement();
            if (szName.startsWith(szPrefix))
                continue;
            String[] szValues = request.getParameterValues(szName);
            if (szValues == null)
                continue;
             ht.put(szName, szValues);
        }

        return ht;
    }

    /**
     * The inverse filter of inheritOrignalParams: it keeps only names that start with szPrefix. It
     * stores just the first value as a String, in a plain Hashtable with no ordering.
     */
    public static Hashtable getTrackingParams(HttpServletRequest request,
                                                String szPrefix) {
        Hashtable ht = new Hashtable();
        Enumeration eNum = getParameterNames(request);
        while (eNum.hasMoreElements()) {
            String szName = (String) eNum.nextElement();
            if (!szName.startsWith(szPrefix))
                continue;
            ht.put(szName, request.getParameter(szName));
        }
        return ht;
    }

    public static Hashtable inheritParamsExcept(HttpServletRequest request,
                                                HashSet hsParamsNotToInherit) {
        // Here the set lists names to exclude, in contrast with inheritParams, where the set lists
        // names to include.
        return inheritParams(request, hsParamsNotToInherit, false);
    }

    public static Hashtable inheritParams(HttpServletRequest request) {
        // A null set means every parameter is inherited.
        return inheritParams(request, null);
    }

    public static Hashtable inheritParams(HttpServletRequest request,
                                          HashSet hsParamsToInherit) {
        return inheritParams(request, hsParamsToInherit, true);
    }

    /**
     * Three cases: a null set copies everything, bInherit true copies only names in the set, and
     * bInherit false copies only names outside it. Null values are skipped by addParameterValues.
     */
    private static Hashtable inheritParams(HttpServletRequest request,
                                           HashSet hsParams,
                                           boolean bInherit) {
        Hashtable ht = new OrderedHashtable();
        Enumeration enumParams = getParameterNames(request);
        while (enumParams.hasMoreElements()) {
            String szParamName             = (String) enumParams.nextElement();
            String[] szValues            = request.getParameterValues(szParamName);

            if (hsParams == null) {
                addParameterValues(ht, szParamName, szValues);
            } else if (hsParams.contains(szParamName) && bInherit) {
                addParameterValues(ht, szParamName, szValues);
            } else if ((!hsParams.contains(szParamName)) && (!bInherit)){
                addParameterValues(ht, szParamName, szValues);
            }
        }
        return ht;
    }

    public static Cookie getBroswserCompatibleCookie(Cookie cookie) {
        // Only name, value and the secure flag are carried over. Domain and path are left unset,
        // so the browser applies its defaults for the responding URL.
        Cookie c = new Cookie(cookie.getName(), cookie.getValue());
        c.setSecure(cookie.getSecure()); // keep the secure flag
        c.setComment("Rewriting by WCS");
        // A negative max age makes the cookie last only for the browser session, whatever its
        // original expiry.
        c.setMaxAge(-1); // session cookie
        return c;
    }

    public static Cookie httpClientCookieToServletCookie(HTTPClient.Cookie cookie) {
        // Copies name, value, path, domain and secure. Expiry is not copied, so the servlet cookie
        // has the default max age.
        Cookie c = new Cookie(cookie.getName(), cookie.getValue());
        c.setPath(cookie.getPath());
        c.setDomain(cookie.getDomain());
        c.setSecure(cookie.isSecure());

        return c;
    }

    public static Cookie[] httpClientCookiesToServletCookies(HTTPClient.Cookie[] cookies) {
        Cookie[] aServletCookies = null;

        // Returns null, not an empty array, when the input is null or empty.
        if (cookies != null && cookies.length > 0) {
            aServletCookies = new Cookie[cookies.length];
            for (int i = 0; i < cookies.length; i++)
                aServletCookies[i] = httpClientCookieToServletCookie(cookies[i]);
        }

        return aServletCookies;
    }

    public static Cookie[] httpClientCookiesToServletCookies(Vector vctCookies) {
        Cookie[] aServletCookies = null;
        HTTPClient.Cookie[] cookies = null;
        if (vctCookies != null && vctCookies.size() > 0) {
            // copyInto requires every element to be an HTTPClient.Cookie; any other type throws
            // ArrayStoreException.
            cookies = new HTTPClient.Cookie[vctCookies.size()];
            vctCookies.copyInto(cookies);
        }
        return httpClientCookiesToServletCookies(cookies);
    }

    public static boolean isEqual(Cookie c1, Cookie c2) {
        // Cookies count as equal by name, path and domain only; values and flags are ignored.
        return (c1.getName().equals(c2.getName()) &&
                c1.getPath().equals(c2.getPath()) &&
                c1.getDomain().equals(c2.getDomain()));
    }

    /**
     * Order-independent comparison. Each cookie in c1 is keyed by name+path+domain concatenated
     * into one string, then each cookie of c2 must have a key in that set. The loop over c2 can
     * use c1.length because the lengths were already checked to be equal.
     */
    public static boolean isEqual(Cookie[] c1, Cookie[] c2) {
        if (c1 == null && c2 == null)
            return true;
        else if (c1 == null || c2 == null)
            return false;
        else if (c1.length != c2.length)
            return false;

        HashSet cookieSet = new HashSet();
        for (int i = 0; i < c1.length; i++) {
            StringBuffer sbId1 = new StringBuffer(c1[i].getName());
            sbId1.append(c1[i].getPath());
            sbId1.append(c1[i].getDomain());

            cookieSet.add(sbId1.toString());
        }

        for (int i = 0; i < c1.length; i++) {
            StringBuffer sbId2 = new StringBuffer(c2[i].getName());
            sbId2.append(c2[i].getPath());
            sbId2.append(c2[i].getDomain());

            if (!cookieSet.contains(sbId2.toString()))
                return false;
        }

        return true;
    }

    // Converts an 'Expires' date into the number of minutes until the
    // cached document expires, or -1 if it can't be parsed or has passed
    public static int getExpirationInMinutes(String szTime) {

        if (szTime == null)
            return -1;
        long lExpires = 0;

        SimpleDateFormat fmt = new SimpleDateFormat(DEFAULT_DATE_FORMAT);

        // Parsing with a ParsePosition returns null instead of throwing when the text does not
        // match. Text after a matching date is ignored.
        Date DExpires = fmt.parse(szTime, new ParsePosition(0));
        if (DExpires != null) {
            lExpires =  DExpires.getTime() -
                        Calendar.getInstance().getTime().getTime();
        }

        // Rounds milliseconds to the nearest minute. For example, 90,000 ms gives 1.5 + 0.5, which
        // truncates to 2, while 29,000 ms gives 0. A date in the past, a date equal to now, or an
        // unparseable date returns -1.
        return (lExpires > 0 ? (int) ((double) lExpires/60000 + 0.5) : -1);
    }

    // returns true if the request parameter is "true", ignoring case
    public static boolean getBooleanValue(
                HttpServletRequest request, String szName)
    {
            String szValue = request.getParameter(szName);
            if (szValue == null)
                return false;

            // Only "true" in any case returns true; "yes", "1" or an empty value return false.
            if (szValue.equalsIgnoreCase(String.valueOf(true)))
                return true;
            else
                return false;
    }

    public static void log(String szLevel, Cookie[] cookies)
    {
        if (cookies == null || cookies.length < 1)
            return;

        for (int i = 0; i < cookies.length; i++) {
        }
    }

    /**
     * Parse http auth challenge response string, and return a hashtable of settings.
     *
     * @param szChal Http auth challenge response string.
     * @return Hashtable of settings in html auth challenge response string.
     */
    public static Hashtable parseHttpAuthChallengeResponse(String szChal) {
        Hashtable ht = new Hashtable();
        if (szChal == null || szChal.trim().length() <= 0)
            return ht;

        // Splits on commas and then on the first '=' of each token; tokens without '=' are
        // skipped. Names and values are not trimmed, and one pair of surrounding double quotes is
        // removed from a value. For example, realm="a",qop=auth gives realm to a and qop to auth.
        StringTokenizer st = new StringTokenizer(szChal, ",");
        while (st.hasMoreTokens()) {
            String szToken = st.nextToken();
            int iEqual = szToken.indexOf("=");
            if (iEqual < 0)
                continue;
            String szName = szToken.substring(0, iEqual);
            String szValue = szToken.substring(iEqual + 1);
            if (szValue.length() >= 2 && szValue.startsWith("\"") && szValue.endsWith("\""))
                szValue = szValue.substring(1, szValue.length() - 1);
            ht.put(szName, szValue);
        }
        return ht;
    }

    public static void addParameterValues(Hashtable htParams,
                                          String szName,
                                          String[] szValues) {
        if (szValues == null) {
            return;
        }

        // Callers reading the table must handle both a String and a String[] value for the same
        // name. A null array adds nothing.
        if (szValues.length == 1)
            htParams.put(szName, szValues[0]);
        else
            htParams.put(szName, szValues);
    }

    public static String getSimilarUrl(HttpServletRequest request,
                                             String szTargetJsp) {
        // Rebuilds the current query against another target using only the first value of each
        // parameter. Every pair is followed by '&', so t.jsp with a=1 gives "t.jsp?a=1&".
        StringBuffer sb = new StringBuffer(szTargetJsp);
        Enumeration enumParamNames = getParameterNames(request);
        if (enumParamNames.hasMoreElements())
            sb.append('?');
        while (enumParamNames.hasMoreElements()) {
            String szPName  = (String) enumParamNames.nextElement();
            appendEncodedParam(sb, szPName, request.getParameter(szPName));
        }

        return sb.toString();
    }

    private static void appendEncodedParam(StringBuffer sb, String szName, String szValue) {
        // Both name and value are URL-encoded. The '&' is always appended, and the next pair or
        // the caller relies on it.
        sb.append(Codecs.URLEncode(szName)).append('=')
          .append(szValue == null ? null : Codecs.URLEncode(szValue)).append('&');
    }

    /**
     * Only the value is encoded; the name is appended as given. A '?' at index 0 is not counted as
     * a query start, because the test is > 0, not >= 0.
     */
    public static String appendParam(String szUrl, String szName, String szValue) { 
        if(szUrl == null) {
            return null;
        }
        else if(szUrl.indexOf("?") > 0) { 
            return szUrl + "&" + szName + "=" + Codecs.URLEncode(szValue);
        }
        else { 
            return szUrl + "?" + szName + "=" + Codecs.URLEncode(szValue);
        }
    }

    public static String getSimilarUrlExcept(
                                    HttpServletRequest request,
                                    String szTargetJsp,
                                    List listExceptParams) {
        // Same as getSimilarUrl, except names in listExceptParams are skipped. The '?' is appended
        // before filtering, so when every name is excluded the result ends in "?".
        StringBuffer sb = new StringBuffer(szTargetJsp);
        Enumeration enumParamNames = getParameterNames(request);
        if (enumParamNames.hasMoreElements())
            sb.append('?');
        while (enumParamNames.hasMoreElements()) {
            String szPName  = (String) enumParamNames.nextElement();
            if (listExceptParams.contains(szPName))
                continue;
            appendEncodedParam(sb, szPName, request.getParameter(szPName));
        }

        return sb.toString();
    }

    /*
     * If the user-agent contains the Http Client lib sub-string,
     * it is cut off from there.
     */
    private static String trimHttpClientVersion(String szUserAgent) {
        // Everything from the marker onward is cut, including any text after it. A user agent
        // without the marker is returned unchanged.
        int index = szUserAgent.indexOf("RPT-HTTPClient");
        if (index < 0)
            return szUserAgent;
        return szUserAgent.substring(0, index);
    }

    /*
     * Returns all parameter names, remote params listed first.
     */
    private static Enumeration getParameterNames(HttpServletRequest request) {
        // get remote params first
        Vector vct = new Vector();
        // Names listed in this comma-separated parameter come first, in the listed order and
        // untrimmed, even if the request does not carry them. The request's own names follow,
        // without duplicates and without the list parameter itself. For example, list "b,a" with
        // request params a and c gives b, a, c.
        String szParamList = request.getParameter("_orawcs_remote_param_list");
        if (szParamList != null && szParamList.trim().length() > 0) {
            StringTokenizer st = new StringTokenizer(szParamList.trim(), ",");
            while (st.hasMoreTokens())
                vct.add(st.nextToken());
        }
        // get application-specified params
        String szParamName = "";
        Enumeration enumParamNames = request.getParameterNames();
        while (enumParamNames.hasMoreElements()) {
            szParamName = (String) enumParamNames.nextElement();
            // Don't add it if this is the remote param list itself
            // or if this param has been added to the list.
            if (szParamName == null || 
                szParamName.equals("_orawcs_remote_param_list") ||
                vct.contains(szParamName)) {
                continue;
            }
            vct.add(szParamName);
        }
        return vct.elements();
    }

    public static final String getApplicationBaseUrl(HttpServletRequest request) {
        return (new StringBuffer(60).append(request.getScheme())
                   .append("://")
                   .append(request.getServerName())
                   .append(':')
                   .append(request.getServerPort())
                   .append(request.getContextPath())
                   .append('/')).toString();
    }

    /**
     * call to this method is assuming that 
     *         the servlet is mapped under a context and
     *         servlet-mapping url pattern is not a top-level path-mapping </url-pattern>
     */
    public static final String getContextBaseUrl(HttpServletRequest request) {
        String szServletPathRoot = request.getServletPath();
        // Drops the last segment of the servlet path. For example, "/app/main" becomes "/app",
        // giving ".../ctx/app/". A servlet path without '/' makes lastIndexOf return -1, and
        // substring then throws.
        szServletPathRoot = szServletPathRoot.substring(0, szServletPathRoot.lastIndexOf("/"));
        return (new StringBuffer(60).append(request.getScheme())
                   .append("://")
                   .append(request.getServerName())
                   .append(':')
                   .append(request.getServerPort())
                   .append(request.getContextPath())
                   .append(szServletPathRoot)
                   .append('/')).toString();
    }

    /*
     * Converts a relative URL to an absolute one, resolved against the
     * directory of the request URL. A leading slash of the relative URL
     * is dropped.
     */
    public static final String relToAbs(HttpServletRequest request,
                                         String szRelUrl) {
        String szUrl = request.getRequestURL().toString();
        szUrl = szUrl.substring(0, szUrl.lastIndexOf("/") + 1);
        if (szRelUrl.startsWith("/"))
            szRelUrl = szRelUrl.substring(1);
        return (szUrl + szRelUrl);
    }

    // return true if the url matches the domain and path of cookie
    public static final boolean matchCookieDomain(Cookie cookie, String szUrl) {
        String szDomain = cookie. getDomain();
        String szCookiePath = cookie.getPath();
        String szHostname = UrlUtil.getHostname(szUrl);
        String szProtocol = UrlUtil.getProtocol(szUrl);
        String szUrlPath = UrlUtil.getPathname(szUrl);

        Logger.instance.log("matchCookieDomain:");
        Logger.instance.log("cookie = " + cookie);
        Logger.instance.log("\tdomain = " + szDomain);
        Logger.instance.log("\tpath   = " + szCookiePath);
        Logger.instance.log("\tsecure = " + cookie.getSecure());

        Logger.instance.log("url = " + szUrl);
        Logger.instance.log("\tprotocol = " + szProtocol);
        Logger.instance.log("\thostname = " + szHostname);
        Logger.instance.log("\tpath     = " + szUrlPath);

        return (
            ((szDomain.charAt(0) == '.' && szHostname.endsWith(szDomain)) ||
             (szDomain.charAt(0) != '.' && szHostname.equals(szDomain)))
            &&
            szUrlPath.startsWith(szCookiePath)
            &&
            (
             !cookie.getSecure() || szProtocol.equals("https") || szProtocol.equals("shttp")
            )
           );
    }

    /**
     * Return a character encoding-sensitive writer based on the content-type string.
     *
     * @param szContentType String for content-type.
     * @param resp HttpServletResponse object.
     * @return Writer object.
     * @exception IOException if there is any I/O exception, or if the encoding is not supported.
     */
    public static final Writer getResponseWriter(String szContentType,
                                                  HttpServletResponse resp)
                                                  throws IOException {
        OutputStream os = resp.getOutputStream();
        // With no charset in the content type, the writer uses ISO-8859-1. Otherwise the charset
        // name is upper-cased first. A charset the JVM does not support makes the constructor
        // throw UnsupportedEncodingException, which is an IOException.
        String cs = ContentTypeUtil.contentTypeToMimeCharset(szContentType);
        if (cs == null)
            return new OutputStreamWriter(os, "ISO-8859-1");
        else
            return new OutputStreamWriter(os, cs.toUpperCase());
    }

    // return true if the url matches the domain and path of cookie in cookie array
    public static final boolean matchCookieDomain(Cookie[] cookies, String szUrl) {
        // Returns true at the first cookie that matches. A null or empty array returns false.
        if (cookies == null)
            return false;
        int iLen = cookies.length;
        for (int i = 0; i < iLen; i++) {
            if (matchCookieDomain(cookies[i], szUrl))
                return true;
        }
        return false;
    }
}
