/*
 * Rewrites the src attribute of image tags during clipping. A boolean read from the JNDI
 * environment picks the mode: when false, src is only resolved against the request's base URI;
 * when true, src is replaced with a pump URL on the configured provider base URL that carries the
 * render mode, the request's output parameters and the original image URL and base. In studio
 * requests the clipping key's fields are first added as output parameters so they travel in that
 * URL, and for provider requests with a portlet render request the URL is passed through
 * UrlUtils.constructResourceURL. Any exception is logged as a warning and the token is returned in
 * whatever state it reached.
 */
package oracle.portal.wcs.handler.html;

import java.io.IOException;
import java.util.Hashtable;

import javax.naming.InitialContext;

import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.provider.v2.url.UrlUtils;
import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.client.TrackingConstants;
import oracle.portal.wcs.client.WcProviderRequestContext;
import oracle.portal.wcs.client.WcStudioRequestContext;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlToken;

public class ImageTagHandler
extends HtmlTokenHandler
implements TrackingConstants
{
	public HtmlToken handleToken1( HtmlToken t, RequestContext reqCtx ) {
		return t;
	}

	/**
	 * Returns the same token it was given, with its attribute set changed in place.
	 */
	public HtmlToken handleToken( HtmlToken t, RequestContext reqCtx ) {
		try{
			Boolean isRewrite = null;

			InitialContext ic = new InitialContext();
			isRewrite = (Boolean)ic.lookup("java:comp/env/oracle/webclipping/rewriteImageLink");

			if (!isRewrite) {
				AttributeSet attrSet = t.getAttributeSet();
				if ( attrSet != null &&     attrSet.isDefined( "src" ) ) {
					String szSrc = (String) attrSet.getAttribute("src");
					String szBaseUri = reqCtx.getBaseUri();
					attrSet.addAttribute("src",
							UrlUtil.resolveBaseUri( szBaseUri, szSrc ));
				}
				return t;
			}

			// if it's studio mode, add clipping key as output parameters
			if (reqCtx instanceof WcStudioRequestContext) {
				ClippingKey cdk = ((WcStudioRequestContext)reqCtx).getClippingKey();
				Hashtable htCdk = new Hashtable();
				htCdk.put("_orawcs_providerId", cdk.getProviderId());
				htCdk.put("_orawcs_userId", cdk.getPortalUserId());
				htCdk.put("_orawcs_portletId", String.valueOf(cdk.getPortletId()));
				htCdk.put("_orawcs_portletInstanceId", cdk.getPortletInstanceName());
				((WcStudioRequestContext)reqCtx).addOutputParam( htCdk );
			}

			AttributeSet attrSet = t.getAttributeSet();
			String szSrc = null;

			if (attrSet != null)
				szSrc = (String) attrSet.getAttribute("src");

			if (szSrc != null) {
				ApplicationContext appCtx = ApplicationContext.getInstance();
				String appUrl = appCtx.getProperty("providerbaseurl");
				if (appUrl == null) appUrl = "";
				StringBuffer sbSrcNew = new StringBuffer(512);
				// The pump path is relative; it is resolved against the providerbaseurl property,
				// or against an empty base when that property is unset.
				sbSrcNew.append("/portalTools/webClipping/controller/wcprovider/pump?");

				sbSrcNew.append("_orawcs_mode").append('=').append(reqCtx.getRenderMode()).append('&');
				// use original output params, plus new url & base
				reqCtx.getAttributeNames();
				Hashtable htOutParams = reqCtx.getOutputParams();
				// These two entries are passed as overrides alongside the existing output
				// parameters when building the query string.
				Hashtable overwriteParams = new Hashtable();
				overwriteParams.put("_orawcs_base", reqCtx.getBaseUri());
				overwriteParams.put("_orawcs_url", szSrc);
				sbSrcNew.append(UrlUtil.paramsToString(htOutParams, overwriteParams));

				String resourceUrl = UrlUtil.resolveBaseUri(appUrl, sbSrcNew.toString());
				if (reqCtx instanceof WcProviderRequestContext) {
					PortletRenderRequest prr = ((WcProviderRequestContext)reqCtx).getPortletRenderRequest();
					if (prr != null) {
						// For portlet renders the pump URL is turned into a portlet resource URL
						// via UrlUtils.constructResourceURL, and that URL becomes the new src.
						resourceUrl = constructResourceURL(prr, resourceUrl);
					}
				}
				attrSet.addAttribute("src", resourceUrl);
			}
		}
		catch (Exception e) {
			Logger.instance.log( "WARNING", e);
		}
		return t;
	}

    private static String constructResourceURL(PortletRenderRequest pr, String resource) throws IllegalArgumentException, IOException
    {
        return UrlUtils.constructResourceURL( pr, resource);
    }

}
