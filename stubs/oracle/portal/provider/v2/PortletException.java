/*
 * Stand-in for oracle.portal.provider.v2.PortletException of the Oracle
 * Portal Developer Kit (PDK), which cannot be had here: a portlet could not be
 * defined, rendered or changed.
 */
package oracle.portal.provider.v2;

public class PortletException extends ProviderException {

  public PortletException(String szMsg) {
    super(szMsg);
  }

  public PortletException(Throwable t) {
    super(t);
  }
}
