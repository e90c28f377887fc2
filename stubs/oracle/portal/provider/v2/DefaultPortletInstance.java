/*
 * Stand-in for oracle.portal.provider.v2.DefaultPortletInstance of the Oracle
 * Portal Developer Kit (PDK), which cannot be had here: a portlet instance,
 * registered when a user places it on a page and deregistered when it is
 * removed.  A plain instance has no data of its own to export or import.
 */
package oracle.portal.provider.v2;

import java.io.IOException;

import oracle.portal.provider.v2.security.AccessControlException;
import oracle.portal.provider.v2.transport.TransportLogger;

public class DefaultPortletInstance implements PortletInstance {

  private String m_szProviderId;
  private int m_iPortletId;
  private String m_szInstanceName;
  private boolean m_bRegistered;

  public DefaultPortletInstance() {
  }

  /** Set by the portal when it creates the instance. */
  public void init(String szProviderId, int iPortletId, String szInstanceName) {
    m_szProviderId = szProviderId;
    m_iPortletId = iPortletId;
    m_szInstanceName = szInstanceName;
  }

  public String getProviderId()   { return m_szProviderId; }
  public int getPortletId()       { return m_iPortletId; }
  public String getInstanceName() { return m_szInstanceName; }

  public void register(ProviderUser user)
    throws IOException, PortletAlreadyExistsException, AccessControlException {
    if (m_bRegistered)
      throw new PortletAlreadyExistsException("Portlet instance " + m_szInstanceName + " exists");
    m_bRegistered = true;
  }

  public void deregister(ProviderUser user)
    throws IOException, PortletNotFoundException, AccessControlException {
    if (!m_bRegistered)
      throw new PortletNotFoundException("Portlet instance " + m_szInstanceName + " is not registered");
    m_bRegistered = false;
  }

  public byte[] exportData(boolean bExportUsers, String[] aszUserNames,
                           TransportLogger logger) throws PortletException {
    return new byte[0];
  }

  public void importData(byte[] data, boolean bOverwriteData,
                         TransportLogger logger) throws PortletException {
  }

  public byte[] exportCustomizations(String[] aszUsers)
    throws AccessControlException, PortletException, IOException {
    return new byte[0];
  }

  public void importCustomizations(byte[] data, String[] aszUsers)
    throws AccessControlException, PortletException, IOException {
  }
}
