/*
 * Builds the markup for a single HTML input element. The constructor fixes id, name and type, the
 * setters store optional attributes, and toString assembles them into one self-closing tag. Each
 * setter only records a value, so setters may be called in any order before toString, and toString
 * can be called repeatedly.
 */
package oracle.portal.wcs.util.html;

/** Utility class for constructing the HTML input tag
  */
public class InputTag {
  private String m_szId;
  private String m_szName;
  private String m_szType;
  private String m_szValue;
  private String m_szOnClick;
  private String m_szOnChange;
  private String m_szOnKeyPress;

  public InputTag(String szId, String szName, String szType) {
    m_szId    = szId;
    m_szName  = szName;
    m_szType  = szType;
  }

  public void setValue(String szValue) {
    m_szValue = szValue;
  }

  /**
   * Minus one means the attribute is not set; toString writes maxLength only for values of zero or
   * more.
   */
  private int m_iMaxLength = -1;
  public void setMaxLength(int iMaxLength) {
    m_iMaxLength = iMaxLength;
  }

  private int m_iSize = -1;
  public void setSize(int iSize) {
    m_iSize = iSize;
  }

  private boolean m_bReadOnly = false;
  public void setReadOnly(boolean bReadOnly) {
    m_bReadOnly = bReadOnly;
  }

  public void setOnClick(String szOnClick) {
    m_szOnClick = szOnClick;
  }
  public void setOnKeyPress(String szOnKeyPress) {
    m_szOnKeyPress = szOnKeyPress;
  }
  public void setOnChange(String szOnChange) {
    m_szOnChange = szOnChange;
  }

  public String toString() {
    // Id, name and type are always written. escapeHtml returns null for a null field, and string
    // concatenation then writes the text null, so a null id gives id="null".
    StringBuffer sbRet = new StringBuffer("<input ")
      .append("id=\""+escapeHtml(m_szId)+"\" ")
      .append("name=\""+escapeHtml(m_szName)+"\" ")
      .append("type=\""+escapeHtml(m_szType)+"\" ");

    // A value attribute is always present, empty when no value was set.
    if (m_szValue != null)
      sbRet.append("value=\""+escapeHtml(m_szValue)+"\" ");
    else
      sbRet.append("value=\"\" ");

    if (m_iSize >= 0)
      sbRet.append("size=\"").append(m_iSize).append("\" ");

    if (m_iMaxLength >= 0)
      sbRet.append("maxLength=\"").append(m_iMaxLength).append("\" ");

    // Contenteditable is always emitted as the inverse of the read-only flag, so a read-only input
    // gets both contenteditable="false" and the bare readonly attribute.
    sbRet.append("contenteditable=\"").append(!m_bReadOnly).append("\" ");
    if (m_bReadOnly)
      sbRet.append("readonly ");

    // Event handler text is trimmed and left out when blank; unlike the other attributes it is not
    // passed through escapeHtml.
    if ((m_szOnClick != null) && (m_szOnClick.trim().length() > 0))
      sbRet.append("onClick=\""+m_szOnClick.trim() +"\" ");

    if ((m_szOnKeyPress != null) && (m_szOnKeyPress.trim().length() > 0))
      sbRet.append("onKeyPress=\""+m_szOnKeyPress.trim() +"\" ");

    if ((m_szOnChange != null) && (m_szOnChange.trim().length() > 0))
      sbRet.append("onChange=\""+m_szOnChange.trim() +"\" ");

    sbRet.append("/>");
    return sbRet.toString();
  }

  /**
   * Replaces the five markup-significant characters with entities and copies every other
   * character, so a"b<c becomes a&quot;b&lt;c.
   */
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
