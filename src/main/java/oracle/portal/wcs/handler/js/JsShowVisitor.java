/*
 * Show-mode JavaScript visitor that disables global function calls in composite references unless
 * the request is marked as rendering inside a clip. It also comments out assignments that mention
 * top, and then hands each node to the inherited provider visit.
 */
package oracle.portal.wcs.handler.js;

import oracle.portal.wcs.engine.RenderConstants;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.js.JsParserVisitor;
import oracle.portal.wcs.util.parser.js.JsTokenAssignmentExpression;
import oracle.portal.wcs.util.parser.js.JsTokenCompositeReference;
import oracle.portal.wcs.util.parser.js.SimpleNode;

public class JsShowVisitor extends JsProviderActionVisitor
{
	private static JsShowVisitor ms_self = new JsShowVisitor();

	static JsParserVisitor getInstance()
	{
		return ms_self;
	}

	/*
		Disable global function calls unless rendering inside a clip
	*/
	public Object visit(JsTokenCompositeReference node, Object data)
	{
		RequestContext rc = (RequestContext)data;
		Integer iInClip = (Integer)rc.getAttribute("REQUEST_INSIDE_CLIP");
		// A missing REQUEST_INSIDE_CLIP attribute is treated the same as rendering outside a clip.
		if ((iInClip == null)||(iInClip != RenderConstants.RENDER_INSIDE_CLIP)) {
			disableGlobalFunctionCalls(node, data);
		}
		
		return super.visit(node, data);
	}

	/*
		Comment out assignment statements that reference top
	*/
	public Object visit(JsTokenAssignmentExpression node, Object data) 
	{
		protectAssignmentExpression(node);
		return super.visit(node, data);
	}

	/**
	 * JsShowInlineVisitor also uses this method. It comments out the whole assignment when a node
	 * with the image top is found under it, for example in window.top.location.href = x.
	 */
	static final void protectAssignmentExpression(SimpleNode node)
	{		
		//some scripts modify window.top.location.href, we will disable it
		if(containsNodeWithImage(node, "top"))
		{
			commentSimpleNode(node);
		}
	}
}
