/*
 * Supplies locale helpers for HTML rendering and builds URLs and paths for localized help. Locales
 * written as Hebrew ("iw") or Arabic ("ar") are treated as right-to-left, which drives both the
 * page direction and the swapping of alignment values. Locale strings are parsed from underscore
 * form and written back in lowercase hyphen form. Path helpers turn backslashes into forward
 * slashes and join segments with exactly one slash. The private existence check combines these
 * helpers and then issues an HTTP GET.
 */
package oracle.portal.wcs.util;

import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.URI;

import java.util.Locale;

import oracle.portal.wcs.util.log.Logger;



public class LocaleUtil {

  private static final String _LOCALE_CODE_SEPARATOR = "_";


  /**
   * Returns "rtl" only for Arabic or Hebrew locales and "ltr" for every other locale.
   */
  public static String getHtmlDir(Locale locale) {

    if (isArabicOrHebrew(locale)) {
      return "rtl";
    } else {
      return "ltr";
    }
  }

  /**
   * For right-to-left locales "right" and "left" swap, and any other value such as "center"
   * becomes "left". Other locales get the value back unchanged. szOrigAlign must be non-null when
   * the locale is right-to-left.
   */
  public static String getAlign(String szOrigAlign, Locale locale) {

    if (isArabicOrHebrew(locale)) {
      if (szOrigAlign.equalsIgnoreCase("right")) {
        return "left";
      } else if (szOrigAlign.equalsIgnoreCase("left")) {
        return "right";
      } else {
        return "left";
      }
    } else {
      return szOrigAlign;
    }
  }

  public static boolean isArabicOrHebrew(Locale locale) {

    // Locale.toString begins with the language code, and "iw" is the code Java uses for Hebrew.
    String szLocale = locale.toString();

    return(szLocale.startsWith("ar") || szLocale.startsWith("iw"));
  }

  /**
   * Splits on the first two underscores, so "en_US_WIN" gives language "en", country "US" and
   * variant "WIN". Any later underscores stay in the variant: "a_b_c_d" gives variant "c_d". Null
   * or empty input returns null.
   */
  public static Locale parseLocale(String szLocale) {

    if (szLocale == null || szLocale.length() == 0) {
      return null;
    }

    String  szLeftOver  = szLocale;
    int     iIndexOf_   = szLeftOver.indexOf(_LOCALE_CODE_SEPARATOR);

    if (iIndexOf_ == -1) {
      return new Locale(szLeftOver, "");
    }

    String szLanguage = szLeftOver.substring(0, iIndexOf_);

    szLeftOver = szLeftOver.substring(iIndexOf_ + 1);
    iIndexOf_  = szLeftOver.indexOf('_');

    if (iIndexOf_ == -1) {
      return new Locale(szLanguage, szLeftOver);
    }

    String szCountry = szLeftOver.substring(0, iIndexOf_);

    szLeftOver = szLeftOver.substring(iIndexOf_ + 1);

    return new Locale(szLanguage, szCountry, szLeftOver);
  }

  public static String parseLocale(Locale l) {
    // For example, en_US becomes "en-us".
    return l.toString().replace('_', '-').toLowerCase();
  }

  /**
   * Appends the topic and locale as query parameters, so "help" with topic "t1" and locale fr_FR
   * gives "help?topic=t1&locale=fr_FR". Any exception from building the URI is logged and the
   * method returns null.
   */
  public static final URI findLocalizedHelpSet(String    baseURLPath,
                                               String    topicId,
                                               Locale    desiredLocale) {

    URI localizedHelpURI = null;



    StringBuffer pathBuf = new StringBuffer(baseURLPath);
    pathBuf.append('?');
    pathBuf.append("topic").append('=').append(topicId);
    pathBuf.append('&');
    pathBuf.append("locale").append('=').append(desiredLocale.toString());

    try {
      localizedHelpURI = new URI(pathBuf.toString());


    } catch (Exception e) {
        Logger.instance.log(e);
        localizedHelpURI = null;
    }

    return localizedHelpURI;
  }

  /**
   * Normalizes both parts and joins them with exactly one slash, so "a\\b" and "/c" give "a/b/c".
   * An empty abspath gets no slash added.
   */
  public static String appendFileToPath(String abspath, String relpath) {
    String abs = fixSeparators(abspath);
    String rel = fixSeparators(relpath);

    if (abs.length() > 0) {
      char lastChar = abs.charAt(abs.length()-1);
      if (lastChar != '/') {
        abs += '/';
      }
    }

    if (rel.length() > 0) {
      char firstChar = rel.charAt(0);
      if (firstChar == '/' ) {
        rel = rel.substring(1);
      }
    }
    return abs + rel;
  }

  public static String fixSeparators(String url) {
    StringBuffer urlBuffer = new StringBuffer(url);
    for (int i=0; i<urlBuffer.length(); i++) {
      if (urlBuffer.charAt(i) == '\\') {
         urlBuffer.setCharAt(i, '/');
      }
    }
    return urlBuffer.toString();
  }


  /**
   * An extension starting with "." is appended directly, as in ".html", and any other extension is
   * joined as a path segment. The method returns the URI only when the GET answers 200. Any other
   * status returns null, and any exception is logged and also returns null.
   */
  private static final URI _checkURIFileExists(String testURLPath,
                                               String pathExtension) {

    URI resultURI = null;

    try {
      String combinedPath = testURLPath;

      if (pathExtension != null) {
        if (pathExtension.startsWith(".")) {
          combinedPath += pathExtension;
          combinedPath = fixSeparators(combinedPath);
        } else {
          combinedPath = appendFileToPath(combinedPath, pathExtension);
        }
      }

      resultURI = new URI(combinedPath);
      HTTPConnection conn = new HTTPConnection(resultURI);
      HTTPResponse resp   = conn.Get(resultURI.getPathAndQuery(), (String) null, null);
      if (resp.getStatusCode() == 200) {
        return resultURI;
      }
      return null;
    } catch (Exception e) {
        Logger.instance.log(e);
        resultURI = null;
    }
    return resultURI;
  }
}
