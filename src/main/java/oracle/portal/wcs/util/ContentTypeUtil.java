/*
 * Parses Content-Type header values: it pulls out the media type, maps it to an integer constant,
 * extracts or replaces the charset parameter, and picks a default charset for a type. Two static
 * maps and a shared NLSLocale are filled once when the class loads and only read after that.
 * getDefaultMimeCharset(String) chains contentTypeToInt, which relies on getContentType, into the
 * int overload. isMimeCharsetValid first maps a MIME charset to a Java encoding name through
 * mimeCharsetToJavaEncoding, then tests that name by decoding a sample.
 */
package oracle.portal.wcs.util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import oracle.gss.util.NLSLocale;
import oracle.portal.wcs.ContentTypeConstants;

/*

Utility of Content Type (a.k.a MIME type)

The value includes the content type and its mime-format character set.

*/

/**
 * Utility for parsing content type.
 *
 */

public class ContentTypeUtil implements ContentTypeConstants {

  /**
   * Two fixed sample bytes, used only as input to the trial decode in isMimeCharsetValid; only
   * whether decoding throws matters, not the decoded text.
   */
  private static final byte[] ms_baTemp = { (byte)0x1e, (byte)0x28 };

  /**
   * Shared instance that mimeCharsetToJavaEncoding asks for the Java name of a MIME charset.
   */
  private static final NLSLocale ms_nls = NLSLocale.getInstance();

  /**
   * Lowercase media type without parameters mapped to its Integer constant; contentTypeToInt
   * lowercases, strips and trims its input before the lookup, so keys must stay in that form.
   */
  private static HashMap ms_hm = new HashMap();

  /**
   * MIME charset name or alias mapped to a Java encoding name, filled in the second static block;
   * all keys are uppercase.
   */
  private static HashMap ms_hmCharsets = null;

  static {

    // A type added here also needs a case in getDefaultMimeCharset(int) if it should not get the
    // HTML default charset.
    ms_hm.put("text/html", new Integer(CONTENT_TYPE_TEXT_HTML));
    ms_hm.put("text/xml", new Integer(CONTENT_TYPE_TEXT_XML));
    ms_hm.put("text/plain", new Integer(CONTENT_TYPE_TEXT_PLAIN));
    ms_hm.put("text/javascript", new Integer(CONTENT_TYPE_TEXT_JS));
    ms_hm.put("text/css", new Integer(CONTENT_TYPE_TEXT_CSS));
    ms_hm.put("application/x-javascript", new Integer(CONTENT_TYPE_APP_JS));
    ms_hm.put("application/octet-stream", new Integer(CONTENT_TYPE_APP_OS));

  }

