package oracle.portal.wcs.util;

/**
 * Helpers for HTML attributes and the JavaScript written into pages.
 */
public class HtmlUtil {

  private static final String JAVASCRIPT_PROTOCOL = "javascript:";

  /**
   * @return true if the attribute holds a script event handler (onclick, onload...).
   */
  public static boolean isJavascriptAttribute(String szName) {
    return szName != null && szName.length() > 2 &&
           szName.regionMatches(true, 0, "on", 0, 2);
  }

  /**
   * @return true if the URL is a "javascript:" call.
   */
  public static boolean isJavascriptCall(String szUrl) {
    if (szUrl == null) return false;
    String sz = szUrl.trim();
    return sz.regionMatches(true, 0, JAVASCRIPT_PROTOCOL, 0, JAVASCRIPT_PROTOCOL.length());
  }

  /**
   * Escapes a string to be written inside a quoted JavaScript string literal.
   */
  public static String jsEscape(String sz) {
    if (sz == null) return "";
    StringBuffer sb = new StringBuffer(sz.length() + 16);
    for (int i = 0; i < sz.length(); i++) {
      char c = sz.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"':  sb.append("\\\""); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        case '/':
          // keep "</script>" from closing the script block
          if (i > 0 && sz.charAt(i - 1) == '<') sb.append("\\/");
          else sb.append(c);
          break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }
}
