/*
 * Builds the markup for one HTML option element from a value, a display text and a selected flag.
 * Both texts are entity-escaped when toString assembles the tag.
 */
package oracle.portal.wcs.util.html;

/** Utility class for constructing an option
  */
public class OptionTag {
  private String m_szValue;
  private String m_szDisplay;
  private boolean m_bSelected = false;

  public OptionTag(String szValue , String szDisplay) {
    m_szValue   = szValue;
    m_szDisplay = szDisplay;
  }

  /**
   * Stores the number as its decimal string, so OptionTag(3, "A&B") with selected set renders
   * <option selected value="3">A&amp;B</option>.
   */
  public OptionTag(int iValue, String szDisplay) {
    m_szValue   = String.valueOf(iValue);
    m_szDisplay = szDisplay;
  }

  public void setSelected(boolean bSelected) {
    m_bSelected = bSelected;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer("<option ");
    if (m_bSelected)
      sb.append("selected ");

    // A null value or display makes escapeHtml return null, and StringBuffer.append then writes
    // the text null.
    sb.append("value=\"").append(escapeHtml(m_szValue)).append("\">").append(escapeHtml(m_szDisplay)).append("</option>");
    return sb.toString();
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
}
