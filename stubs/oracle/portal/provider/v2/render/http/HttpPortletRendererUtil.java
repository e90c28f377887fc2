/*
 * Stand-in for oracle.portal.provider.v2.render.http.HttpPortletRendererUtil
 * of the Oracle Portal Developer Kit (PDK), which cannot be had here.
 * Caching: the portal may hold a version of a portlet's content and ask the
 * portlet whether it is still good.  The stand-in portal caches nothing, so
 * it holds no version and has nothing to use or keep.
 */
package oracle.portal.provider.v2.render.http;

import oracle.portal.provider.v2.render.PortletRenderRequest;

public class HttpPortletRendererUtil {

  private HttpPortletRendererUtil() {
  }

  /** @return the version of the content the portal holds: none */
  public static String getCachedVersion(PortletRenderRequest prr) {
    return null;
  }

  /** Tells the portal to show the content it holds. */
  public static void useCachedVersion(PortletRenderRequest prr) {
  }

  /** Tells the portal to keep the content until it is invalidated, or for iExpires minutes. */
  public static void useInvalidationCaching(PortletRenderRequest prr, int iExpires) {
  }

  /** Tells the portal to keep the content as the version; iLevel is whose it is. */
  public static void setCachedVersion(PortletRenderRequest prr, String szVersion, int iLevel) {
  }

  /** @return the name of the parameter meant for this portlet instance only */
  public static String portletParameter(PortletRenderRequest prr, String szName) {
    return prr.getPortletInstance().getInstanceName() + "." + szName;
  }
}
