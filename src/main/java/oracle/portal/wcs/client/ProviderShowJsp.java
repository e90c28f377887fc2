package oracle.portal.wcs.client;

import java.io.Writer;
import java.util.Date;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.portal.provider.v2.ProviderSession;
import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.common.WcExternalPrincipal;
import oracle.portal.wcs.engine.RenderConstants;
import oracle.portal.wcs.engine.WcProviderEngine;
import oracle.portal.wcs.provider.ProviderCacheManager;
import oracle.portal.wcs.provider.ProviderTransportSessionContext;
import oracle.portal.wcs.provider.WcProviderUtils;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.request.RequestConstants;
import oracle.portal.wcs.session.TransportSessionContext;
import oracle.portal.wcs.transport.AbstractInputContextFactory;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.OutputContext;
import oracle.portal.wcs.transport.http.DefaultHttpOutputContext;
import oracle.portal.wcs.util.RenderTypeUtil;
import oracle.portal.wcs.util.log.Logger;

/**
 * <p/>
 * Functionality related to show.jsp for client requests.</br>
 */
public class ProviderShowJsp extends ProviderJsp
    implements RequestConstants, RenderConstants, TrackingConstants
{
    public static ProviderShowJsp getProviderShowInstance()
    {
        return ms_self;
    }

    private static ProviderShowJsp ms_self = new ProviderShowJsp();
    /**
     * javascriptLink cuts the servlet path at the last occurrence of this name; subclasses may
     * change both fields.
     */
    protected String m_szContextName = "wcprovider";
    protected String m_szShowJs = "wcprovider/jsp/show.js";

    protected ProviderShowJsp()
    {
    }

    /**
     * Returns false when there is no clipping definition, and true on a cache hit or after
     * rendering.
     */
    public boolean show(
            WcProviderRequestContext rc,
            HttpServletResponse response,
            java.io.Writer out,
            String szOutContentType)
            throws WcException
    {
        ClippingDef cdef = rc.getClippingDef();
        Logger.instance.log("==> ProviderShowJsp.show : clipping def = \n" + cdef);
        if (cdef == null)
        {
            return false;
        }
        ClippingDef cdefCust = cdef;
        // The customized copy drives caching, the session, input context and clip path attributes;
        // the uncustomized definition still decides render type and the root path check.
        cdefCust = cdef.updateCusts(rc.getCustomizableParameters());
        Logger.instance.log("==> Cdef after customization = \n" + cdefCust);

        // A cache hit returns before any session, context or listener setup.
        if (ProviderCacheManager.validateCache(rc, cdefCust))
        {
          Logger.instance.log("ProviderShowJsp cache hit");
          return true;
        }

        ProviderTransportSessionContext ptsc = rc.getTransportSessionContext(cdefCust);
        ptsc.setTimeout(cdefCust.getTimeout());

        // associate subscriber with session when subscriber is known
        PortletRenderRequest prr = rc.getPortletRenderRequest();
        if (prr != null && prr.getUser() != null)
            ptsc.setSubscriber(prr.getUser().getName());
            
        // Mark the ptsc as new if the global context is updated.
        ApplicationContext appCtx = ApplicationContext.getInstance();
        String propName = "wcs.http.proxy.ctx.new";
        // Session and global values are millisecond timestamps; a non-numeric value throws
        // NumberFormatException.
        if (prr != null && prr.getUser() != null && appCtx.isDefined(propName))
        {
            String szCtxNew = appCtx.getProperty(propName);
            long lLastProxyUpdate = Long.parseLong(szCtxNew);
            ProviderSession ps = prr.getUser().getSession();
            String szSessProxyCtxNew = (String)ps.getAttribute(propName);
            // A session never stamped or stamped before the last global proxy update, e.g. 900
            // against 1000, is marked new and restamped with the current time.
            if (szSessProxyCtxNew == null ||
                Long.parseLong(szSessProxyCtxNew) < lLastProxyUpdate)
            {
                ptsc.setNew(true);
                long lLastUserProxyUpdate = (new Date()).getTime();
                ps.setAttribute(propName, String.valueOf(lLastUserProxyUpdate));
            }
        }   

        // setup external application info for the ptsc, which may be used by
        // FBA, SSO and BASICAUTH
        setupExternalApp(rc, ptsc);

        // Built from the customized definition so customized parameters reach the request.
        InputContext ic = AbstractInputContextFactory.getInputContextFactory(1).createInputContext(cdefCust, ptsc,
                rc.getInputHeaders(), rc.getExternalPrincipal());
        rc.setInputContext(ic);

        OutputContext oc = new DefaultHttpOutputContext(szOutContentType, out, response); 
        rc.setOutputContext(oc);
        // Set on every render, before the render mode is chosen.
        rc.setAttribute("REQUEST_INLINE_JAVASCRIPT", Boolean.TRUE);

        // render types: 2 = full login (SSO), 3 = inline
        switch(cdef.getRenderType())
        {
            case RenderTypeUtil.PORTLET_RENDER_TYPE_SSO:
                rc.setRenderModeShowSSO();
                break;

            case RenderTypeUtil.PORTLET_RENDER_TYPE_INLINE:
                rc.setRenderModeShowInline();
                break;

            default:
                rc.setRenderModeShow();
                break;
        }

        // a clip with the root path is treated as found and inside the clip
        if (cdef.getPath().equals("/"))
        {
            // Set before rendering so the engine starts in the clip-found state.
            rc.setAttribute("REQUEST_INSIDE_CLIP", RenderConstants.RENDER_INSIDE_CLIP); 
            rc.setAttribute("REQUEST_CLIP_FOUND", Boolean.TRUE); 
        }
        
        // Must run before render so the key values are available to the page.
        addJsOutputParams(rc);

        // Setup the HTML action listener that performs FBA/BASICAUTH/SSO
        setupHtmlActionListener(rc, cdef);

        // set clip path and signature info used for processing
        // and auditing links in the remote portal page
        rc.setAttribute("REQUEST_CLIP_PATH", cdefCust.getPath());
        rc.setAttribute("REQUEST_CLIP_SIGNATURE", cdefCust.getSignature());
        rc.setAttribute("REQUEST_CLIP_ID", String.valueOf(cdefCust.getClippingId()));

        try
        {
            WcProviderEngine.getInstance().render(rc);
            // Cached only after a successful render; an exception skips caching but the finally
            // block still resets the timeout.
            ProviderCacheManager.cache(rc, cdefCust);
        }
        finally
        {
            // always reset the session timeout once rendering is done
            ptsc.setTimeout(cdefCust.getTimeout());
        }

        // reset the new flag for external apps.
        ptsc.setNew(false);

        if (cdef.getRenderType() == RenderTypeUtil.PORTLET_RENDER_TYPE_INLINE)
        {
            // Only inline rendering takes the response encoding from the input context.
            WcProviderUtils.setInlineResponseEncoding(rc, ic.getResponseEncoding());
        }
        return true;
    }

    private void setupExternalApp(WcProviderRequestContext rc, TransportSessionContext ptsc) throws WcException
    {
        // pass the external principal (FBA/Basic user) to the session context
        WcExternalPrincipal ep = rc.getExternalPrincipal();
        if (ep != null)
        {
            Logger.instance.log("Render clip with ExternalPrincipal : " + ep.toString());
            // Without an external principal nothing is passed and the session keeps whatever it
            // had.
            ptsc.pass(ep);
        }
    }

    /**
     * setup the HTML action listener which is used to parse the HTML tag
     * contents that can result in action.
     * @param rc
     * @param cdef
     * @throws WcException
     */
    private void setupHtmlActionListener(WcProviderRequestContext rc, ClippingDef cdef)
            throws WcException
    {
        // The shared default listener stays for non-SSO, non-inline types and for SSO without an
        // external principal.
        HtmlShowActionListener lis = HtmlShowActionListener.getInstance();

        // establish the action listener the server will use when processing clipped
        // content, depending on the render type.
        switch (cdef.getRenderType())
        {
            case RenderTypeUtil.PORTLET_RENDER_TYPE_SSO:
                WcExternalPrincipal ep = rc.getExternalPrincipal();
                if (ep != null)
                {
                    // choose the listener by the principal's authentication method
                    if (ep.getAuthMethod().equalsIgnoreCase("BASICAUTH"))
                    {
                        // Basic Auth: hand the principal's credentials to the listener
                        lis = new HtmlBasicAuthShowActionListener();
                        ((HtmlBasicAuthShowActionListener) lis).setUsername(ep.getName());
                        ((HtmlBasicAuthShowActionListener) lis).setPassword(ep.getPassword());
                    }
                    else
                    {
                        // otherwise use the form-based SSO listener
                        Logger.instance.log("Render portlet with Form-based SSO...");
                        // Any method other than BASICAUTH, compared ignoring case, uses the
                        // form-based listener.
                        lis = new HtmlSSOShowActionListener();
                        ((HtmlSSOShowActionListener) lis).setLoginServerUrl(rc.getLoginServerUrl());
                        ((HtmlSSOShowActionListener) lis).setRedirectParamName(ep.getRedirectFieldName());
                    }
                }
                break;

            case RenderTypeUtil.PORTLET_RENDER_TYPE_INLINE:
                lis = new HtmlInlineShowActionListener();
                String szInlineUrl = rc.getInlineUrl();
                Logger.instance.log("Inline Url = " + szInlineUrl);
                ((HtmlInlineShowActionListener) lis).setInlineUrl(szInlineUrl);
                ((HtmlInlineShowActionListener) lis).setRequestContext(rc);
                break;

            default:
                break;
        }

        // Always set, so the render step can rely on a listener being present.
        rc.setAttribute("REQUEST_ACTION_LISTENER", lis);
    }


    private final void addJsOutputParams(WcProviderRequestContext rc)
    {
        // add necessary clippingKey information for client side 
        // functionality of the show page -- these properties will
        // be accessible via the getAttribute method of the page
        ClippingKey cdk = rc.getClippingKey();
        Hashtable htCdk = new Hashtable();
        htCdk.put("_orawcs_providerId", cdk.getProviderId());
        htCdk.put("_orawcs_userId", cdk.getPortalUserId());
        // Hashtable rejects null values, so every key component must be non-null here.
        htCdk.put("_orawcs_portletId", cdk.getPortletId());
        htCdk.put("_orawcs_portletInstanceId", cdk.getPortletInstanceName());
        rc.addOutputParam(htCdk);
    }

    /**
     * Retrieves the wcs javascripts in the wcprovider jsp directory
     *
     * @param request http servlet request
     * @return wcs javascript page
     */
    public final String javascriptLink(HttpServletRequest request)
    {
        String szServletPathRoot = request.getServletPath();
        // Without the context name in the servlet path, substring throws
        // StringIndexOutOfBoundsException.
        szServletPathRoot = szServletPathRoot.substring(0,
                szServletPathRoot.lastIndexOf(m_szContextName));

        StringBuffer sb = new StringBuffer()
                          .append(request.getScheme()).append("://")
                          .append(request.getServerName()).append(':')
                          .append(request.getServerPort())
                          .append(request.getContextPath())
                          .append(szServletPathRoot).append(m_szShowJs);

        return sb.toString();
    }
}
