/*
 * Stand-in for oracle.gss.util.NLSLocale, Oracle's Globalization Support
 * locale and character set mapping, which cannot be had here.  Only the members
 * that Web Clipping calls; the names are resolved with java.nio.charset.
 */
package oracle.gss.util;

import java.nio.charset.Charset;

public class NLSLocale {

  /** Kind of charset name: a MIME (IANA) charset name. */
  public static final int IANA = 2;

  private static final NLSLocale ms_instance = new NLSLocale();

  private NLSLocale() {
  }

  public static NLSLocale getInstance() {
    return ms_instance;
  }

  /**
   * @return the Java name of the charset, or null if Java does not know it.
   */
  public String getJavaCharset(int iKind, String szCharset) {
    try {
      return Charset.isSupported(szCharset) ? Charset.forName(szCharset).name() : null;
    }
    catch (IllegalArgumentException e) {
      return null;
    }
  }
}
