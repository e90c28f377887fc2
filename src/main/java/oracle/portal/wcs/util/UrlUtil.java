/*
 * Helpers for building, parsing and rewriting URL strings, mostly through HTTPClient's URI and
 * Codecs classes. resolveBaseUri resolves a link against a base page and falls back to escaped
 * text when parsing fails. paramsToString and stringToParams convert between query strings and
 * Hashtables whose values are String or String[]. The single-part getters return fallback values
 * instead of throwing, and parse errors are logged through Logger.instance rather than propagated.
 * The only shared state is a fixed entity map used by resolveHtmlEntities.
 */
package oracle.portal.wcs.util;

import HTTPClient.Codecs;
import HTTPClient.ParseException;
import HTTPClient.URI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.common.html.HtmlConstants;
import oracle.portal.wcs.util.log.Logger;


public class
UrlUtil
implements HtmlConstants
{
    /**
     * Strings with this prefix are never parsed as URIs; newURI returns them as they are or joins
     * them by concatenation.
     */
    private static final String OMNIPORTLET_SECURITY_PREFIX = "oracle/webdb/reformlet/security";

  private static String
    newURI(
      String uriStr
    )
   throws ParseException
  {
      // null passes through; anything else is parsed and re-serialised, and the URI constructor
      // throws ParseException on malformed text.
      if (uriStr == null)
          return uriStr;
      else if (uriStr.startsWith(OMNIPORTLET_SECURITY_PREFIX))
          return uriStr;
      else
          return new URI(uriStr).toExternalForm();
  }

  private static String
    newURI(
      String baseUri,
      String uriStr
    )
   throws ParseException
  {
    // When either side has the prefix, the two are joined with no separator; otherwise uriStr is
    // resolved relative to baseUri.
    if (baseUri == null || uriStr == null)
      return null;
    else if (baseUri.startsWith(OMNIPORTLET_SECURITY_PREFIX) || uriStr.startsWith(OMNIPORTLET_SECURITY_PREFIX))
      return baseUri + uriStr;
    else {
      return new URI(new URI(baseUri), uriStr).toExternalForm();
    }
  }

  public static  String
    resolveBaseUri(
      String base,
      String szLink
    )
  {
    if (szLink != null && szLink.startsWith("_orawcs_"))
       szLink = null;
    if (base == null && szLink == null) {
      return null;
    } else if (base == null || base.trim().length() == 0) {
      try {
        return newURI(szLink);
      } catch (ParseException pe) {
        Logger.instance.log(pe);
        return WcEncoder.escapeUri(szLink, false);
      }
    } else if (szLink == null || szLink.trim().length() == 0) {
      try {
        return newURI(getBaseUri(base));
      } catch (ParseException pe) {
        Logger.instance.log(pe);
        return WcEncoder.escapeUri(base, false);
      }
    } else {
      try {
        return newURI(base, szLink);
      } catch (ParseException pe1) {
        Logger.instance.log(pe1);
        return WcEncoder.escapeUri(szLink, false);
      }
    }
  }

  static public String
    paramsToString(
      Hashtable htParams
    )
  {
    return paramsToString(htParams, true);
  }

  static public String
    paramsToString(
      Hashtable htParams,
      boolean   bEncode
    )
  {
    return paramsToString(htParams, null, bEncode);
  }

  public static String
    paramsToString(
      Hashtable htParams,
      Hashtable overwriteParams
    )
  {
    return paramsToString(htParams, overwriteParams, true);
  }

  /**
   * Emits "name=value" pairs joined by '&' in htParams' keys() order, which is insertion order for
   * an OrderedHashtable. Names found in overwriteParams are skipped in the first loop, and their
   * overriding values are appended after it. Every key must be a String.
   */
  public static String
    paramsToString(
      Hashtable htParams,
      Hashtable overwriteParams,
      boolean   bEncode
    )
  {
    StringBuffer ret = new StringBuffer();

    Enumeration params = htParams.keys();
    String szName = null;
    Object oValue = null;
    while (params.hasMoreElements()) {
      szName = (String) params.nextElement();
      oValue = htParams.get(szName);
      if  (overwriteParams != null && overwriteParams.containsKey(szName)) {
        continue;
      }
      addNameValue(ret, szName, oValue, bEncode);
      if (params.hasMoreElements())
        ret.append("&");
    }
    if (overwriteParams != null) {
      params = overwriteParams.keys();
      if (params.hasMoreElements())
        ret.append("&");

      while (params.hasMoreElements()) {
        szName = (String) params.nextElement();
        addNameValue(ret, szName, overwriteParams.get(szName), bEncode);
        if (params.hasMoreElements())
          ret.append("&");
      }
    }

    return ret.toString();
  }

  private static final void
    addNameValue(
      StringBuffer ret,
      String       szName,
      Object       oValue,
      boolean      bEncode)
  {
    // A String[] value yields one pair per element, so a=["1","2"] gives "a=1&a=2", and an empty
    // array adds nothing. Any other value is cast to String.
    if (oValue instanceof String[]) {
      String[] szValues = (String[]) oValue;
      for (int i = 0; i < szValues.length; i++) {
        if (bEncode) {
          ret.append(Codecs.URLEncode(szName)).append("=").append(Codecs.URLEncode(szValues[i]));
        } else {
          ret.append(szName).append("=").append(szValues[i]);
        }
        if (i < szValues.length-1) {
          ret.append("&");
        }
      }
    } else {
      String szValue = (String) oValue;
      if (bEncode) {
        ret.append(Codecs.URLEncode(szName)).append("=").append(Codecs.URLEncode(szValue));
      } else {
        ret.append(szName).append("=").append(szValue);
      }
    }
  }
  public static String
    paramsToString(
      Hashtable htParams,
      boolean   encode,
      boolean   reverse
    )
  {
    if (reverse) {
      return reverseParamsToString(htParams, encode);
    }

    return paramsToString(htParams, encode);
  }

  /**
   * Builds the result by inserting at the front. Names therefore come out in reverse keys() order,
   * while each name's values keep their array order. Example: a=["1"] put before b=["2","3"] gives
   * "b=2&b=3&a=1". Every value must be a String[].
   */
  public static String
    reverseParamsToString(
      Hashtable htParams,
      boolean   bEncode
    )
  {
    StringBuffer ret = new StringBuffer();

    Enumeration eNum = htParams.keys();
    String szName = null;
    while (eNum.hasMoreElements()) {
      szName = (String) eNum.nextElement();
      String[] szValues = (String[]) htParams.get(szName);
      for (int i = szValues.length-1; i >= 0; i--) {
        if (bEncode) {
          ret.insert(0, Codecs.URLEncode(szValues[i])).insert(0, "=").insert(0, Codecs.URLEncode(szName));
        } else {
          ret.insert(0, szValues[i]).insert(0, "=").insert(0, szName);
        }
        if (i > 0) {
          ret.insert(0, "&");
        }
      }
      if (eNum.hasMoreElements()) {
        ret.insert(0, "&");
      }
    }

    return ret.toString();
  }

  public static final Hashtable
    stringToStringParams(
      String szEncodedParams
    )
  {
    // Decodes the string and stores plain String values, so a repeated name keeps only its last
    // value.
    return stringToParams(szEncodedParams, true, false);
  }

  public static final Hashtable
    stringToParams(
      String szQueryString
    )
  {
    // No decoding is done, and values are String[] arrays.
    return stringToParams(szQueryString, false);
  }

  public static final Hashtable
    stringToParams(
      String  szQueryString,
      boolean bDecode
    )
  {
    return stringToParams(szQueryString, bDecode, true);
  }

  public static Hashtable
    stringToParams(
      String  szQueryString,
      boolean bDecode,
      boolean bUseArray
    )
  {
    Hashtable ht = new Hashtable();
    if (szQueryString == null || szQueryString.trim().length() == 0) {
      return ht;
    }

    // StringTokenizer skips empty tokens, so "a=1&&b=2" yields two pairs.
    StringTokenizer tokenizer = new StringTokenizer(szQueryString, "&");
    String szNVPair = null;
    String nvpName  = "";
    String nvpValue = "";
    int    indexEq  = 0;
    while (tokenizer.hasMoreElements()) {
      szNVPair = tokenizer.nextToken();

      // Only the first '=' splits the pair, so "a=b=c" gives name "a" and value "b=c". A token
      // with no '=' gets an empty value, and a token starting with '=' gets an empty name.
      indexEq = szNVPair.indexOf("=");
      if (indexEq > 0) {
        nvpName  = szNVPair.substring(0, indexEq);
        nvpValue = szNVPair.substring(indexEq + 1);
      } else if (indexEq < 0) {
        nvpName   = szNVPair;
        nvpValue  = "";
      } else {
        nvpName   = "";
        nvpValue  = szNVPair.substring(1);
      }

      // Blank parts are not decoded. If decoding fails, the error is logged and the pair is stored
      // with whatever was decoded before the failure.
      if (bDecode)
        try {
          if (nvpName != null && nvpName.trim().length() > 0) nvpName = Codecs.URLDecode(nvpName);
          if (nvpValue != null && nvpValue.trim().length() > 0) nvpValue = Codecs.URLDecode(nvpValue);
        } catch (ParseException e) {
          Logger.instance.log(e);
        }

      addNvpToHashtable(nvpName, nvpValue, ht, bUseArray);
    }

    return ht;
  }

  public static String
    toExternalForm(
      String uriStr
    )
  {
    // Returns the input unchanged when it cannot be parsed.
    try {
      return newURI(uriStr);
    } catch (ParseException pe) {
      Logger.instance.log(pe);
      return uriStr;
    }
  }

  static public String
    toSimplifiedForm(
      String uriStr
    )
  {
    try {
      URI uri = new URI(uriStr);

      StringBuffer ret = new StringBuffer();
      ret.append(uri.getScheme()).append("://");
      ret.append(uri.getHost()).append(":");
      ret.append(getPort(uriStr));

      return ret.toString();
    } catch (ParseException pe) {
      return uriStr;
    }
  }

  public static String
    getHash(
      String uriStr
    )
  {
    try {
      // The fragment is returned without the '#'; a parse failure gives "".
      return (new URI(uriStr)).getFragment();
    } catch (Exception e) {
      return "";
    }
  }

  public static String
    getHost(
      String uriStr
    )
  {
    int iPort = getPort(uriStr);
    String szHostname = getHostname(uriStr);
    return iPort == 80 ? szHostname : szHostname + ":" + iPort;
  }

  public static String
    getHostname(
      String uriStr
    )
  {
    try {
      return (new URI(uriStr)).getHost();
    } catch (Exception e) {
      return "";
    }
  }

  public static String
    getPathname(
      String uriStr
    )
  {
    try {
      return (new URI(uriStr)).getPath();
    } catch (Exception e) {
      return "";
    }
  }

  public static int
    getPort(
      String uriStr
    )
  {
    // Returns -1 when the string cannot be parsed.
    try {
      return getPort(new URI(uriStr));
    } catch (Exception e) {
      return -1;
    }
  }

  public static String
    getProtocol(
      String uriStr
    )
  {
    // Falls back to "http" when parsing fails.
    try {
      return (new URI(uriStr)).getScheme();
    } catch (Exception e) {
      return "http";
    }
  }

  public static String
    getJsProtocol(
      String uriStr
    )
  {
    return getProtocol(uriStr) + ":";
  }

  public static String
    getSearch(
      String uriStr
    )
  {
    try {
      // Returns the query with a leading '?', or "" when the query is empty or the string cannot
      // be parsed.
      String tmp = (new URI(uriStr)).getQueryString();
      if (tmp== null || tmp.trim().length() <= 0)
        return "";
      else
        return "?" + tmp;
    } catch (Exception e) {
      return "";
    }
  }

  public static int
    getPort(
      URI uri
    )
  {
    // Uses the explicit port if one is present, otherwise the default port for the scheme.
    return (uri.getPort() == -1) ? URI.defaultPort(uri.getScheme()) : uri.getPort();
  }


  private static void
    addNvpToHashtable(
      String szName,
      String szValue,
      Hashtable ht,
      boolean bUseArray)
  {
    // Without arrays, a later value replaces an earlier one. With arrays, each repeat copies into
    // an array one element longer, keeping arrival order, so "a=1&a=2" gives a=["1","2"]. An
    // existing value must already be a String[].
    if (!bUseArray) {
      ht.put(szName, szValue);
    } else {
      if (!ht.containsKey(szName)) {
        ht.put(szName, new String[] {szValue});
      } else {
        String[] szValues = (String[]) ht.get(szName);
        String[] szValuesNew = new String[szValues.length+1];
        System.arraycopy(szValues, 0, szValuesNew, 0, szValues.length);
        szValuesNew[szValues.length] = szValue;
        ht.put(szName, szValuesNew);
        szValues = null;
      }
    }
  }

  /**
   * Joins values with '&' without encoding them; decodeMultipleParams reverses this.
   */
  public static String encodeMultipleParams(String[] szValues) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < szValues.length; i++) {
      sb.append(szValues[i]);
      if (i < szValues.length-1)
        sb.append("&");
    }
    return sb.toString();
  }

  public static String[] decodeMultipleParams(String szName, String szValues) {
    // ("x", "1&2") becomes "x=1&x=2", which is parsed without decoding into ["1","2"]; an empty
    // szValues gives [""].
    return (String[]) stringToParams(insertParamName(szName, szValues)).get(szName);
  }

  private static String
    insertParamName(
      String szName,
      String szValues
    )
  {
    String szRet = new StringBuffer(szName).append("=").append(szValues).toString();

    int iLastAnd = 0;
    int iAnd = 0;
    for (;;) {
      iAnd = szRet.indexOf("&", iLastAnd);
      if (iAnd < 0)
        break;

      // Inserts "name=" after this '&'. The next search starts just after the '&', inside the
      // inserted name, so the scan keeps moving forward through the rebuilt string.
      szRet = new StringBuffer(szRet.substring(0, iAnd+1)).append(szName).append("=").append(szRet.substring(iAnd+1)).toString();
      iLastAnd = iAnd+1;
    }

    return szRet;
  }

  public static String
    getClippingKeyUrl(
      ClippingKey ckey
    )
  {
    String szPTL_PROV_ID        = ckey.getProviderId();
    String szPTL_PTLT_ID        = ckey.getPortletId();
    String szPTL_PTLT_INST_ID   = ckey.getPortletInstanceName();
    String szPTL_USER_ID        = ckey.getPortalUserId();

    StringBuffer retStr = new StringBuffer();

    // Values are appended without encoding. These "_orawcs_" names share the prefix that
    // resolveBaseUri treats as an absent link.
    retStr
      .append("_orawcs_providerId")       .append("=").append(szPTL_PROV_ID)       .append("&")
      .append("_orawcs_portletId")        .append("=").append(szPTL_PTLT_ID)       .append("&")
      .append("_orawcs_portletInstanceId").append("=").append(szPTL_PTLT_INST_ID)  .append("&")
      .append("_orawcs_userId")           .append("=").append(szPTL_USER_ID);

    return retStr.toString();
  }

  public static String
    appendParam(
      String szUrl,
      String szName,
      String szValue
    )
  {
    return appendParam(szUrl, szName, szValue, null);
  }

  /**
   * URL-encodes a string in the given charset; with no charset, or one Java
   * does not know, as Codecs.URLEncode does.
   */
  public static String urlEncode(String sz, String szEncoding) {
    if (szEncoding != null) {
      try {
        return URLEncoder.encode(sz, szEncoding);
      } catch (UnsupportedEncodingException e) {
        // encode as Codecs does
      }
    }
    return Codecs.URLEncode(sz);
  }

  public static String
    appendParam(
      String    szUrl,
      String    szName,
      String    szValue,
      String    szEncoding
    )
  {
    // '&' is chosen only when a '?' appears after the first character; otherwise '?' starts the
    // query.
    if (szUrl.indexOf("?") > 0) {
      return new StringBuffer(szUrl)
        .append("&")
        .append(urlEncode(szName, szEncoding)).append("=").append(urlEncode(szValue, szEncoding))
        .toString();
    } else {
      return new StringBuffer(szUrl)
        .append("?")
        .append(urlEncode(szName, szEncoding)).append("=").append(urlEncode(szValue, szEncoding))
        .toString();
    }
  }

  public static String removeParam(String szUrl, String szParamName) {
    // Removes every occurrence of the parameter by recursing after each cut until nothing matches.
    // "p?a=1&b=2" becomes "p?b=2", and "p?a=1" becomes "p". The name is matched as raw, unencoded
    // text.
    int indexStart = szUrl.indexOf("?" + szParamName + "=");
    int indexEnd;
    if (indexStart > 0) {
      indexEnd = szUrl.indexOf("&", indexStart);
      if (indexEnd < 0) {
        return removeParam(szUrl.substring(0, indexStart), szParamName);
      } else {
        return removeParam(szUrl.substring(0, indexStart+1) + szUrl.substring(indexEnd+1), szParamName);
      }
    }
    indexStart = szUrl.indexOf("&" + szParamName + "=");
    if (indexStart > 0) {
      // The search starts one character past the matched '&' to find the next pair's '&', and the
      // cut keeps that separator: "p?b=2&a=1&c=3" becomes "p?b=2&c=3".
      indexEnd = szUrl.indexOf("&", indexStart+1);
      if (indexEnd < 0) {
        return removeParam(szUrl.substring(0, indexStart), szParamName);
      } else {
        return removeParam(szUrl.substring(0, indexStart) + szUrl.substring(indexEnd), szParamName);
      }
    }
    return szUrl;
  }

  private static final Hashtable ms_htHtmlEntities = new Hashtable();
  static {
    ms_htHtmlEntities.put("&amp;",  "&");
    ms_htHtmlEntities.put("&quot;", "\"");
  }
  public static final String
    resolveHtmlEntities(
      String szUrl
   )
  {
    // Each entity is replaced at every occurrence, processing entities in Hashtable order. Text
    // such as "&amp;quot;" can therefore end as either '"' or "&quot;", depending on which entity
    // comes first.
    Enumeration enumKeys = ms_htHtmlEntities.keys();
    if (szUrl == null) {
      return null;
    }
    while (enumKeys.hasMoreElements()) {
      String szKey = (String) enumKeys.nextElement();
      for (int index = 0; (index = szUrl.indexOf(szKey)) >= 0;) {
        szUrl = new StringBuffer(szUrl.length())
          .append(szUrl.substring(0, index))
          .append(ms_htHtmlEntities.get(szKey))
          .append(szUrl.substring(index + szKey.length())).toString();
      }
    }
    return szUrl;
  }

  private static final String
    getBaseUri(
      String uriStr
    )
  {
    try {
      URI uri = new URI(uriStr);
      StringBuffer ret = new StringBuffer();
      ret.append(uri.getScheme()).append("://");
      ret.append(uri.getHost()).append(":");
      ret.append(getPort(uriStr));
      ret.append(uri.getPath());
      return ret.toString();
    } catch (ParseException pe) {
      Logger.instance.log("DEBUG", pe);
      return uriStr;
    }
  }

  public static final String basicAuthUrl(String urlStr, String username, String pswd) {
    int idx_1 = urlStr.indexOf("://");
    if (idx_1 < 0) {
      return urlStr;
    }
    StringBuffer sb = new StringBuffer(urlStr.length() + 20);
    sb.append(urlStr.substring(0, idx_1 + 3)).append(username).append(":").append(pswd).append("@");
    sb.append(urlStr.substring(idx_1 + 3));

    return sb.toString();
  }
}
