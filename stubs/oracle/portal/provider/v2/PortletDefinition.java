/*
 * Stand-in for oracle.portal.provider.v2.PortletDefinition of the Oracle
 * Portal Developer Kit (PDK), which cannot be had here: a portlet as the
 * <portlet> element of provider.xml defines it.
 */
package oracle.portal.provider.v2;

public interface PortletDefinition {

  int getId();

  String getTitle();

  ParameterDefinition[] getInputParameters();

  /** @return the render timeout, in seconds */
  int getTimeout();

  /** @return true if users may customize the portlet (edit mode) */
  boolean hasShowEdit();

  /** @return the lowest ProviderUser authentication level that may customize */
  int getMinEditAuthLevel();

  boolean hasHelp();
}
