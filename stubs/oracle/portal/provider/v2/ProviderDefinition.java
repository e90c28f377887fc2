/*
 * Stand-in for oracle.portal.provider.v2.ProviderDefinition of the Oracle
 * Portal Developer Kit (PDK), which cannot be had here: a provider as
 * provider.xml defines it.
 */
package oracle.portal.provider.v2;

import java.util.List;

public interface ProviderDefinition {

  /** @return the PortletDefinitions, in the order of provider.xml */
  List getPortletDefinitions();

  /** @return the class name of the provider's ProviderInstance */
  String getProviderInstanceClass();
}
