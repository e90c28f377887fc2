/*
 * Keeps an HTML tag's attributes in insertion order. m_vct holds the keys in output order and the
 * inherited m_ht map holds their values. toString walks m_vct to print the pairs. Values wrapped
 * in JsHtmlAttributeValue are updated in place when added again and unwrapped when read.
 */
package oracle.portal.wcs.util.parser.html.js;

import java.util.Enumeration;
import java.util.Vector;

import oracle.portal.wcs.common.html.AttributeSet;

public class JsHtmlAttributeSet extends AttributeSet {
  protected Vector m_vct = new Vector();

  protected JsHtmlAttributeSet() {
  }

  /**
   * A repeated key keeps its first position. An existing JsHtmlAttributeValue receives the new
   * value's string form through setValue; any other stored value is replaced.
   */
  public void addAttribute(Object key, Object value) {
    if(!m_ht.containsKey(key)) { //not contained
      m_vct.addElement(key);
      m_ht.put(key, value);
    } else { //if containing
      Object oCur = m_ht.get(key);
      if(oCur instanceof JsHtmlAttributeValue)
        ((JsHtmlAttributeValue)oCur).setValue(value.toString());
      else
        m_ht.put(key, value);
    }
  }
  
  public Object getAttribute(Object key) {
    Object oCur = m_ht.get(key);
    if(!(oCur instanceof JsHtmlAttributeValue)) return oCur;
    return ((JsHtmlAttributeValue)oCur).getValue();
  }

  public Object removeAttribute(Object key) {
    m_vct.remove(key);
    return super.removeAttribute(key);
  }

  /**
   * Places the key at index in the output order without checking for an existing entry. A value
   * with an inner space, e.g. a b, is stored wrapped in backslash-escaped quotes as \"a b\".
   */
  public void insert(Object key, Object value, int index) {
    m_vct.insertElementAt(key, index);
    if(value.toString().trim().indexOf(" ") > 0)
      m_ht.put(key, "\\\"" + value + "\\\"");
    else
      m_ht.put(key, value);
  }

  /**
   * A key with no stored value is reported on stderr and skipped. Every other key is written as a
   * leading space, the name and =value, e.g. " width=10".
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    Enumeration eNum = m_vct.elements();
    while(eNum.hasMoreElements()) {
      String szName = (String)(eNum.nextElement());
      Object oValue = m_ht.get(szName);
      if(oValue == null) {
        System.err.println("#####: No Value for " + szName);
        continue;
      }
      String szValue = m_ht.get(szName).toString();
      sb.append(" ");
      sb.append(szName);
      if(szValue != null) {
        sb.append("=").append(szValue);
      }
    }
    return sb.toString();
  }
}
