/*
 * Stand-in for oracle.webdb.provider.v2.cache.WebCacheInvalidationContext of
 * Oracle Portal, which cannot be had here: invalidation of Oracle Web Cache
 * entries.  The stand-in portal's PortalCache plays the Web Cache: the
 * content kept for the portlets of the provider path, of the portlet
 * reference's user if one is set, is dropped.
 */
package oracle.webdb.provider.v2.cache;

import oracle.portal.provider.v2.cache.invalidation.InvalidationException;
import oracle.portal.provider.v2.cache.invalidation.ServletInvalidationContext;
import oracle.portal.provider.v2.personalize.PortletReference;

public class WebCacheInvalidationContext implements ServletInvalidationContext {

  private String m_szServletPath;
  private PortletReference m_ref;

  public WebCacheInvalidationContext() {
  }

  /** The stand-in portal keeps the portlets of its own web app only. */
  public void setProviderContext(String szContextPath) {
  }

  public void setProviderServletPath(String szServletPath) {
    m_szServletPath = szServletPath;
  }

  public void setURLCharSet(String szCharSet) {
  }

  public void setPortletReference(PortletReference ref) {
    m_ref = ref;
  }

  /** @param szPath the Web Cache's configuration, which names its invalidation port */
  public void setCacheConfigFile(String szPath) {
  }

  /** @return the number of contents dropped */
  public int invalidate() throws InvalidationException {
    if (m_szServletPath == null)
      throw new InvalidationException("No provider servlet path to invalidate");
    return PortalCache.invalidate(m_szServletPath,
                                  (m_ref == null) ? null : m_ref.getUser());
  }
}
