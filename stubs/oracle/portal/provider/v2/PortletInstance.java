/*
 * Stand-in for oracle.portal.provider.v2.PortletInstance of the Oracle Portal
 * Developer Kit (PDK), which cannot be had here: a portlet placed on a portal
 * page.
 */
package oracle.portal.provider.v2;

public interface PortletInstance {

  String getProviderId();

  String getInstanceName();
}
