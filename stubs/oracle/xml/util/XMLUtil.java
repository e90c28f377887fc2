/*
 * Stand-in for oracle.xml.util.XMLUtil, the character rules of Oracle's XML
 * parser; hands on to xerces' XMLChar (XML 1.0 names).
 */
package oracle.xml.util;

import org.apache.xerces.util.XMLChar;

public class XMLUtil {

  /** True if the character may start an XML name. */
  public static boolean isFirstNameChar(char c) {
    return XMLChar.isNameStart(c);
  }

  /** True if the character may stand in an XML name. */
  public static boolean isNameChar(char c) {
    return XMLChar.isName(c);
  }
}
