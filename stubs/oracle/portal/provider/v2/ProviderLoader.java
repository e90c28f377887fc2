/*
 * Stand-in for oracle.portal.provider.v2.ProviderLoader of the Oracle Portal
 * Developer Kit (PDK), which cannot be had here: reads a provider's
 * provider.xml and makes its provider instance.
 *
 * Each element is a property of the bean of its parent element, set through
 * the bean's public method set<Element> or add<Element> with one parameter.
 * An element with a class attribute is a new bean of that class, whose child
 * elements are set in turn; any other element gives its text, converted to
 * the parameter's type (String first, else int, long or boolean).  Each
 * <portlet> is added with addPortletDefinition.  The root <provider> is a
 * DefaultProviderDefinition unless its class says otherwise.
 */
package oracle.portal.provider.v2;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.portal.utils.xml.v2.NodeHandlerException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ProviderLoader {

  private final String m_szProviderId;
  private final String m_szRepositoryPath;
  private DefaultProviderDefinition m_def;
  private ProviderInstance m_pi;

  /**
   * @param szRepositoryPath the folder that holds provider.xml
   */
  public ProviderLoader(String szProviderId, String szRepositoryPath) {
    m_szProviderId = szProviderId;
    m_szRepositoryPath = szRepositoryPath;
  }

  public DefaultProviderDefinition getProviderDefinition() {
    return m_def;
  }

  public ProviderInstance getProviderInstance() {
    return m_pi;
  }

  /** Reads provider.xml, then makes and initializes the provider instance. */
  public void load() throws ProviderException {
    try {
      Element eRoot = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new File(m_szRepositoryPath, "provider.xml")).getDocumentElement();
      String szClass = eRoot.getAttribute("class");
      m_def = (DefaultProviderDefinition)
        newBean((szClass.length() > 0) ? szClass : DefaultProviderDefinition.class.getName());
      m_def.preInitialize(null);
      setProperties(m_def, eRoot);
      m_def.postInitialize();
      m_pi = (ProviderInstance) newBean(m_def.getProviderInstanceClass());
    }
    catch (Exception e) {
      throw new ProviderException(e);
    }
    m_pi.setProviderContext(new ProviderContext(m_szRepositoryPath));
    m_pi.init(m_szProviderId, m_def);
  }

  private static Object newBean(String szClass) throws Exception {
    return Class.forName(szClass).getDeclaredConstructor().newInstance();
  }

  private static void setProperties(Object oBean, Element e) throws Exception {
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeType() != Node.ELEMENT_NODE)
        continue;
      Element eChild = (Element) n;
      String szName = eChild.getTagName();
      Object oValue;
      if (eChild.hasAttribute("class")) {
        oValue = newBean(eChild.getAttribute("class"));
        setProperties(oValue, eChild);
      }
      else
        oValue = eChild.getTextContent().trim();

      if (oBean instanceof DefaultProviderDefinition && szName.equals("portlet"))
        ((DefaultProviderDefinition) oBean).addPortletDefinition((PortletDefinition) oValue);
      else
        setProperty(oBean, szName, oValue);
    }
  }

  private static void setProperty(Object oBean, String szName, Object oValue)
    throws NodeHandlerException {
    String szProp = Character.toUpperCase(szName.charAt(0)) + szName.substring(1);
    Method m = findSetter(oBean, szProp, oValue, true);
    if (m == null)
      m = findSetter(oBean, szProp, oValue, false);
    if (m == null)
      throw new NodeHandlerException("<" + szName + "> is no property of " + oBean.getClass().getName(), null);
    try {
      Class cParam = m.getParameterTypes()[0];
      if (oValue instanceof String && cParam != String.class) {
        String szValue = (String) oValue;
        if (cParam == int.class || cParam == Integer.class)
          oValue = Integer.valueOf(szValue);
        else if (cParam == long.class || cParam == Long.class)
          oValue = Long.valueOf(szValue);
        else
          oValue = Boolean.valueOf(szValue);
      }
      m.invoke(oBean, new Object[] { oValue });
    }
    catch (NumberFormatException e) {
      throw new NodeHandlerException("<" + szName + "> is no number: " + oValue, e);
    }
    catch (InvocationTargetException e) {
      throw new NodeHandlerException("<" + szName + ">: " + e.getTargetException().getMessage(),
                                     e.getTargetException());
    }
    catch (IllegalAccessException e) {
      throw new NodeHandlerException("<" + szName + ">", e);
    }
  }

  /**
   * @param bExact true to find a method taking the value's own class (String
   *        for text), false to find one taking a type the text converts to
   */
  private static Method findSetter(Object oBean, String szProp, Object oValue, boolean bExact) {
    Method[] am = oBean.getClass().getMethods();
    for (int i = 0; i < am.length; i++) {
      String szMethod = am[i].getName();
      Class[] ac = am[i].getParameterTypes();
      if (ac.length != 1 || !(szMethod.equals("set" + szProp) || szMethod.equals("add" + szProp)))
        continue;
      if (bExact ? ac[0].isInstance(oValue)
                 : (oValue instanceof String && (ac[0].isPrimitive() || ac[0] == Integer.class
                                                 || ac[0] == Long.class || ac[0] == Boolean.class)))
        return am[i];
    }
    return null;
  }
}
