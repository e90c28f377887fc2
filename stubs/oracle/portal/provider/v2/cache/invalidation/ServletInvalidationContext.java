/*
 * Stand-in for
 * oracle.portal.provider.v2.cache.invalidation.ServletInvalidationContext of
 * the Oracle Portal Developer Kit (PDK), which cannot be had here: a request
 * to drop a portlet's content from the cache in front of the provider.
 */
package oracle.portal.provider.v2.cache.invalidation;

import oracle.portal.provider.v2.personalize.PortletReference;

public interface ServletInvalidationContext {

  void setProviderContext(String szContextPath);

  void setProviderServletPath(String szServletPath);

  void setURLCharSet(String szCharSet);

  /** @param ref whose content to drop; unset for everybody's */
  void setPortletReference(PortletReference ref);

  /** @return the number of cache entries dropped */
  int invalidate() throws InvalidationException;
}
