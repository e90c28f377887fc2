/*
 * Splits an attribute value into an optional opening quote, the inner text and a matching closing
 * quote, so callers can read or replace the inner text and toString can rebuild it with the same
 * quoting. The quote can be a double quote, a single quote, or either one preceded by a backslash.
 * A closing marker is recorded only when it matches the opening one.
 */
package oracle.portal.wcs.util.parser.html.js;

import oracle.portal.wcs.util.log.Logger;

public class JsHtmlAttributeValue implements Cloneable {
  private String m_szPrefix        = "";
  private String m_szAppendix      = "";
  private String m_szValue         = null;

  public JsHtmlAttributeValue(String szValue) {
    init(szValue);
  }

  /**
   * A null input leaves the value null, so toString later returns null. Whitespace-only input
   * becomes an empty value with no quotes.
   */
  private void init(String szValue) {
    if(szValue == null) return;
    if(szValue.trim().length() == 0) {
      m_szValue = "";
      return;
    }

    // If the rest does not end with the same marker, the prefix is kept and the appendix stays
    // empty. For example, "abc gives prefix ", value abc and no appendix, while 'x' gives prefix
    // ', value x and appendix '.
    if(szValue.startsWith("\"")) {
      m_szPrefix = "\"";
      m_szValue = szValue.substring(1);
      if(szValue.substring(1).endsWith("\"")) {
        m_szAppendix = "\"";
        m_szValue = szValue.substring(1, szValue.length()-1);
      }
    }
    else if (szValue.startsWith("\\\"")) {
      m_szPrefix = "\\\"";
      m_szValue = szValue.substring(2);
      if(szValue.substring(2).endsWith("\\\"")) {
        m_szAppendix = "\\\"";
        m_szValue = szValue.substring(2, szValue.length()-2);
      }
    }
    else if(szValue.startsWith("'")) {
      m_szPrefix = "'";
      m_szValue = szValue.substring(1);
      if(szValue.substring(1).endsWith("'")) {
        m_szAppendix = "'";
        m_szValue = szValue.substring(1, szValue.length()-1);
      }
    }
    else if(szValue.startsWith("\\'")) {
      m_szPrefix = "\\'";
      m_szValue = szValue.substring(2);
      if(szValue.substring(2).endsWith("\\'")) {
        m_szAppendix = "\\'";
        m_szValue = szValue.substring(2, szValue.length()-2);
      }
    }
    else {
      m_szValue = szValue;
    }
    Logger.instance.log("JsHtmlAttributeValue: prefix = " + m_szPrefix
                        + ", value = " + m_szValue
                        + ", appendix = " + m_szAppendix);
  }

  public String getValue() {
    return m_szValue;
  }

  public void setValue(String szValue) {
    Logger.instance.log("JsHtmlAttributeValue: setValue = " + szValue);
    m_szValue = szValue;
  }

  /**
   * The value is wrapped in the stored prefix and appendix, so a value set through setValue keeps
   * the original quoting.
   */
  public String toString() {
    if(! containsValue()) return null;
    StringBuffer sb = new StringBuffer()
        .append(m_szPrefix)
        .append(m_szValue)
        .append(m_szAppendix);
    return sb.toString();
  }

  private boolean containsValue() {
    return m_szValue != null;
  }

}
