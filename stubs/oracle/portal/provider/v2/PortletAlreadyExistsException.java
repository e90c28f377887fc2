/*
 * Stand-in for oracle.portal.provider.v2.PortletAlreadyExistsException of the
 * Oracle Portal Developer Kit (PDK), which cannot be had here: a portlet
 * instance is registered twice.
 */
package oracle.portal.provider.v2;

public class PortletAlreadyExistsException extends PortletException {

  public PortletAlreadyExistsException(String szMsg) {
    super(szMsg);
  }
}