  static {
    //======================================================================
    // Data map for MIME Charset -> JavaCharset
    ms_hmCharsets = new HashMap();

    // ISO-10646
    ms_hmCharsets.put( "UTF-8"      , "UTF8"     );
    //
    ms_hmCharsets.put( "US-ASCII"   , "ASCII"    );
    // Several aliases of one charset each get their own entry, so every spelling resolves to the
    // same Java name.
    ms_hmCharsets.put( "ISO-8859-1" , "ISO8859_1");
    ms_hmCharsets.put( "ISO-IR-100" , "ISO8859_1");
    ms_hmCharsets.put( "ISO_8859-1" , "ISO8859_1");
    ms_hmCharsets.put( "ISO-8859_1" , "ISO8859_1");
    ms_hmCharsets.put( "LATIN1"     , "ISO8859_1");
    ms_hmCharsets.put( "L1"         , "ISO8859_1");
    ms_hmCharsets.put( "IBM819"     , "ISO8859_1");
    ms_hmCharsets.put( "CP819"      , "ISO8859_1");
    //
    ms_hmCharsets.put( "ISO-8859-2" , "ISO8859_2");
    ms_hmCharsets.put( "ISO-IR-101" , "ISO8859_2");
    ms_hmCharsets.put( "ISO_8859-2" , "ISO8859_2");
    ms_hmCharsets.put( "LATIN2"     , "ISO8859_2");
    ms_hmCharsets.put( "L2"         , "ISO8859_2");
    //
    ms_hmCharsets.put( "ISO-8859-3" , "ISO8859_3");
    ms_hmCharsets.put( "ISO-IR-109" , "ISO8859_3");
    ms_hmCharsets.put( "ISO_8859-3" , "ISO8859_3");
    ms_hmCharsets.put( "LATIN3"     , "ISO8859_3");
    ms_hmCharsets.put( "L3"         , "ISO8859_3");
    //
    ms_hmCharsets.put( "ISO-8859-4" , "ISO8859_4");
    ms_hmCharsets.put( "ISO-IR-110" , "ISO8859_4");
    ms_hmCharsets.put( "ISO_8859-4" , "ISO8859_4");
    ms_hmCharsets.put( "LATIN4"     , "ISO8859_4");
    ms_hmCharsets.put( "L4"         , "ISO8859_4");
    //
    ms_hmCharsets.put( "ISO-8859-5" , "ISO8859_5");
    ms_hmCharsets.put( "ISO-IR-144" , "ISO8859_5");
    ms_hmCharsets.put( "ISO_8859-5" , "ISO8859_5");
    ms_hmCharsets.put( "CYRILLIC"   , "ISO8859_5");
    //
    ms_hmCharsets.put( "ISO-8859-6" , "ISO8859_6");
    ms_hmCharsets.put( "ISO-IR-127" , "ISO8859_6");
    ms_hmCharsets.put( "ISO_8859-6" , "ISO8859_6");
    ms_hmCharsets.put( "ECMA-114"   , "ISO8859_6");
    ms_hmCharsets.put( "ASMO-708"   , "ISO8859_6");
    ms_hmCharsets.put( "ARABIC"     , "ISO8859_6");
    //
    ms_hmCharsets.put( "ISO-8859-7" , "ISO8859_7");
    ms_hmCharsets.put( "ISO-IR-126" , "ISO8859_7");
    ms_hmCharsets.put( "ISO_8859-7" , "ISO8859_7");
    ms_hmCharsets.put( "ELOT_928"   , "ISO8859_7");
    ms_hmCharsets.put( "ECMA-118"   , "ISO8859_7");
    ms_hmCharsets.put( "GREEK"      , "ISO8859_7");
    ms_hmCharsets.put( "GREEK8"     , "ISO8859_7");
    //
    ms_hmCharsets.put( "ISO-8859-8" , "ISO8859_8");
    ms_hmCharsets.put( "ISO-IR-138" , "ISO8859_8");
    ms_hmCharsets.put( "ISO_8859-8" , "ISO8859_8");
    ms_hmCharsets.put( "HEBREW"     , "ISO8859_8");
    //
    ms_hmCharsets.put( "ISO-8859-9" , "ISO8859_9");
    ms_hmCharsets.put( "ISO-IR-148" , "ISO8859_9");
    ms_hmCharsets.put( "ISO_8859-9" , "ISO8859_9");
    ms_hmCharsets.put( "LATIN5"     , "ISO8859_9");
    ms_hmCharsets.put( "L5"         , "ISO8859_9");

    // Japanese
    // JIS Japanese
    ms_hmCharsets.put( "ISO-2022-JP"   , "ISO2022JP");
    // Short Shift JIS
    ms_hmCharsets.put( "SHIFT_JIS"     , "SJIS"     );
    ms_hmCharsets.put( "MS_KANJI"      , "SJIS"     );
    // Picks the Java name for WINDOWS-31J by runtime version: "1.1" or "1.1.x" gets SJIS, anything
    // else gets MS932; for example "1.10" is not "1.1" and does not start with "1.1.", so it gets
    // MS932.
    String javaVersion = System.getProperty("java.version");
    if (javaVersion.equals("1.1") ||
            javaVersion.startsWith("1.1.")) {
        ms_hmCharsets.put( "WINDOWS-31J"   , "SJIS"     );
    }
    else {
        ms_hmCharsets.put( "WINDOWS-31J"   , "MS932"      );
    }
    // EUC Japanese
    ms_hmCharsets.put( "EUC-JP"        , "EUC_JP"   );

    // Chinese
    // GenericChineseRegstration
    ms_hmCharsets.put( "GB2312"        , "GB2312"   );
    ms_hmCharsets.put( "GB_2312-80"    , "GB2312"   );
    // Big5
    ms_hmCharsets.put( "BIG5"          , "Big5"     );

    // Korean
    // KS Korean
    ms_hmCharsets.put( "EUC-KR"        , "EUC_KR"   );
    // JIS Korean
    ms_hmCharsets.put( "ISO-2022-KR"   , "ISO2022KR");

    // Russian
    // Koi8-R
    ms_hmCharsets.put( "KOI8-R"        , "KOI8_R"   );

    // EBCDIC
    ms_hmCharsets.put( "EBCDIC-CP-US"  , "CP037"    );
    ms_hmCharsets.put( "EBCDIC-CP-CA"  , "CP037"    );
    ms_hmCharsets.put( "EBCDIC-CP-NL"  , "CP037"    );
    ms_hmCharsets.put( "EBCDIC-CP-WT"  , "CP037"    );
    //
    ms_hmCharsets.put( "EBCDIC-CP-DK"  , "CP277"    );
    ms_hmCharsets.put( "EBCDIC-CP-NO"  , "CP277"    );
    //
    ms_hmCharsets.put( "EBCDIC-CP-FI"  , "CP278"    );
    ms_hmCharsets.put( "EBCDIC-CP-SE"  , "CP278"    );
    //
    ms_hmCharsets.put( "EBCDIC-CP-IT"  , "CP280"    );
    // CP284
    ms_hmCharsets.put( "EBCDIC-CP-ES"  , "CP284"    );
    // CP285
    ms_hmCharsets.put( "EBCDIC-CP-GB"  , "CP285"    );
    // CP297
    ms_hmCharsets.put( "EBCDIC-CP-FR"  , "CP297"    );
    // CP420
    ms_hmCharsets.put( "EBCDIC-CP-AR1" , "CP420"    );
    // CP424
    ms_hmCharsets.put( "EBCDIC-CP-HE"  , "CP424"    );
    // CP500
    ms_hmCharsets.put( "EBCDIC-CP-CH"  , "CP500"    );
    ms_hmCharsets.put( "EBCDIC-CP-BE"  , "CP500"    );
    //
    ms_hmCharsets.put( "CP-AR"         , "CP868"    );
    //
    ms_hmCharsets.put( "CP-GR"         , "CP869"    );
    //
    // CP870
    ms_hmCharsets.put( "EBCDIC-CP-ROECE", "CP870"   );
    ms_hmCharsets.put( "EBCDIC-CP-YU"  , "CP870"    );
    //
    ms_hmCharsets.put( "EBCDIC-CP-IS"  , "CP871"    );
    //
    // CP918
    ms_hmCharsets.put( "EBCDIC-CP-AR2" , "CP918"    );

    // WINDOWS
    ms_hmCharsets.put( "WINDOWS-1250"  , "Cp1250"   );
    ms_hmCharsets.put( "WINDOWS-1251"  , "Cp1251"   );
    ms_hmCharsets.put( "WINDOWS-1252"  , "Cp1252"   );
    ms_hmCharsets.put( "WINDOWS-1253"  , "Cp1253"   );
    ms_hmCharsets.put( "WINDOWS-1254"  , "Cp1254"   );
    ms_hmCharsets.put( "WINDOWS-1255"  , "Cp1255"   );
    ms_hmCharsets.put( "WINDOWS-1256"  , "Cp1256"   );
    ms_hmCharsets.put( "WINDOWS-1257"  , "Cp1257"   );
    ms_hmCharsets.put( "WINDOWS-1258"  , "Cp1258"   );
    ms_hmCharsets.put( "WIN1250"  , "Cp1250"   );
    ms_hmCharsets.put( "WIN1251"  , "Cp1251"   );
    ms_hmCharsets.put( "WIN1252"  , "Cp1252"   );
    ms_hmCharsets.put( "WIN1253"  , "Cp1253"   );
    ms_hmCharsets.put( "WIN1254"  , "Cp1254"   );
    ms_hmCharsets.put( "WIN1255"  , "Cp1255"   );
    ms_hmCharsets.put( "WIN1256"  , "Cp1256"   );
    ms_hmCharsets.put( "WIN1257"  , "Cp1257"   );
    ms_hmCharsets.put( "WIN1258"  , "Cp1258"   );

    // Thai
    ms_hmCharsets.put( "TIS-620"       , "TIS620"   );

    // ----------------- Rarely Used ------------------
    // Chinese
    // ISO Perpetual Chinese
    ms_hmCharsets.put( "ISO-2022-CN"   , "ISO2022CN");

    // Japanese rarely
    // JIS X 0201
    ms_hmCharsets.put( "X0201"         , "JIS0201"  );
    // JIS X 0208
    ms_hmCharsets.put( "X0208"         , "JIS0208"  );
    // JIS X 0212
    ms_hmCharsets.put( "X0212"         , "JIS0212"  );
    // JIS X 0212 or ISO-IR 159
    ms_hmCharsets.put( "ISO-IR-159"    , "JIS0212"  );
  }

