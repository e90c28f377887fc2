/*
 * Stand-in for oracle.portal.provider.v2.DefaultProviderDefinition of the
 * Oracle Portal Developer Kit (PDK), which cannot be had here: the bean of
 * the <provider> element of provider.xml.  The loader (ProviderLoader) calls
 * preInitialize, then the setters of the child elements in document order
 * (addPortletDefinition for each <portlet>), then postInitialize.
 */
package oracle.portal.provider.v2;

import java.util.ArrayList;
import java.util.List;

import oracle.portal.utils.xml.v2.NodeHandlerException;

public class DefaultProviderDefinition implements ProviderDefinition {

  private final List m_lPortlets = new ArrayList();
  private String m_szProviderInstanceClass = ProviderInstance.class.getName();

  public DefaultProviderDefinition() {
  }

  /**
   * Called before the properties of provider.xml are set.
   * @param parent the bean of the enclosing element; null for the root
   */
  public void preInitialize(Object parent) throws NodeHandlerException {
    m_lPortlets.clear();
  }

  /** Called when all properties are set: portlet ids must be unique. */
  public void postInitialize() throws NodeHandlerException {
    for (int i = 0; i < m_lPortlets.size(); i++) {
      int iId = ((PortletDefinition) m_lPortlets.get(i)).getId();
      if (getPortletDefinition(iId) != m_lPortlets.get(i))
        throw new NodeHandlerException("Portlet id " + iId + " is defined twice", null);
    }
  }

  public List getPortletDefinitions() {
    return m_lPortlets;
  }

  public void addPortletDefinition(PortletDefinition pd) {
    m_lPortlets.add(pd);
  }

  /** @return the portlet with the id, or null */
  public PortletDefinition getPortletDefinition(int iId) {
    for (int i = 0; i < m_lPortlets.size(); i++) {
      PortletDefinition pd = (PortletDefinition) m_lPortlets.get(i);
      if (pd.getId() == iId)
        return pd;
    }
    return null;
  }

  public void setProviderInstanceClass(String szClass) {
    m_szProviderInstanceClass = szClass;
  }

  public String getProviderInstanceClass() {
    return m_szProviderInstanceClass;
  }
}
