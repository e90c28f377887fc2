/*
 * Variant of the inline show visitor whose rewritten URLs point at the login server instead of the
 * inline URL. Its escaped URL expressions also wrap the original value in a call that resolves it
 * against the request's base URI inside the emitted script.
 */
package oracle.portal.wcs.handler.js;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.client.WcProviderRequestContext;
import oracle.portal.wcs.common.html.DefaultMutableUrl;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.WcEncoder;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.js.JsParserVisitor;
import oracle.portal.wcs.util.parser.js.JsTokenLiteral;
import oracle.portal.wcs.util.parser.js.SimpleNode;

public class JsShowSSOVisitor extends JsShowInlineVisitor
{
	private static JsShowSSOVisitor ms_self = new JsShowSSOVisitor();

	static JsParserVisitor getInstance()
	{
		return ms_self;
	}

	protected String getRewrittingUrlPrefix(RequestContext reqCtx)
	{
		// This needs a WcProviderRequestContext, because any other context fails the cast with a
		// ClassCastException.
		WcProviderRequestContext rc = (WcProviderRequestContext) reqCtx;
		String szInlineUrl = rc.getLoginServerUrl();
		Logger.instance.log("JsShowSSOVisitor login server Url:" + szInlineUrl);
		DefaultMutableUrl urlMut = new DefaultMutableUrl();
		urlMut.setUrl(szInlineUrl);
	
		//first parameter: name of the redirect field
		urlMut.addParameter("p_url_name", rc.getExternalPrincipal().getRedirectFieldName());
		//second parameter
		urlMut.addParameter("p_url_value", "");
		// p_url_value is added last with an empty value, so the caller can append the target value
		// directly to the returned string.
		return urlMut.toString();
	}

	/*
		for ssologin and ssologout, the _orawcs_url parameter doesn't need to add to the url
	*/
	protected String getRewrittingUrlPrefixWithTarget(RequestContext reqCtx, String szTarget)
	{
		// The target frame name is ignored, so both prefixes are the same login-server URL.
		return getRewrittingUrlPrefix(reqCtx);
	}
		
	protected void escapeSimpleNode(RequestContext rc, SimpleNode node)
	{
		// If getBaseUri throws, the warning is logged and the base stays empty rather than
		// stopping the rewrite.
		String szBaseUri = "";
		try
		{
			szBaseUri = rc.getBaseUri();
		}
		catch(WcException e)
		{
			Logger.instance.log("WARNING", e);
		}		
		if(node instanceof JsTokenLiteral)
		{
			// Only literals get their non-ASCII characters escaped; other node kinds keep their
			// image as is.
			node.setImage(WcEncoder.escapeNonAsciiInUri(node.getImage()));
		}
		// The node becomes escape(oraWcsResolveBaseUri(\"base\", image)), with the quotes around
		// the base emitted backslash-escaped. The two closing parentheses go into the end image,
		// so the node's own text stays between the opening and closing parts.
		StringBuffer sb	= new StringBuffer("escape(")
							.append("oraWcsResolveBaseUri(")
							.append("\\\"")
							.append(szBaseUri)
							.append("\\\"")
							.append(", ")
							.append(node.getImage());
		
		node.setImage(sb.toString());
		node.setEndImage(node.getEndImage() + "))");
	}

}