  //======================================================================
  /**
   * Extracts the mime charset from the "charset=" parameter of a content type.
   * Surrounding quotes and whitespace are removed.
   * Returns null if there is no charset or it is empty.
   */

  public static String contentTypeToMimeCharset(String szContentType) {

    if (szContentType == null) {
      return null;
    }

    // The search runs on a lowercased copy so "Charset=" or "CHARSET=" also match, but the value
    // is cut from the original string, so its case is kept.
    int start = szContentType.toLowerCase().indexOf(CHARSET_EQUAL);
    if (start < 0) {
      return null;
    }

    // Everything after "charset=" up to the next ';' is the value; for "text/html;
    // charset=\"UTF-8\"; q=1" this leaves "\"UTF-8\"".
    String encoding = szContentType.substring(start + CHARSET_EQUAL.length());
    int end = encoding.indexOf(";");
    if (end >= 0) {
      encoding = encoding.substring(0, end);
    }

    int encodingLen = encoding.length();
    if (encodingLen == 0) {
      return null;
    }

    // Quotes are stripped only when the value both starts and ends with one; a lone quote or
    // "\"\"" is too short to hold a name, so it yields null.
    if (encoding.charAt(0) == '"' && encoding.charAt(encodingLen - 1) == '"') {
      if (encodingLen > 2) {
        encoding = encoding.substring(1, encodingLen - 1);
      } else {
        encoding = null;
      }
    }

    if (encoding != null) {
      // Trimming happens after the quote check, so whitespace between the quotes and the name is
      // also removed.
      encoding = encoding.trim();
    }

    return(encoding);

  }


