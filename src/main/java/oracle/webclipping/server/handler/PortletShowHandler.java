/*
 * Renders the show view of a web-clipping portlet for one servlet request. handleRequest takes the
 * request context stored as a request attribute, resolves and customizes the clipping definition,
 * and prepares the transport session through setupProxyContext and setupExternalApp. It stops
 * early when ProviderCacheManager reports a cache hit. Otherwise setupRequestContext stores input
 * and output contexts, render mode, clip attributes, output parameters and an action listener in
 * that same context, and the engine then renders into the response writer. Exceptions thrown
 * inside the render block are not rethrown; each becomes a localized message in the
 * REQ_ATTR_SHOWMODE_MSG request attribute, and every return in handleRequest yields true.
 */
package oracle.webclipping.server.handler;

import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.portal.provider.v2.ProviderSession;
import oracle.portal.provider.v2.ProviderUser;
import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.ContentTypeConstants;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.client.ClientMessagesConstants;
import oracle.portal.wcs.client.HtmlBasicAuthShowActionListener;
import oracle.portal.wcs.client.HtmlInlineShowActionListener;
import oracle.portal.wcs.client.HtmlSSOShowActionListener;
import oracle.portal.wcs.client.HtmlShowActionListener;
import oracle.portal.wcs.client.TrackingConstants;
import oracle.portal.wcs.client.WcProviderRequestContext;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.common.WcExternalApplication;
import oracle.portal.wcs.common.WcExternalPrincipal;
import oracle.portal.wcs.engine.RenderConstants;
import oracle.portal.wcs.engine.WcProviderEngine;
import oracle.portal.wcs.exmsgs.WcExceptionConstants;
import oracle.portal.wcs.handler.html.clipper.ClipCheckFailedException;
import oracle.portal.wcs.handler.html.clipper.ClipNotFoundException;
import oracle.portal.wcs.provider.ProviderCacheManager;
import oracle.portal.wcs.provider.ProviderTransportSessionContext;
import oracle.portal.wcs.provider.WcContainerRenderer;
import oracle.portal.wcs.provider.WcProviderUtils;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.repository.NoClipDefFoundException;
import oracle.portal.wcs.request.RequestConstants;
import oracle.portal.wcs.session.TransportSessionContext;
import oracle.portal.wcs.transport.AbstractInputContextFactory;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.InputContextFactory;
import oracle.portal.wcs.transport.OutputContext;
import oracle.portal.wcs.transport.TransportTimeoutException;
import oracle.portal.wcs.transport.http.DefaultHttpOutputContext;
import oracle.portal.wcs.transport.http.HttpClientTransportLiaison;
import oracle.portal.wcs.transport.http.HttpInputContext;
import oracle.portal.wcs.transport.http.HttpTransportException;
import oracle.portal.wcs.transport.http.HttpTransportLiaison;
import oracle.portal.wcs.util.RenderTypeUtil;
import oracle.portal.wcs.util.log.Logger;
import oracle.webclipping.server.RequestAttributeNames;
import oracle.webclipping.server.RequestHandler;
import oracle.webclipping.util.HttpServletUtil;

/**
 * Handles SHOW request only. It will render content based on locale and clipping
 * key
 *
 */
