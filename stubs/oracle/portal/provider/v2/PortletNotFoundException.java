/*
 * Stand-in for oracle.portal.provider.v2.PortletNotFoundException of the
 * Oracle Portal Developer Kit (PDK), which cannot be had here: a portlet
 * instance that is not registered is removed.
 */
package oracle.portal.provider.v2;

public class PortletNotFoundException extends PortletException {

  public PortletNotFoundException(String szMsg) {
    super(szMsg);
  }
}
