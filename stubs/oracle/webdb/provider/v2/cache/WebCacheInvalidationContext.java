/*
 * Stand-in for oracle.webdb.provider.v2.cache.WebCacheInvalidationContext of
 * Oracle Portal, which cannot be had here: invalidation of Oracle Web Cache
 * entries.  No Web Cache stands in front of the stand-in portal, so there is
 * never anything to drop.
 */
package oracle.webdb.provider.v2.cache;

import oracle.portal.provider.v2.cache.invalidation.InvalidationException;
import oracle.portal.provider.v2.cache.invalidation.ServletInvalidationContext;
import oracle.portal.provider.v2.personalize.PortletReference;

public class WebCacheInvalidationContext implements ServletInvalidationContext {

  public WebCacheInvalidationContext() {
  }

  public void setProviderContext(String szContextPath) {
  }

  public void setProviderServletPath(String szServletPath) {
  }

  public void setURLCharSet(String szCharSet) {
  }

  public void setPortletReference(PortletReference ref) {
  }

  /** @param szPath the Web Cache's configuration, which names its invalidation port */
  public void setCacheConfigFile(String szPath) {
  }

  /** @return 0: there is no Web Cache to drop entries from */
  public int invalidate() throws InvalidationException {
    return 0;
  }
}
