/*
 * Stand-in for
 * oracle.portal.provider.v2.cache.invalidation.ServletInvalidationContextFactory
 * of the Oracle Portal Developer Kit (PDK), which cannot be had here.
 */
package oracle.portal.provider.v2.cache.invalidation;

import oracle.webdb.provider.v2.cache.WebCacheInvalidationContext;

public class ServletInvalidationContextFactory {

  private ServletInvalidationContextFactory() {
  }

  /** @return a request to the Web Cache in front of the provider */
  public static ServletInvalidationContext getServletInvalidationContext() {
    return new WebCacheInvalidationContext();
  }
}
