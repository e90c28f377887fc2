/*
 * Stand-in for oracle.mds.melement.MElement of Oracle Metadata Services: the
 * top element of a metadata document.
 */
package oracle.mds.melement;

import org.w3c.dom.Element;

public class MElement {

  private final Element m_el;

  public MElement(Element el) {
    m_el = el;
  }

  /** @return the value of the attribute, or null if the element has none. */
  public Object getAttributeValue(String szName) {
    return m_el.hasAttribute(szName) ? m_el.getAttribute(szName) : null;
  }
}
