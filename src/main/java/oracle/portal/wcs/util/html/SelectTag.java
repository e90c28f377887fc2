/*
 * Builds an HTML select element whose options are the elements of this Vector. Callers add option
 * objects through the inherited Vector methods, and toString wraps the string form of each element
 * between the start tag and the end tag.
 */
package oracle.portal.wcs.util.html;

import java.util.Enumeration;
import java.util.Vector;

/** Utility class for constructing the select tag
  */
public class SelectTag extends Vector {
  /**
   * Sentinel meaning no size was given; the two-argument constructor leaves it in place so no size
   * attribute is written.
   */
  private static final int UNDEFINED_SIZE = -1;
  private String m_szId;
  private String m_szName;
  private String m_szOnChange;
  private int m_iSize = UNDEFINED_SIZE;

  public SelectTag(String szId, String szName, int iSize) {
    m_szId   = szId;
    m_szName = szName;
    m_iSize  = iSize;
  }

  public SelectTag(String szId, String szName) {
    m_szId   = szId;
    m_szName = szName;
  }

  public void setOnChange(String szOnChange) {
    m_szOnChange = szOnChange;
  }

  /**
   * Returns the name of this select
   * @return name of this select
   */
  public String getName() {
    return m_szName;
  }

  /**
   * Returns the open buffer, already ending with '>', so toString or a caller can append options
   * to it before adding getEndTag. Name and id are escaped, while the onChange text is copied
   * unchanged.
   */
  public StringBuffer getStartTagBuffer() {
    StringBuffer sbOut = new StringBuffer("<select ")
        .append("name=\""+ escapeHtml(m_szName) + "\" ")
        .append("id=\""+ escapeHtml(m_szId) + "\" ");
    if (m_szOnChange != null) {
      sbOut.append("onChange=\""+ m_szOnChange + "\"");
    }
    if (m_iSize != UNDEFINED_SIZE) {
      sbOut.append("size=\""+ m_iSize + "\"");
    }
    return sbOut.append('>');
  }

  public String getEndTag() {
    return "</select>";
  }

  private static String escapeHtml(String sz) {
    if (sz == null) return null;
    StringBuffer sb = new StringBuffer(sz.length());
    for (int i = 0; i < sz.length(); i++) {
      char c = sz.charAt(i);
      switch (c) {
        case '&':  sb.append("&amp;");  break;
        case '<':  sb.append("&lt;");   break;
        case '>':  sb.append("&gt;");   break;
        case '"':  sb.append("&quot;"); break;
        case '\'': sb.append("&#39;");  break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }

  public String toString() {
    StringBuffer sb = getStartTagBuffer();

    Enumeration enumOptions = elements();

    while (enumOptions.hasMoreElements()) {
      // String.valueOf accepts any element, including OptionTag or plain strings, and writes null
      // for a null element.
      sb.append(String.valueOf(enumOptions.nextElement()));
    }

    sb.append(getEndTag());
    return sb.toString();
  }
}
