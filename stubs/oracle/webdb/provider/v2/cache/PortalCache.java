/*
 * Part of the stand-in for the Oracle Portal that calls a provider (see
 * soapV1.ProviderAdapter): its cache of the show mode of portlets, in memory.
 * It plays both caches a portlet may use: the portal's own, whose content has
 * a version that the portlet checks at the next request (HttpPortletRendererUtil
 * getCachedVersion, useCachedVersion, setCachedVersion), and Oracle Web Cache
 * in front of the provider, whose content is shown for some minutes without
 * asking the portlet (useInvalidationCaching) unless it is invalidated
 * (WebCacheInvalidationContext).
 */
package oracle.webdb.provider.v2.cache;

import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import oracle.portal.provider.v2.render.PortletRenderRequest;

public class PortalCache {

  /** the level of a version kept for the user alone; any other is for all users */
  public static final int LEVEL_USER = 1;

  /** the request attribute holding the render's PortalCache */
  private static final String REQ_ATTR = PortalCache.class.getName();

  /** key of an entry (provider path, instance, user or "") to the kept PortalCache */
  private static final Hashtable ms_htEntries = new Hashtable();

  private final String m_szProviderPath;
  private final String m_szInstance;
  private final String m_szUser;

  /** kept: the content, and its version or the time it is dropped at */
  private byte[] m_abContent;
  private String m_szVersion;
  private long m_lExpires;

  /** in a render: the content kept before, and whether the portlet takes it */
  private PortalCache m_pcKept;
  private boolean m_bUseKept;

  private PortalCache(String szProviderPath, String szInstance, String szUser) {
    m_szProviderPath = szProviderPath;
    m_szInstance = szInstance;
    m_szUser = szUser;
  }

  private String key(boolean bUser) {
    return m_szProviderPath + "|" + m_szInstance + "|" + (bUser ? m_szUser : "");
  }

  /**
   * Starts the render of a portlet instance's show mode for a user.
   * @return the content to show without asking the portlet, or null: then the
   *         portlet renders, and end() follows
   */
  public static byte[] start(HttpServletRequest req, String szInstance, String szUser) {
    PortalCache pc = new PortalCache(req.getServletPath() + req.getPathInfo(), szInstance, szUser);
    PortalCache pcKept = (PortalCache) ms_htEntries.get(pc.key(true));
    if (pcKept == null)
      pcKept = (PortalCache) ms_htEntries.get(pc.key(false));
    if (pcKept != null && pcKept.m_szVersion == null) {
      if (pcKept.m_lExpires > System.currentTimeMillis())
        return pcKept.m_abContent;
      pcKept = null;
    }
    pc.m_pcKept = pcKept;
    req.setAttribute(REQ_ATTR, pc);
    return null;
  }

  /**
   * Ends the render started by start().
   * @param abRendered what the portlet rendered
   * @return what to show: the kept content if the portlet takes it, else the
   *         rendered one, which is kept if the portlet asked for it
   */
  public static byte[] end(HttpServletRequest req, byte[] abRendered) {
    PortalCache pc = (PortalCache) req.getAttribute(REQ_ATTR);
    req.removeAttribute(REQ_ATTR);
    if (pc.m_bUseKept && pc.m_pcKept != null)
      return pc.m_pcKept.m_abContent;
    pc.m_abContent = abRendered;
    return abRendered;
  }

  /** @return the render's record, or null if the request's mode is not cached */
  private static PortalCache get(PortletRenderRequest prr) {
    return (PortalCache) prr.getHttpServletRequest().getAttribute(REQ_ATTR);
  }

  /** @return the version of the content kept for the render, or null */
  public static String getVersion(PortletRenderRequest prr) {
    PortalCache pc = get(prr);
    return (pc == null || pc.m_pcKept == null) ? null : pc.m_pcKept.m_szVersion;
  }

  /** The portlet takes the kept content. */
  public static void useKept(PortletRenderRequest prr) {
    PortalCache pc = get(prr);
    if (pc != null)
      pc.m_bUseKept = true;
  }

  /** Keeps the rendered content as the version, for the user alone at LEVEL_USER. */
  public static void keep(PortletRenderRequest prr, String szVersion, int iLevel) {
    PortalCache pc = get(prr);
    if (pc != null) {
      pc.m_szVersion = szVersion;
      ms_htEntries.put(pc.key(iLevel == LEVEL_USER), pc);
    }
  }

  /** Keeps the rendered content for the user for some minutes, unless invalidated. */
  public static void keepFor(PortletRenderRequest prr, int iMinutes) {
    PortalCache pc = get(prr);
    if (pc != null && iMinutes > 0) {
      pc.m_lExpires = System.currentTimeMillis() + iMinutes * 60000L;
      ms_htEntries.put(pc.key(true), pc);
    }
  }

  /**
   * Drops the content kept for the portlets of a provider.
   * @param szUser whose content; null for everybody's
   * @return the number of contents dropped
   */
  public static int invalidate(String szProviderPath, String szUser) {
    int iCount = 0;
    synchronized (ms_htEntries) {
      for (Iterator it = ms_htEntries.values().iterator(); it.hasNext();) {
        PortalCache pc = (PortalCache) it.next();
        if (pc.m_szProviderPath.equals(szProviderPath) && (szUser == null || szUser.equals(pc.m_szUser))) {
          it.remove();
          iCount++;
        }
      }
    }
    return iCount;
  }
}
