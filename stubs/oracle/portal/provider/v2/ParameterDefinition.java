/*
 * Stand-in for oracle.portal.provider.v2.ParameterDefinition of the Oracle
 * Portal Developer Kit (PDK), which cannot be had here: a public input
 * parameter of a portlet, as the portal shows it to page designers.
 */
package oracle.portal.provider.v2;

public class ParameterDefinition {

  private String m_szName;
  private String m_szDisplayName;
  private String m_szDescription;

  public ParameterDefinition() {
  }

  public void setName(String szName) {
    m_szName = szName;
  }

  public String getName() {
    return m_szName;
  }

  public void setDisplayName(String szDisplayName) {
    m_szDisplayName = szDisplayName;
  }

  public String getDisplayName() {
    return m_szDisplayName;
  }

  public void setDescription(String szDescription) {
    m_szDescription = szDescription;
  }

  public String getDescription() {
    return m_szDescription;
  }
}
