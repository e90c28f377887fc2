package oracle.portal.wcs.client;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.DefaultClippingKey;
import oracle.portal.wcs.request.DefaultRequestContext;
import oracle.portal.wcs.request.RequestContext;


/**
 * Implementation of the BaseJsp class which contains the implementation of the
 * methods available to a client Wc JSP.
 */
class BaseJsp implements TrackingConstants {

    // Instance Methods
    //-----------------
    
    /**
     * Protected constructor to prevent external instantiation of object.
     */
    protected BaseJsp( ) {
    }
    
    // Helper Methods
    //---------------

    /**
     * Internal static method to extract clipping key info from a
     * RequestContext.
     * @param reqCtx Request context with clipping key info
     * @return Hashtable containing the info from the clipping key
     */
    protected static final Hashtable getClippingKeyValues(RequestContext reqCtx) {
        ClippingKey cdk = reqCtx.getClippingKey( );
        Hashtable htCdk = new Hashtable( );
        htCdk.put("_orawcs_providerId", cdk.getProviderId( ));
        htCdk.put("_orawcs_userId", cdk.getPortalUserId( ));
        htCdk.put("_orawcs_portletId", String.valueOf(cdk.getPortletId( )));
        htCdk.put("_orawcs_portletInstanceId", cdk.getPortletInstanceName( ));
        return htCdk;
    }
    
    /**
     * Static internal helper method to set the JavaScript URL, resolved
     * against the directory of the incoming request URL.
     * @param reqCtx Incoming request context
     * @param request Incoming request
     * @param szJsJspUrl URL relative to the directory of the request URL
     */
    public static final void setJsUrl(DefaultRequestContext reqCtx, 
                                   HttpServletRequest request, 
                                   String szJsJspUrl) {
        String szReqJspUrl = request.getRequestURL( ).toString( );
        int index = szReqJspUrl.lastIndexOf('/');
        if (index >= 0) {
            szJsJspUrl = szReqJspUrl.substring(0, index+1) + szJsJspUrl;
        }
        reqCtx.setJsUrl(szJsJspUrl);
    }

	/**
	 * Create a new clipping key object from portlet resoucre tracking values
	 * @param       htParams contains remote provider ID and portlet resource 
	 * tracking values
	 * @return      A reference to ClippingKey
	 */
	public ClippingKey createClippingKey(Hashtable htParams) {
		String szProviderId = (String) htParams.get("_orawcs_providerId");
		String szPortletId = (String) htParams.get("_orawcs_portletId");
		String szPortletInstanceId = (String) htParams.get("_orawcs_portletInstanceId");
		String szUserId = (String) htParams.get("_orawcs_userId");
		return new DefaultClippingKey(szProviderId, 
									 szPortletId, 
									 szPortletInstanceId, 
									 szUserId);
	}
}
