package oracle.portal.wcs.client;

import javax.servlet.http.HttpServletRequest;

import oracle.portal.provider.v2.render.PortletRenderRequest;

/**
 * Base of the helper classes of the provider's JSP pages (show and edit).
 */
public abstract class ProviderJsp extends BaseJsp {

    /**
     * Protected constructor to prevent external instantiation of object.
     */
    protected ProviderJsp( ) {
    }

    /**
     * Creates the request context of a portlet render request.  The details
     * mode (6) is where the links of an inline clip lead: its context applies
     * the inline action (browse, back, forward, refresh).
     *
     * @param request the request holding the portlet render request
     * @return the request context for the page's handler
     */
    public WcProviderRequestContext createRequestContext( HttpServletRequest request ) {
        PortletRenderRequest prr = (PortletRenderRequest) request.getAttribute(
            "oracle.portal.PortletRenderRequest" );
        if( prr != null && prr.getMode() == 6 )
            return new WcProviderInlineRequestContext( request );
        return new WcProviderRequestContext( request );
    }
}
