/*
 * Stand-in for oracle.portal.provider.v2.render.http.HttpPortletRendererUtil
 * of the Oracle Portal Developer Kit (PDK), which cannot be had here.
 * Caching: the portal may hold a version of a portlet's content and ask the
 * portlet whether it is still good, or keep it for some minutes.  The
 * stand-in portal keeps the show mode of portlets in its PortalCache.
 */
package oracle.portal.provider.v2.render.http;

import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.webdb.provider.v2.cache.PortalCache;

public class HttpPortletRendererUtil {

  private HttpPortletRendererUtil() {
  }

  /** @return the version of the content the portal holds, or null */
  public static String getCachedVersion(PortletRenderRequest prr) {
    return PortalCache.getVersion(prr);
  }

  /** Tells the portal to show the content it holds. */
  public static void useCachedVersion(PortletRenderRequest prr) {
    PortalCache.useKept(prr);
  }

  /** Tells the portal to keep the content until it is invalidated, or for iExpires minutes. */
  public static void useInvalidationCaching(PortletRenderRequest prr, int iExpires) {
    PortalCache.keepFor(prr, iExpires);
  }

  /** Tells the portal to keep the content as the version; iLevel is whose it is. */
  public static void setCachedVersion(PortletRenderRequest prr, String szVersion, int iLevel) {
    PortalCache.keep(prr, szVersion, iLevel);
  }

  /** @return the name of the parameter meant for this portlet instance only */
  public static String portletParameter(PortletRenderRequest prr, String szName) {
    return prr.getPortletInstance().getInstanceName() + "." + szName;
  }
}