  //======================================================================
  /**
   * Caluculate an content type (the first half of the content type string value).
   */

  public static String getContentType(String szContentType) {

    // A null input gets a fixed marker instead of null, so callers can lowercase or compare the
    // result without a null check.
    if (szContentType == null) {
	return("content-type-undefined");
    }

    int index = szContentType.indexOf(";");

    // Parameters after the first ';' are dropped and the type is lowercased; it is not trimmed
    // here, so "text/html ; x" gives "text/html ".
    String ret
	= (index < 0) ? szContentType.toLowerCase() : szContentType.substring(0, index).toLowerCase();

    // Every image subtype collapses to "image/", so "image/png" and "image/gif" give the same
    // result.
    if (ret.startsWith("image/")) {
	ret = "image/";
    }

    return(ret);

  }

  //======================================================================
  /**
   * Convert a content type string to a Oracle wcs integer form for that.
   */

  public static int contentTypeToInt(String szContentType) {

    if (szContentType == null) {
      return(CONTENT_TYPE_UNDEFINED);
    }

    // The trim removes the space that getContentType can leave before the ';', so "Text/HTML ;
    // charset=x" becomes "text/html" and matches the map.
    String szCt = getContentType(szContentType.toLowerCase()).trim();

    // Needed even though getContentType collapses image types: " image/png" has a leading space,
    // so it is only seen as an image after the trim.
    if (szCt.startsWith("image/")) {
      return(CONTENT_TYPE_IMAGES);
    }

    // Any type not in the map, including the marker getContentType returns for null, falls through
    // to CONTENT_TYPE_UNDEFINED.
    Integer iCt = (Integer)ms_hm.get(szCt);

    if (iCt == null) {
      return(CONTENT_TYPE_UNDEFINED);
    }

    return(iCt.intValue());

  }

