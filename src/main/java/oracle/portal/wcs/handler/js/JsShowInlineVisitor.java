package oracle.portal.wcs.handler.js;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.client.WcProviderRequestContext;
import oracle.portal.wcs.common.html.DefaultMutableUrl;
import oracle.portal.wcs.engine.RenderConstants;
import oracle.portal.wcs.handler.html.HtmlActionHandler;
import oracle.portal.wcs.handler.html.js.JsHtmlShowInlineHandler;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.js.JsParserVisitor;
import oracle.portal.wcs.util.parser.js.JsTokenAssignmentExpression;
import oracle.portal.wcs.util.parser.js.JsTokenCompositeReference;
import oracle.portal.wcs.util.parser.js.JsTokenIdentifier;
import oracle.portal.wcs.util.parser.js.JsTokenLiteral;
import oracle.portal.wcs.util.parser.js.SimpleNode;

public class JsShowInlineVisitor extends JsBrowseVisitor
{
	private static JsShowInlineVisitor ms_self = new JsShowInlineVisitor();

	static JsParserVisitor getInstance()
	{
		return ms_self;
	}

	protected void rewriteTop(JsTokenIdentifier node, Object data)
	{
	}
    
	protected void rewriteTop(JsTokenLiteral node, Object data)
	{
	}
    
	protected void rewriteParent(JsTokenIdentifier node, Object data)
	{
	}

	protected void rewriteParent(JsTokenLiteral node, Object data)
	{
	}


	/*
		Comment out assignment statements that reference top
	*/
	public Object visit(JsTokenAssignmentExpression node, Object data) 
	{
		JsShowVisitor.protectAssignmentExpression(node);
		return super.visit(node, data);
	}

	/*
		get the base URI
	*/
	public String getBaseUri(String szPath, RequestContext rc) throws WcException
	{
		return rc.getBaseUri();
	}
        
	/*
		show inline always uses window name, _self
	*/       
	protected String rewriteLiteralWindowName(RequestContext rc, String szWinName)
	{
		return "_self";
	}

	protected void rewriteNonLiteralWindowName(RequestContext rc, SimpleNode nWinName)
	{
		commentSimpleNode(nWinName);
		nWinName.setImage(new StringBuffer(20)
							.append("'")
							.append("_self")
							.append("'")
							.append(nWinName.getImage()).toString());
	}

	protected String getRewrittingUrlPrefix(RequestContext reqCtx)
	{
		String szInlineUrl = ((WcProviderRequestContext) reqCtx).getInlineUrl();
		Logger.instance.log("JsShowInlineVisitor inlineUrl:" + szInlineUrl);
		DefaultMutableUrl urlMut = new DefaultMutableUrl();
		urlMut.setUrl(szInlineUrl);

		try
		{
			//set _orawcs_base in RequestURL: http://host/portal/page?_orawcs_base=basehost:port/basepath
			urlMut.addParameter("_orawcs_base", reqCtx.getBaseUri());
			urlMut.addParameter("_orawcs_method", "get");
		}
		catch (WcException e)
		{
			Logger.instance.log("WARNING", e);
		}

		//add the final _orawcs_url parameter, so that caller can do url.toString() + urlencoded_url 
		urlMut.addParameter("_orawcs_url", "");
		return urlMut.toString();
	}

	/*
		Returns the same prefix as getRewrittingUrlPrefix.
		@param reqCtx - the current request context
		@param szTarget - the target frame name
	*/
	protected String getRewrittingUrlPrefixWithTarget(RequestContext reqCtx, String szTarget)
	{
		//we ignore the target frame name here because we alway have _self for ShowInline, but
		// leave the code here to fullfill the template in JsBrowseVisitor. 
		return getRewrittingUrlPrefix(reqCtx);
	}

	public HtmlActionHandler getJsHtmlActionHandler(RequestContext rc)
	{
		return JsHtmlShowInlineHandler.getInstance();
	}
	
	/*
		Disable global function calls unless rendering inside a clip
	*/
	public Object visit(JsTokenCompositeReference node, Object data)
	{
		RequestContext rc = (RequestContext)data;
		Integer iInClip = (Integer)rc.getAttribute("REQUEST_INSIDE_CLIP");
		if ((iInClip == null)||(iInClip != RenderConstants.RENDER_INSIDE_CLIP)) {
			disableGlobalFunctionCalls(node, data);
		}
		
		return super.visit(node, data);
	}

}
