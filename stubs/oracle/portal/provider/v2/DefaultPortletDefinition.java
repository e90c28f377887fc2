/*
 * Stand-in for oracle.portal.provider.v2.DefaultPortletDefinition of the
 * Oracle Portal Developer Kit (PDK), which cannot be had here: the bean of a
 * <portlet> element of provider.xml, with the class of its instances and its
 * two renderers (the container renderer draws the frame, the resource
 * renderer includes the page of each mode).
 */
package oracle.portal.provider.v2;

import java.util.Vector;

import oracle.portal.provider.v2.render.DefaultContainerRenderer;
import oracle.portal.provider.v2.render.http.ResourceRenderer;

public class DefaultPortletDefinition implements PortletDefinition {

  private int m_iId;
  private String m_szTitle;
  private int m_iTimeout = 60;
  private boolean m_bShowEdit;
  private boolean m_bShowEditDefault;
  private boolean m_bHasHelp;
  private final Vector m_vctInputParams = new Vector();
  private String m_szPortletInstanceClass = DefaultPortletInstance.class.getName();
  private DefaultContainerRenderer m_containerRenderer = new DefaultContainerRenderer();
  private ResourceRenderer m_renderer;

  public DefaultPortletDefinition() {
  }

  /** @param szId the portlet id, a number */
  public void setId(String szId) throws PortletException {
    try {
      m_iId = Integer.parseInt(szId.trim());
    }
    catch (NumberFormatException e) {
      throw new PortletException("Invalid portlet id: " + szId);
    }
  }

  public int getId()                           { return m_iId; }

  public void setTitle(String szTitle)         { m_szTitle = szTitle; }
  public String getTitle()                     { return m_szTitle; }

  public void setTimeout(int iTimeout)         { m_iTimeout = iTimeout; }
  public int getTimeout()                      { return m_iTimeout; }

  public void setShowEdit(boolean bShowEdit)   { m_bShowEdit = bShowEdit; }
  public boolean hasShowEdit()                 { return m_bShowEdit; }

  public void setShowEditDefault(boolean bShowEditDefault) {
    m_bShowEditDefault = bShowEditDefault;
  }

  public boolean hasShowEditDefault()          { return m_bShowEditDefault; }

  public void setHasHelp(boolean bHasHelp)     { m_bHasHelp = bHasHelp; }
  public boolean hasHelp()                     { return m_bHasHelp; }

  /** Only logged-in users may customize a portlet. */
  public int getMinEditAuthLevel() {
    return ProviderUser.AUTH_LEVEL_STRONG;
  }

  public void addInputParameter(ParameterDefinition param) {
    m_vctInputParams.addElement(param);
  }

  public ParameterDefinition[] getInputParameters() {
    ParameterDefinition[] params = new ParameterDefinition[m_vctInputParams.size()];
    m_vctInputParams.copyInto(params);
    return params;
  }

  public void setPortletInstanceClass(String szClass) { m_szPortletInstanceClass = szClass; }
  public String getPortletInstanceClass()             { return m_szPortletInstanceClass; }

  public void setContainerRenderer(DefaultContainerRenderer cr) { m_containerRenderer = cr; }
  public DefaultContainerRenderer getContainerRenderer()        { return m_containerRenderer; }

  public void setRenderer(ResourceRenderer rr) { m_renderer = rr; }
  public ResourceRenderer getRenderer()        { return m_renderer; }
}
