/*
 * Stand-in for oracle.portal.provider.v2.ProviderInstance of the Oracle
 * Portal Developer Kit (PDK), which cannot be had here: a provider registered
 * with the portal.  The portal calls init once, initSession when it starts a
 * user's provider session, and deregister when it drops the provider.
 */
package oracle.portal.provider.v2;

import oracle.portal.provider.v2.externalApp.ExternalPrincipal;
import oracle.portal.provider.v2.security.AuthenticationException;

public class ProviderInstance {

  protected ProviderDefinition mProviderDefinition;
  private String m_szProviderId;
  private ProviderContext m_ctx;

  public ProviderInstance() {
  }

  /** Set by the portal before init. */
  public void setProviderContext(ProviderContext ctx) {
    m_ctx = ctx;
  }

  public ProviderContext getProviderContext() {
    return m_ctx;
  }

  public void init(String szProviderId, ProviderDefinition definition)
    throws ProviderException {
    if (mProviderDefinition != null)
      throw new ProviderException("Provider " + m_szProviderId + " is already initialized");
    m_szProviderId = szProviderId;
    mProviderDefinition = definition;
  }

  /**
   * Starts the user's provider session.
   * @param externalApp the user's login to an external application, or null
   * @return the cookies for the portal to hand on to the browser: none, since
   *         the session cookie of the HttpSession reaches the browser itself
   */
  public Object[] initSession(ProviderUser user, ExternalPrincipal externalApp)
    throws ProviderException, AuthenticationException {
    if (mProviderDefinition == null)
      throw new ProviderException("Provider is not initialized");
    user.getSession(true);
    return null;
  }

  public void deregister() throws ProviderException {
    if (mProviderDefinition == null)
      throw new ProviderException("Provider is not initialized");
    mProviderDefinition = null;
  }

  public String getProviderId() {
    return m_szProviderId;
  }
}
