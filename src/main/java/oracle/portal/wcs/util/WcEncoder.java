package oracle.portal.wcs.util;

import HTTPClient.Codecs;
import HTTPClient.URI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;

/** Utility class for encoding content with various encodings
  */
public class WcEncoder {

  /**
   * Cloned so the or-ing below fills a private copy and leaves the HTTPClient path set unchanged.
   * The result is the union of the path, query and fragment escape sets.
   */
  public static BitSet ms_escpdUriChar = (BitSet) URI.escpdPathChar.clone();
  static {
    ms_escpdUriChar.or( URI.escpdQueryChar );
    ms_escpdUriChar.or( URI.escpdFragChar );
  }

  /**
   * Chars 0 to 127 are copied as they are. Any other char reads as false and is encoded, including
   * chars at 256 and above, which lie past the set.
   */
  static BitSet dontNeedEncoding = new BitSet(256);
  static {
    // code points below 128 are passed through unescaped
    for (int i = 0; i < 128; i++) {  dontNeedEncoding.set(i); }
  }

  /**
   * Offset from a lower-case to an upper-case hex letter.
   */
  final static int caseUpper = 32;

/* ---- methods ------------------------------------------------------------------------------ */
  /**
   * Encode non US-ASKII chars to a given encoding.
   * @param uString string to be encoded
   * @param fromEnc from encoding
   * @return encoded string
   */
  public static String encodeNonAscii( String uString, String fromEnc ) {
    if (uString == null)    return null;
    if (fromEnc == null)   return uString;
    StringBuffer out = new StringBuffer(uString.length());
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    OutputStreamWriter writer;
    try {
      writer = (fromEnc == null)?(new OutputStreamWriter(buf)):(new OutputStreamWriter(buf, fromEnc));
    }
    catch (UnsupportedEncodingException uee) {
      // An unknown encoding name falls back to the platform default charset instead of failing.
      writer = new OutputStreamWriter(buf);
    }
    char[] chars = uString.toCharArray();
    int iLen = chars.length;
    char ch;

    for (int i=0; i<iLen; ++i) {
      int c = chars[i];

      if ( ! dontNeedEncoding.get(c)) {
        try {
          writer.write(c);
          // Flushing after every char leaves buf holding exactly that char's bytes.
          writer.flush();
        }
        catch (IOException e) {
          // A char that cannot be written is dropped from the output, and any partial bytes are
          // discarded.
          buf.reset();
          continue;
        }
        byte[] ba = buf.toByteArray();
        for (int j=0; j<ba.length; j++) {
          out.append('%');
          // The mask is needed because the byte is signed. forDigit yields lower case, so letters
          // are shifted to upper case. For example, UTF-8 é, bytes C3 A9, becomes "%C3%A9".
          ch = Character.forDigit((ba[j]>>4) & 0xf,16);
          if (Character.isLetter(ch)) {
            ch -= caseUpper;
          }
          out.append(ch);
          ch = Character.forDigit(ba[j] & 0xf,16);
          if (Character.isLetter(ch)) {
            ch -= caseUpper;
          }
          out.append(ch);
        }
        buf.reset();
      } else {
        out.append((char)c);
      }
    }
    return out.toString() ;
  }

  /**
   * Perform {@code URL encoding} of the passed in parameters.
   * @param htParams Hashtable of String name/String[] values pairs.
   * @param szToEncoding to encoding
   * @return url encoded parameters
   */
  public static Hashtable UrlEncode(Hashtable htParams, String szToEncoding) {
    if (htParams == null)   return null;

    Hashtable htRet = new OrderedHashtable(htParams.size());
    String szName;
    String[] szValues;

    String szEncodedName;
    String[] szRetValues;

    Enumeration eNum = htParams.keys();

    while (eNum.hasMoreElements()) {
      szName = (String)eNum.nextElement();
      szEncodedName = UrlUtil.urlEncode(szName, szToEncoding);

      // Each key must be a String and each value a non-null String[]; anything else throws.
      szValues = (String[])htParams.get(szName);
      szRetValues = new String[szValues.length];

      for (int i=0; i<szValues.length; i++) {
        szRetValues[i] = UrlUtil.urlEncode(szValues[i], szToEncoding);
      }
      // Two names that encode alike collide, and the later one seen replaces the earlier.
      htRet.put(szEncodedName, szRetValues);
    }

    return htRet;
  }

  /** Encode given string to escpdUri.
    * @param szUri the string to be encoded
    * @param bUtf8 escape characters as UTF-8
    *
    * @return encoded string
    */
  public static String escapeUri(String szUri, boolean bUtf8) {
    if (szUri == null)   return null;
    return URI.escape( szUri, ms_escpdUriChar, bUtf8 );
  }

  /** Escape the characters of the given string that are not in {@code dontNeedEncoding}
    *
    * @return encoded string
    */
  public static String escapeNonAsciiInUri(String szUri) {
    if (szUri == null)   return null;
    // Always escapes as UTF-8, unlike escapeUri, which lets the caller choose.
    return URI.escape( szUri, dontNeedEncoding, true );
  }
/* ---- end methods -------------------------------------------------------------------------- */
}