public class PortletShowHandler extends PortletRequestHandler implements RequestConstants, RequestAttributeNames,
        TrackingConstants, ClientMessagesConstants, ContentTypeConstants, RenderConstants, WcExceptionConstants {
    /**
     * Compared with the portal user name returned by setupProxyContext to choose the public-user
     * message when a proxy error is mapped.
     */
    private static final String PUBLIC_USER = "PUBLIC";
    /**
     * One shared instance is handed out by getInstance, and the private constructor prevents
     * others. The class has only static fields, so all per-request state travels through the
     * request and its context.
     */
    private static RequestHandler ms_self = new PortletShowHandler();

    private PortletShowHandler() {
    }

    public static RequestHandler getInstance() {
        return ms_self;
    }

    /**
     * Returns true whether the clip rendered, came from cache or failed, so callers learn of a
     * failure only through the REQ_ATTR_SHOWMODE_MSG attribute. The REQ_ATTR_REQUEST_CONTEXT
     * attribute must already hold a WcProviderRequestContext.
     */
    public boolean handleRequest(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException, WcException {
        String szContentType = "text/html;charset=utf-8";
        boolean bHasEditDefault = true; // normally this is true

        // Content type should be set before getting the response writer
        if (!resp.isCommitted()) {
            // Once the response is committed its headers are fixed, so the content type is left as
            // it is.
            resp.setContentType(szContentType);
        }

        // Get Request Context
        WcProviderRequestContext rc = (WcProviderRequestContext) req.getAttribute("REQ_ATTR_REQUEST_CONTEXT");
        // This locale is used for every message lookup through msg below.
        Locale l = rc.getLocale();

        // Get Clipping Definition
        ClippingDef cd = null;
        // A NoClipDefFoundException is swallowed, so a missing definition and a null one both lead
        // to the banner branch below.
        try {
            cd = rc.getClippingDef();
        } catch (NoClipDefFoundException e) {
        }

        StringBuffer sbMsg = new StringBuffer(512);
        // The banner joins three message parts behind a leading non-breaking space.
        // bHasEditDefault is set to true above, so the middle part is included.
        if (cd == null) {
            Logger.instance.log("PSH: Can't find ClippingDef from Request Context.");
            sbMsg.append("&nbsp;");
            sbMsg.append(msg(l, "PROVIDER_SHOW_NO_CLIP_FOUND_MSG_1"));
            if (bHasEditDefault) {
                sbMsg.append(msg(l, "PROVIDER_SHOW_NO_CLIP_FOUND_MSG_2"));
            }
            sbMsg.append(msg(l, "PROVIDER_SHOW_NO_CLIP_FOUND_MSG_3"));

            // Since we cannot find a default portlet content, just add a banner
            req.setAttribute("REQ_ATTR_SHOWMODE_MSG", sbMsg.toString());

            // Returns before any transport, cache or writer work is done.
            return true;
        }

        // Customize the custom parameters before proceed
        ClippingDef cdCust = cd.updateCusts(rc.getCustomizableParameters());
        Logger.instance.log("PSH: ClippingDef after customization = \n" + cdCust);
        // The transport session is looked up for the customized definition, and its timeout comes
        // from that definition.
        TransportSessionContext tsc = rc.getTransportSessionContext(cdCust);
        tsc.setTimeout(cdCust.getTimeout());
        // setupProxyContext and setupExternalApp below both take this cast view of the session.
        ProviderTransportSessionContext pts = (ProviderTransportSessionContext) tsc;

        // Setup proxy context attribute before "cacheOn" determination
        String szPortalUser = setupProxyContext(rc, pts);

        // do cache check: if cache is on, all cache check is done in the
        // following call
        if (ProviderCacheManager.validateCache(rc, cdCust)) {
            // A true result ends the request without opening the writer or setting up a transport
            // to the target.
            Logger.instance.log("PortletShowHandler: Cache hit");
            return true;
        }

        // ******* cache is off & no cache found => get it
        Writer wOut = HttpServletUtil.getResponseWriter(szContentType, resp);

        // pass app if necessary
        setupExternalApp(rc, pts);

        // Render Clip without cache
        String szErrorConstant = null;
        Throwable t = null;
        // Any Throwable raised by context setup, rendering or caching is caught below and mapped
        // to a message key, so the servlet container never sees it.
        try {
            setupRequestContext(cdCust, szContentType, wOut, rc, pts, resp);
            InputContext ic = rc.getInputContext();
            // The browser's remote host reaches the transport only when the input context is
            // HTTP-based and uses the client liaison. Other transports, and a null host, leave the
            // liaison untouched.
            if (null != ic && ic instanceof HttpInputContext) {
                HttpInputContext hic = (HttpInputContext) ic;
                HttpTransportLiaison htl = hic.getTransportLiaison();
                if (null != htl && htl instanceof HttpClientTransportLiaison) {
                    HttpClientTransportLiaison hctl = (HttpClientTransportLiaison) htl;
                    String remoteHost = req.getRemoteHost();
                    if (null != remoteHost) {
                        hctl.setRemoteHost(remoteHost);
                    }
                }
            }
            PortletRenderRequest request = rc.getPortletRenderRequest();
            // Navigator buttons are written before the engine renders, so they appear above the
            // clip content.
            if (WcProviderUtils.isFromAdfp(request)) {
                writeNavigatorButtons(wOut, request);
            }

            WcProviderEngine.getInstance().render(rc);
            // The cache step and marking the session as no longer new run only after rendering
            // returned normally; a failure skips both.
            wOut.flush();

            // If cache on & empty: Need to cache content in here
            ProviderCacheManager.cache(rc, cdCust);

            ((ProviderTransportSessionContext) tsc).setNew(false);
            // inline clipping: pass on the response encoding
            if (cd.getRenderType() == RenderTypeUtil.PORTLET_RENDER_TYPE_INLINE) {
                // For inline clips, the response encoding read from the input context that
                // setupRequestContext created is forwarded.
                WcProviderUtils.setInlineResponseEncoding(rc, rc.getInputContext().getResponseEncoding());
            }

            Logger.instance.log("PSH: Clipping Def Found & Rendered");
        } catch (ClipNotFoundException e) {
            szErrorConstant = "PROVIDER_SHOW_CLIP_NOT_FOUND_EX_ACTION";
            t = e;
        } catch (ClipCheckFailedException e) {
            szErrorConstant = "PROVIDER_SHOW_CLIP_CHECK_FAILED_EX_ACTION";
            t = e;
        } catch (TransportTimeoutException e) {
            szErrorConstant = "PROVIDER_SHOW_CLIP_TIMEOUT_ACTION";
            t = e;
        } catch (HttpTransportException e) {
            WcException wcex = e;
            // The transport error code WCS-519 is split further. First the global proxy-auth
            // setting, then whether the portal user is PUBLIC, selects one of three message keys.
            // Any other transport error uses the generic key.
            if ("WCS-519".equals(wcex.getErrorCode())) {
                ApplicationContext appCtx = ApplicationContext.getInstance();
                if (appCtx.isTrue("wcs.http.proxy.auth.useglobal")) {
                    szErrorConstant = "PROVIDER_SHOW_PROXY_AUTH_GLOBAL_FAILED";
                } else {
                    if (PUBLIC_USER.equals(szPortalUser)) {
                        szErrorConstant = "PROVIDER_SHOW_PROXY_AUTH_PUBLIC_FAILED";
                    } else {
                        szErrorConstant = "PROVIDER_SHOW_PROXY_AUTH_FAILED";
                    }
                }
                t = e;
            } else {
                szErrorConstant = "PROVIDER_SHOW_WC_EX_ACTION";
                t = e;
            }
        } catch (Throwable e) {
            // Catches everything else, Errors included, under the generic message key.
            szErrorConstant = "PROVIDER_SHOW_WC_EX_ACTION";
            t = e;
        }

        // reset the transport timeout
        tsc.setTimeout(cdCust.getTimeout());

        // Reached after both success and failure. Each catch block sets both values together, so
        // this test holds only when rendering failed.
        if (null != szErrorConstant && null != t) {
            // Clean the current cache entry and transport session
            ProviderCacheManager.cleanCacheAndTransportSession(rc);

            // The cache entry and transport session are discarded before logging, so the next
            // request does not reuse state from a failed render.
            Logger.instance.log(t);

            // Display the error message directly instead of throwing
            req.setAttribute("REQ_ATTR_SHOWMODE_MSG", msg(l, szErrorConstant));

        }

        return true;
    }

    /**
     * Writes a right-aligned, one-row table holding a refresh link every time, plus back and
     * forward links only when the request has history in that direction. The writer is flushed so
     * the buttons go out before the clip content.
     */
    private static final void writeNavigatorButtons(Writer wOut, PortletRenderRequest request) throws IOException {
        wOut.write("<table border=\"0\" cellspacing=\"0\" width=\"100%\" cellpadding=\"0\" class=\"x7u\">\n");
        wOut.write("  <tr>\n");
        // All three links share this empty title.
        String title = "";
        wOut.write("    <td nowrap=\"true\" align=\"right\" class=\"x7m\" >\n");

        WcContainerRenderer.renderNavLink(wOut, request, title, "INLINE_REFRESH", "refresh");

        if (WcProviderUtils.hasPrevious(request)) {
            WcContainerRenderer.renderNavLink(wOut, request, title, "INLINE_BACK", "back");
        }

        if (WcProviderUtils.hasNext(request)) {
            WcContainerRenderer.renderNavLink(wOut, request, title, "INLINE_FORWARD", "forward");
        }

        wOut.write("    </td>\n");
        wOut.write("  </tr>\n");
        wOut.write("</table>\n");
        wOut.flush();
    }

    /**
     * Records the portal user as the transport subscriber and returns that user's name, or null
     * when there is no render request. When the application property wcs.http.proxy.ctx.new is
     * defined, its number is compared with a stamp kept in the user's session to decide whether
     * the transport context must start anew.
     */
    private static String setupProxyContext(WcProviderRequestContext rc, ProviderTransportSessionContext ptsc) {
        PortletRenderRequest prr = rc.getPortletRenderRequest();
        if (null == prr) {
            return null;
        }

        ProviderUser pu = prr.getUser();
        if (null != pu) {
            ptsc.setSubscriber(pu.getName());
        }

        // check if there is needs for a new context
        ApplicationContext appCtx = ApplicationContext.getInstance();
        String propName = "wcs.http.proxy.ctx.new";
        if (appCtx.isDefined(propName)) {
            String szCtxNew = appCtx.getProperty(propName);
            // Both the property and the session stamp must parse as longs. This runs before
            // handleRequest's try block, so a non-numeric value propagates as
            // NumberFormatException.
            long lLastProxyUpdate = Long.parseLong(szCtxNew);
            ProviderSession ps = pu.getSession();
            String szSessProxyCtxNew = (String) ps.getAttribute(propName);
            // Example: if the property is 1000 and the session holds 900, the context is marked
            // new and the session is stamped with the current time in milliseconds. Later requests
            // in that session skip this block until the property is set above that stamp. The
            // clipping's refresh flag is set so the next cache validation reloads it.
            if (null == szSessProxyCtxNew || Long.parseLong(szSessProxyCtxNew) < lLastProxyUpdate) {
                // session ctx is new, should update transport level ctx
                ptsc.setNew(true);

                // update session level info to reflect this
                long lLastUserProxyUpdate = new Date().getTime();
                ps.setAttribute("wcs.http.proxy.ctx.new", String.valueOf(lLastUserProxyUpdate));

                // mark this clipping's cache for refresh on the next cache
                // validation
                ps.setAttribute(WcProviderUtils.getRefreshCdefKey(rc.getClippingKey()), Boolean.TRUE);
            }
        }

        return pu.getName();
    }

    /**
     * Must run before the engine renders. It builds an input context for the clipping and an
     * output context that wraps the writer and response, and it stores them in rc. It also stores
     * the render mode, clip attributes, output parameters and action listener that the engine
     * reads from rc.
     */
    static final void setupRequestContext(ClippingDef cdef, String szContentType, Writer wOut,
            WcProviderRequestContext rc, ProviderTransportSessionContext ptsc, HttpServletResponse response)
            throws IOException, WcException {
        // Set up Transport, IO based on Clipping Definition
        int iInTransportType = 1; // Use Http Client
        InputContextFactory inFactory = AbstractInputContextFactory.getInputContextFactory(iInTransportType);
        // The input headers and external principal from rc reach the transport through this input
        // context.
        InputContext ic = inFactory.createInputContext(cdef, ptsc, rc.getInputHeaders(), rc.getExternalPrincipal());
        OutputContext oc = new DefaultHttpOutputContext(szContentType, wOut, response);

        // Set up Request Context
        rc.setInputContext(ic);
        rc.setOutputContext(oc);
        rc.setAttribute("REQUEST_INLINE_JAVASCRIPT", Boolean.TRUE);

        // Select Render Mode
        switch (cdef.getRenderType()) {
        case RenderTypeUtil.PORTLET_RENDER_TYPE_SSO: // SSO
            rc.setRenderModeShowSSO();
            break;

        case RenderTypeUtil.PORTLET_RENDER_TYPE_INLINE: // inline
            rc.setRenderModeShowInline();
            break;

        default:
            rc.setRenderModeShow();
            break;
        }

        // A definition whose path is exactly "/" is marked as already inside and found, so the
        // whole fetched page counts as the clip.
        if (cdef.getPath().equals("/")) // root clipping?
        {
            // assume everything is inside clipping
            rc.setAttribute("REQUEST_INSIDE_CLIP", RENDER_INSIDE_CLIP);
            rc.setAttribute("REQUEST_CLIP_FOUND", Boolean.TRUE);
        }

        addJsOutputParams(rc);

        // Set up anchor action manager
        setupHtmlActionListener(rc, cdef);

        // post-processing
        rc.setAttribute("REQUEST_CLIP_PATH", cdef.getPath());
        // Path, signature and id are stored after the listener is set up; the numeric id is stored
        // in its string form.
        rc.setAttribute("REQUEST_CLIP_SIGNATURE", cdef.getSignature());
        rc.setAttribute("REQUEST_CLIP_ID", String.valueOf(cdef.getClippingId()));
    }

    /**
     * Passes the request's external principal, when there is one, to the transport session before
     * rendering. Without a principal nothing is passed.
     */
    private static final void setupExternalApp(WcProviderRequestContext rc, TransportSessionContext tsc)
            throws WcException {
        WcExternalPrincipal ep = rc.getExternalPrincipal();
        if (null != ep) {
            Logger.instance.log("Render clip with ExternalPrincipal : " + ep.toString());
            tsc.pass(ep);
        }
    }

    /**
     * Starts from the shared HtmlShowActionListener instance and replaces it in two cases. For SSO
     * clips that have a principal, it uses the basic-auth listener when the auth method equals
     * BASICAUTH ignoring case, or the form-based SSO listener otherwise; the principal is given to
     * either listener. For inline clips, it uses a listener given the inline URL and rc. SSO
     * without a principal keeps the shared default.
     */
    private static void setupHtmlActionListener(WcProviderRequestContext rc, ClippingDef cdef) throws WcException {
        HtmlShowActionListener lis = HtmlShowActionListener.getInstance();
        switch (cdef.getRenderType())
        {
        case RenderTypeUtil.PORTLET_RENDER_TYPE_SSO: // SSO
            WcExternalPrincipal ep = rc.getExternalPrincipal();
            if (null != ep)// authentication
            {
                if ("BASICAUTH".equalsIgnoreCase(ep.getAuthMethod())) {
                    lis = new HtmlBasicAuthShowActionListener();
                    ((WcExternalApplication) lis).setExternalPrincipal(ep);
                } else {
                    Logger.instance.log("Render portlet with Form-based SSO...");
                    lis = new HtmlSSOShowActionListener();
                    String szLoginUrl = rc.getLoginServerUrl();
                    String szSsoredirectfield = ep.getRedirectFieldName();
                    ((WcExternalApplication) lis).setExternalPrincipal(ep);
                }
            }
            break;

        case RenderTypeUtil.PORTLET_RENDER_TYPE_INLINE: // inline
            // A new inline listener is created for each request because it holds this request's
            // context and URL.
            lis = new HtmlInlineShowActionListener();
            String szInlineUrl = rc.getInlineUrl();
            Logger.instance.log("Inline Url = " + szInlineUrl);
            ((HtmlInlineShowActionListener) lis).setInlineUrl(szInlineUrl);
            ((HtmlInlineShowActionListener) lis).setRequestContext(rc);
            break;

        default:
            break;
        }

        rc.setAttribute("REQUEST_ACTION_LISTENER", lis);
    }

    /**
     * Adds the provider, portal user, portlet and portlet instance parts of the clipping key as
     * one table of output parameters under _orawcs_ names. Hashtable rejects null values, so each
     * key part must be non-null.
     */
    private static final void addJsOutputParams(WcProviderRequestContext rc) {
        ClippingKey cdk = rc.getClippingKey();
        Hashtable htCdk = new Hashtable();
        htCdk.put("_orawcs_providerId", cdk.getProviderId());
        htCdk.put("_orawcs_userId", cdk.getPortalUserId());
        htCdk.put("_orawcs_portletId", cdk.getPortletId());
        htCdk.put("_orawcs_portletInstanceId", cdk.getPortletInstanceName());
        rc.addOutputParam(htCdk);
    }
}