  //======================================================================
  /**
   * Returns MIME charset given content type by the arg.
   */
  public static String getDefaultMimeCharset(String szContentType) {
    // A null or unknown type becomes CONTENT_TYPE_UNDEFINED, which the int overload answers with
    // the HTML default.
    return(getDefaultMimeCharset(contentTypeToInt(szContentType)));
  }

  //======================================================================
  /**
   * Returns MIME charset given content type by the arg.
   */
  public static String getDefaultMimeCharset(int ict) {

    // Each case returns directly, so there is no fall-through; for instance text/plain, text/css,
    // images and undefined types have no case and get the HTML default below.
    switch (ict) {

      case CONTENT_TYPE_TEXT_HTML:		return(HTML_DEFAULT_CHARSET);

      // Octet streams get the same default charset as HTML.
      case CONTENT_TYPE_APP_OS:		return(HTML_DEFAULT_CHARSET);

      case CONTENT_TYPE_TEXT_JS:		return(JS_DEFAULT_CHARSET);

      case CONTENT_TYPE_APP_JS:		return(JS_DEFAULT_CHARSET);

      // XML is the only type here whose default is UTF-8.
      case CONTENT_TYPE_TEXT_XML:		return(XML_DEFAULT_CHARSET);

    }

    // default anyway
    return(HTML_DEFAULT_CHARSET);

  }

  //======================================================================

  public static String setCharset(String szContentType, String szCharset) {

    if (szContentType == null) return(null);

    int start;

    // With no parameters the charset is appended, so "text/html" with "UTF-8" becomes "text/html;
    // charset=UTF-8".
    if ( (start=szContentType.indexOf(";")) == -1 ) {
	return(szContentType + "; " + CHARSET_EQUAL + szCharset);
    }

    // Every existing parameter is replaced, not just an old charset: "text/html; q=1; charset=x"
    // with "UTF-8" becomes "text/html; charset=UTF-8".
    return(szContentType.substring(0, start) + "; " + CHARSET_EQUAL + szCharset);

  }

  //======================================================================
  // Constant values for content types.

  public static final String XML_DEFAULT_CHARSET = "UTF-8";

  /**
   * Returned by getDefaultMimeCharset(int) for HTML, octet streams and every type without its own
   * case.
   */
  public static final String HTML_DEFAULT_CHARSET = "ISO-8859-1";

  /**
   * Returned for both the text and the application JavaScript types.
   */
  public static final String JS_DEFAULT_CHARSET = "ISO-8859-1";

  //======================================================================
  // constants

  public static final String  CHARSET_EQUAL = "charset=";

  //======================================================================

  public static String mimeCharsetToJavaEncoding(String szMimeCharset) {
    if (szMimeCharset == null) return(null);

    // The lookup goes through NLSLocale, so the result depends on its tables, not on
    // ms_hmCharsets.
    String szEncoding 
	= ms_nls.getJavaCharset(2, szMimeCharset);

    // When NLSLocale knows no Java name, the MIME name itself is passed on, since many MIME names
    // are also accepted as Java encoding names.
    if (szEncoding == null) {
	szEncoding = szMimeCharset;
    }

    return(szEncoding);

  }

  //======================================================================

  public static boolean isMimeCharsetValid(String szCharset) {

      // The charset is first turned into a Java name the same way decoding elsewhere would use it,
      // so the test matches real use.
      String szJavaEncoding = mimeCharsetToJavaEncoding(szCharset);
      try {
	  // Decoding the two sample bytes is a cheap probe; the result is discarded and only an
	  // unsupported encoding counts as invalid.
	  new String(ms_baTemp, 0, 2, szJavaEncoding);
	  return(true);
      }
      catch(UnsupportedEncodingException e) {
	  return(false);
      }

  }

}
