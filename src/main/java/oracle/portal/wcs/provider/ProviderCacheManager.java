package oracle.portal.wcs.provider;

import java.lang.reflect.Method;
import java.util.Calendar;

import oracle.portal.provider.v2.ProviderSession;
import oracle.portal.provider.v2.cache.invalidation.InvalidationException;
import oracle.portal.provider.v2.cache.invalidation.ServletInvalidationContext;
import oracle.portal.provider.v2.cache.invalidation.ServletInvalidationContextFactory;
import oracle.portal.provider.v2.personalize.PortletReference;
import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.provider.v2.render.http.HttpPortletRendererUtil;
import oracle.portal.wcs.client.WcProviderRequestContext;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.util.log.Logger;
import oracle.webdb.provider.v2.cache.WebCacheInvalidationContext;

/**
 * Manages caching.
 */

public class ProviderCacheManager {

    private static final String ORACLE_HTTP_CONFIGFILE = "oracle.http.configfile";
    private static Method ms_mSetCacheXmlMethod = null;
    private static final String EXPIRATION_DELIMITER = "|";

    static {
        try {
            // first load invalidator element
            Class.forName("oracle.webcache.invalidation.invalidators.InvalidatorElement");

            Class cwcic = Class.forName("oracle.webdb.provider.v2.cache.WebCacheInvalidationContext");
            Class[] cParams = {String.class};
            ms_mSetCacheXmlMethod = cwcic.getMethod("setCacheConfigFile", cParams);

            Logger.instance.log("Method is " + ms_mSetCacheXmlMethod);
        } catch (Throwable ex) {
            Logger.instance.log("WARNING", "Can not use WebCache invalidation cache");
        }
    }

    /**
     * Creates a version String.
     *
     * @param cdef clipping definition
     * @return version String
     */
    private static String createVersion(ClippingDef cdef) {
        String szExpiration =
                Long.toString(Calendar.getInstance().getTime().getTime() + cdef.getExpiration()*60*1000);
        return new StringBuffer(cdef.getUniqueId()).append(EXPIRATION_DELIMITER).append(szExpiration).toString();
    }

    /**
     * Returns the unique id from a version String.
     *
     * @param szVersion version String
     * @return clipping unique id
     */
    private static String getUniqueId(String szVersion) {
        if (szVersion != null) {
            int iIdx = szVersion.lastIndexOf(EXPIRATION_DELIMITER);
            return (iIdx >= 0) ? szVersion.substring(0, iIdx) : null;
        }
        return null;
    }

    /**
     * Returns the expiration from a version String.
     *
     * @param szVersion version String
     * @return expiration in milliseconds
     */
    private static long getExpiration(String szVersion) {
        long lExpiration = -1;
        if (szVersion != null) {
            int iIdx = szVersion.lastIndexOf(EXPIRATION_DELIMITER);
            String szExpiration = (iIdx >= 0) ? szVersion.substring(iIdx + 1) : null;
            if (szExpiration != null) {
                try {
                    lExpiration = Long.parseLong(szExpiration);
                } catch (NumberFormatException nfe) {
                    // the expiration must be invalid. Return anyway.
                }
            }
        }
        return lExpiration;
    }

    /**
     * Determines whether a version String is valid or not.
     *
     * @param cdef clipping def
     * @param szVersion version String
     * @return true if version String is valid, false otherwise.
     */
    private static boolean isValid(ClippingDef cdef, String szVersion) {
        String szUniqueId = getUniqueId(szVersion);
        if (szUniqueId != null && szUniqueId.equals(cdef.getUniqueId())) { // if different id, version is not valid
            long lCurrTime = Calendar.getInstance().getTime().getTime();
            long lExpiration = getExpiration(szVersion);
            if (lCurrTime < lExpiration) {  // not expired
                return true;
            }
        }

        return false;
    }

    private static void setCacheConfigFile(WebCacheInvalidationContext wcInv, String szCacheXmlPath) {
        if (ms_mSetCacheXmlMethod != null) {
            try {
                Logger.instance.log("Setting szCacheXmlPath : " + szCacheXmlPath);
                ms_mSetCacheXmlMethod.invoke(wcInv, new String[] {szCacheXmlPath});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else  {
            // set the system property
            Logger.instance.log("Setting system property " +
                ORACLE_HTTP_CONFIGFILE + " : " + szCacheXmlPath);
            System.setProperty(ORACLE_HTTP_CONFIGFILE, szCacheXmlPath);
        }
    }

    /**
     * Invalidates a cache entry.
     *
     * @param rc request context
     */
    public static void invalidateCache(WcProviderRequestContext rc) {

        ApplicationContext appCtx = ApplicationContext.getInstance();
        String szCacheXmlPath = appCtx.getProperty("wcs.provider.cache.xml.path");
        Logger.instance.log("szCacheXmlPath = " + szCacheXmlPath + ", " +
            "wcp_use_cache" + " = " + appCtx.isTrue("wcs.provider.cache"));

        if (appCtx.isTrue("wcs.provider.cache") && (szCacheXmlPath != null))
        {
            try{
                PortletRenderRequest prr = rc.getPortletRenderRequest();
                ServletInvalidationContext invCtx =
                    ServletInvalidationContextFactory.getServletInvalidationContext();
                    // contextPath
                invCtx.setProviderContext("");
                    // servletPath
                invCtx.setProviderServletPath(rc.getProviderServletPath());
                invCtx.setURLCharSet(prr.getURLCharSet());

                PortletReference prRef = prr.getPortletReference();
                if (prRef.getUser() != null) {
                    invCtx.setPortletReference(prr.getPortletReference());
                }
                   // need to be set before invalidate
                Logger.instance.log("Setting cache xml to " + szCacheXmlPath);
                setCacheConfigFile((WebCacheInvalidationContext)invCtx, szCacheXmlPath);
                int iInvalidated = invCtx.invalidate();
                Logger.instance.log("Invalidated "+iInvalidated);
                if (iInvalidated == 0)
                     Logger.instance.warn("UNABLE_TO_INVALIDATE_CACHE");
           }catch(InvalidationException ex){
               Logger.instance.warn("UNABLE_TO_INVALIDATE_CACHE");
               Logger.instance.log(ex);
           }
        }
        else {
              Logger.instance.log("Invalidation caching is not enabled.");
        }
    }

    /**
     * Verifies whether a cache entry is valid or not.
     *
     * Returns true if validation succeeds, false otherwise.
     *
     * @param rc request context
     * @param cdef clipping def
     * @return true if cache entry is valid, false otherwise.
     */
    public static boolean validateCache(WcProviderRequestContext rc, ClippingDef cdef) {
        ApplicationContext appCtx = ApplicationContext.getInstance();
        if (appCtx.isTrue("wcs.provider.cache")) {
            return false;
        }

        ProviderSession ps = rc.getPortletRenderRequest().getUser().getSession(true);
        if (ps.getAttribute(WcProviderUtils.getRefreshCdefKey(rc.getClippingKey())) != null) {
            ps.removeAttribute(WcProviderUtils.getRefreshCdefKey(rc.getClippingKey()));
            Logger.instance.log("Refresh. Cache miss");
            return false;
        }

        String szVersion = HttpPortletRendererUtil.getCachedVersion(rc.getPortletRenderRequest());
        Logger.instance.log("Found version in validateCache: " + szVersion);
        if (szVersion != null &&  isValid(cdef, szVersion)) {
            HttpPortletRendererUtil.useCachedVersion(rc.getPortletRenderRequest());
            Logger.instance.log("Cache hit");
            return true;
        }

        Logger.instance.log("Cache miss");
        return false;
    }

    /**
     * Caches the current request.
     *
     * @param rc request context
     * @param cdef clipping def
     */
    public static void cache(WcProviderRequestContext rc, ClippingDef cdef) {
        ApplicationContext  appCtx = ApplicationContext.getInstance();
        PortletRenderRequest prr = rc.getPortletRenderRequest();
        if (appCtx.isTrue("wcs.provider.cache")) {
             HttpPortletRendererUtil.useInvalidationCaching(prr, cdef.getExpiration());
        }
        else{
            String szVersion = createVersion(cdef);
            Logger.instance.log("Setting cache version as " + szVersion);
            HttpPortletRendererUtil.setCachedVersion(rc.getPortletRenderRequest(),szVersion, 1);
        }
    }

    public static void cleanCacheAndTransportSession(WcProviderRequestContext rc) {

        Logger.instance.log("cleanCacheAndTransportSession ...");

        // Caching has to be cleaned before transport session is closed.
        invalidateCache(rc);

        // clean transport session
        PortletRenderRequest prr = rc.getPortletRenderRequest();
        ProviderUserTransportSessionContextManager manager =
            WcProviderUtils.getUserTransportSessionContextManager(prr);
        manager.removeProviderTransportSessionContext(rc.getClippingKey(), false);

        // remove the in-lined cdef from session
        WcProviderUtils.removeInlineCdefFromSession(rc);
    }

}
