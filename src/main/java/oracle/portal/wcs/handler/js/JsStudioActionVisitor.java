/*
 * Shared base for studio JavaScript visitors. Identifiers top and parent that appear in
 * references, assignments or binary sequences become getOraWcsTop() and getParent(), and string
 * literals get the same text substitution. Literals that hold frame or iframe src, a or area href,
 * or form action markup are cut into tag fragments. Each fragment passes through the HTML handler
 * from the abstract getJsHtmlActionHandler and is spliced back, while the literal's quote kind is
 * shared through request attributes. getBaseUri resolves a dotted window path over the UrlNode
 * frame tree to that frame's effective URI.
 */
package oracle.portal.wcs.handler.js;

import java.util.StringTokenizer;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.js.QuotedString;
import oracle.portal.wcs.handler.html.HtmlActionHandler;
import oracle.portal.wcs.model.UrlNode;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.request.StudioRequestConstants;
import oracle.portal.wcs.request.StudioRequestContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.html.js.JsHtmlParser;
import oracle.portal.wcs.util.parser.js.JsTokenAssignmentExpression;
import oracle.portal.wcs.util.parser.js.JsTokenBinaryExpressionSequence;
import oracle.portal.wcs.util.parser.js.JsTokenCompositeReference;
import oracle.portal.wcs.util.parser.js.JsTokenIdentifier;
import oracle.portal.wcs.util.parser.js.JsTokenLiteral;

/**
 * This class handles the common functionality for the studio JavaScript visitors.
 * However, not all functions are used by every subclasses
 *
 */
public abstract class JsStudioActionVisitor extends JsActionVisitor implements StudioRequestConstants	   
{
	/**
	 * These are the search keys for the literal text rewrite. The trailing dot restricts matches
	 * to member access such as top.frames.
	 */
	private static final String TOP_DOT 	= new StringBuffer("top")   .append(".").toString();
	private static final String PARENT_DOT	= new StringBuffer("parent").append(".").toString();
	
	/**
	 * Only identifiers whose parent node is a composite reference, assignment or binary expression
	 * sequence are rewritten, matched case-insensitively, so a top used elsewhere is left alone.
	 * The walk then continues into the base visit.
	 */
	public Object visit(JsTokenIdentifier node, Object data)
	{
		if (	(node.jjtGetParent() instanceof JsTokenCompositeReference)
			||	(node.jjtGetParent() instanceof JsTokenAssignmentExpression)
			||	(node.jjtGetParent() instanceof JsTokenBinaryExpressionSequence)
		)
		{
			if (node.getImage().equalsIgnoreCase("top"))
			{
				rewriteTop(node, data);
			}
			else if (node.getImage().equalsIgnoreCase("parent"))
			{
				rewriteParent(node, data);
			}
		}
		
		return super.visit(node, data);
	}

	/**
		Rewrite occurences of top with getOraWcsTop()
		Subclasses can disable rewriting
	*/
	protected void rewriteTop(JsTokenIdentifier node, Object data)
	{
		Logger.instance.log("JsStAV: rewrite top identifier <" + node.toString() + ">");
		node.setImage("getOraWcsTop()");
	}
    
	/**
	 * Only the first top. in the literal is replaced. substring(iIdx+3) keeps the dot, so
	 * 'window.top.location' becomes 'window.getOraWcsTop().location'.
	 */
	protected void rewriteTop(JsTokenLiteral node, Object data)
	{
        String szImage = node.getImage();
        int iIdx = szImage.indexOf(TOP_DOT);
        if(iIdx != -1)
		{
			Logger.instance.log("JsStAV: rewrite top literal <" + node.toString() + ">");
			node.setImage(new StringBuffer(szImage.substring(0, iIdx))
								.append("getOraWcsTop()")
								.append(szImage.substring(iIdx+3))
							.toString());
		}
	}

    /**
     * Top and parent text are rewritten first, then each kind of embedded HTML is processed in
     * turn. Each step works on the node returned by the previous one, so a literal holding both a
     * link and a form gets both rewrites.
     */
    public Object visit(JsTokenLiteral node, Object data) 
    { 
		Logger.instance.log("JsStudioActionVisitor literal  : " + node.getString());
		rewriteTop(node, data);
		rewriteParent(node, data);
		
		if ( containsFrameHtmlContent(node))
		{
			if (containsFrameSrc(node)) 
			{
				// Frame and area tags have no closing tag, so they are handled with a null end
				// marker and each tag is treated on its own.
				node = processHtmlContent(node, data, "<frame ", null);	
			}
		
			//containsIFrameSrc refers to the src in iframe, not in frame
			if (containsIFrameSrc(node))
			{
				node = processHtmlContent(node, data, "<iframe ", "</iframe>");
			}
		}

		if (containsAHref(node))
		{
			node = processHtmlContent(node, data, "<a ", "</a>");
		}

		if (containsAreaHref(node))
		{
			node = processHtmlContent(node, data, "<area ", null);
		}
		
		if (containsFormAction(node))
		{
			node = processHtmlContent(node, data, "<form ", "</form>");
		}

		Logger.instance.log("new literal = \n" + node.getString());
		return super.visit( node, data ); 
    }
	
	protected boolean containsAHref(JsTokenLiteral node)
	{
		String szLit = node.getString().toLowerCase();
		// Both substrings must appear after the first character, but they are searched
		// independently, so ' href' may belong to a different tag than '<a '.
		return ( (szLit.indexOf("<a ") > 0) && (szLit.indexOf(" href") > 0) );
	}
	
	protected boolean containsAreaHref(JsTokenLiteral node)
	{
		String szLit = node.getString().toLowerCase();
		return ( (szLit.indexOf("<area ") > 0) && (szLit.indexOf(" href") > 0) );
	}

	protected boolean containsFormAction(JsTokenLiteral node)
	{
		String szLit = node.getString().toLowerCase();
		return ( (szLit.indexOf("<form ") > 0) && (szLit.indexOf(" action") > 0) );
	}
	
	protected boolean containsFrameHtmlContent(JsTokenLiteral node)
	{
		// Returns true when a frame or an iframe with a src appears; visit then checks each of the
		// two separately.
		return ( containsFrameSrc(node) || containsIFrameSrc(node) );
	}

	protected boolean containsFrameSrc(JsTokenLiteral node)
	{
		String szLit = node.getString().toLowerCase();
		return ( (szLit.indexOf("<frame ") > 0) && (szLit.indexOf(" src") > 0) );
	}

	protected boolean containsIFrameSrc(JsTokenLiteral node)
	{
		String szLit = node.getString().toLowerCase();
		return ( (szLit.indexOf("<iframe ") > 0) && (szLit.indexOf(" src") > 0) );
	}
	
	/**
	 * Rewrites each occurrence of szStartTag in the literal's unquoted text. The text from the tag
	 * up to, but not including, its next '>' is reparsed as HTML by handleJsHtml and spliced back,
	 * and the literal is rewrapped in its original quote.
	 */
	protected JsTokenLiteral processHtmlContent(JsTokenLiteral node, Object data, String szStartTag, String szEndTag)
	{
		RequestContext rc = (RequestContext)data;
		QuotedString qs   = new QuotedString(node.getString());
		String szQuote    = qs.getQuote();
		
		// The quote kind is put into the shared request context while the fragments go through
		// handleJsHtml; a literal with any other quote sets neither flag.
		if (szQuote.equals("'"))
		{
			rc.setAttribute("REQUEST_SINGLE_QUOTE", new Boolean(true));
		}
		else if (szQuote.equals("\""))
		{
			rc.setAttribute("REQUEST_DOUBLE_QUOTE", new Boolean(true));
		}
		
		String szLit = qs.getString();

		Logger.instance.log("prcessHtmlContent: " + node.getString());
		int indexTag 					= 0;
		int indexLt  					= 0;
		int indexPreviousEndTag  		= 0;
		String szToken   				= "";
		// Each pass searches from indexPreviousEndTag, so tags that are already rewritten are not
		// visited again.
		while ((indexTag = szLit.toLowerCase().indexOf(szStartTag, indexPreviousEndTag)) >= 0)
		{
			indexLt = 0;
			// When no '>' follows the tag, the token runs to the end of the literal.
			if ((indexLt = szLit.indexOf(">", indexTag)) > 0)
			{
				szToken 	= szLit.substring(indexTag, indexLt);
			}
			else
			{
				szToken     = szLit.substring(indexTag);
			}				
			Logger.instance.log("html token = " + szToken);				
			
			String szNewToken = handleJsHtml(szToken, rc);
			Logger.instance.log("html new token = " + szNewToken);
			
			
			if (indexLt > 0)
			{
				// The '>' is kept from the original text, and only the opening part of the tag is
				// replaced.
				szLit = szLit.substring(0, indexTag) + szNewToken + szLit.substring(indexLt);
			}
			else
			{
				szLit = szLit.substring(0, indexTag) + szNewToken;			
			}
						
			Logger.instance.log("temp literal = " + szLit);
				
			// With an end tag, the next search starts at that end tag after the new token, so in
			// '<a href=x>go</a><a href=y>' the loop moves on to the second link. The loop stops
			// when no end tag follows.
			if (szEndTag != null)
			{
				indexPreviousEndTag 		= szLit.toLowerCase().indexOf(szEndTag, indexTag + szNewToken.length());
				if (indexPreviousEndTag < 0) break;
			}
			else
			{
				//just one tag...
				indexPreviousEndTag = indexTag + szNewToken.length();
				// Without an end tag, the search resumes right after the new token. It stops once
				// that point reaches the end of the literal, which also ends the loop when the
				// last tag had no '>'.
				if (indexPreviousEndTag >= szLit.length()) break;		
			}
		}

		// The literal is rewrapped in the same quote it had, and the matching quote flag is then
		// cleared.
		node.setImage(qs.getQuote() + szLit + qs.getQuote());
		if (szQuote.equals("'"))
		{
			rc.setAttribute("REQUEST_SINGLE_QUOTE", new Boolean(false));
		}
		else if (szQuote.equals("\""))
		{
			rc.setAttribute("REQUEST_DOUBLE_QUOTE", new Boolean(false));
		}
		
		Logger.instance.log("prcessHtmlContent DONE = " + szLit);
		return node;
	}
	
	/**
	 * Runs one tag fragment through the subclass's HTML handler. With no handler the fragment
	 * comes back unchanged, and if the handler throws, the error is logged and the parsed but
	 * unmodified token's text is used.
	 */
	private String handleJsHtml (String szToken, RequestContext rc)
	{
		HtmlActionHandler handler = getJsHtmlActionHandler(rc);		
		if (handler == null) return szToken;
		
		Token jsHtmlToken   = new JsHtmlParser(szToken).readToken();
		Token jsHtmlTokenNew = jsHtmlToken;		
		try
		{
			jsHtmlTokenNew = handler.handleToken(jsHtmlToken, rc);		
		}
		catch ( WcException wce )
		{
			Logger.instance.log( wce );
		}
			
		return jsHtmlTokenNew.toString();		
	}
	
	
	/** 
	 * Resolves the effective base URI of the frame addressed by the dotted path,
	 * starting from the request's URL node.
	 */
	public String getBaseUri(String szPath, RequestContext rc) throws WcException
	{
		// This requires a StudioRequestContext and starts from the URL node stored under
		// REQUEST_URL_NODE.
		StudioRequestContext src = (StudioRequestContext)rc;
		UrlNode node = (UrlNode)src.getAttribute("REQUEST_URL_NODE");

		if (szPath != null && szPath.trim().length()>0)
		{
			// Each dot-separated step moves through the frame tree. For example, parent.frames[1]
			// moves to the current node's parent, then to that parent's child at index 1. A null
			// or blank path stays on the start node.
			StringTokenizer stk = new StringTokenizer(szPath, ".");
			while (stk.hasMoreTokens())
			{
				node = getNextNode(node, stk.nextToken());		
			}			
		}
		
		// When no node is found, the result is an empty string rather than an exception.
		if (node != null)
		{
			return node.getInputContext().getEffectiveUri();
		}
		else
		{
			return "";
		}				
	}
	/**
	 * Window aliases keep the node, top and parent move up, frames[n] picks child n, and any other
	 * name is looked up by name from the top node.
	 */
	private UrlNode getNextNode(UrlNode node, String szPathToken)
	{
		if (szPathToken.equals("window")) return node;
		if (szPathToken.equals("self")) return node;
		if (szPathToken.equals("document")) return node;
		if (szPathToken.equals("opener")) return node;
		if (szPathToken.equals("this")) return node;
		if (szPathToken.equals("top")) return node.getTop();
		if (szPathToken.equals("parent")) return node.getParent();
		
		if (szPathToken.startsWith("frames["))
		{
			int index = 0;
			try
			{
				// A non-numeric index is logged, and the lookup falls back to child 0.
				index = Integer.parseInt(szPathToken.substring("frames[".length(), szPathToken.length()-1 ));
			}
			catch (NumberFormatException ex)
			{
				Logger.instance.log(ex);	
			}
			return node.getChild(index);
		}
		else
		{
			return node.getTop().getNode(szPathToken);
		}
		
	}

	/**
	 * Returns the HTML handler for markup found in literals; a null return makes handleJsHtml
	 * leave the markup unchanged.
	 */
	public abstract HtmlActionHandler getJsHtmlActionHandler(RequestContext rc);

	protected void rewriteParent(JsTokenIdentifier node, Object data)
	{
		Logger.instance.log("JsStAV: rewrite parent identifier <" + node.toString() + ">");
		node.setImage("getParent()");
	}
    
	protected void rewriteParent(JsTokenLiteral node, Object data)
	{
		String szImage = node.getImage();
		int iIdx = szImage.indexOf(PARENT_DOT);
		if (iIdx != -1)
		{
			Logger.instance.log("JsStAV: rewrite parent literal <" + node.toString() + ">");
			// Uses the same first-match text rewrite as for top, so 'parent.frames' becomes
			// 'getParent().frames' and the dot after parent is kept.
			node.setImage(new StringBuffer(szImage.substring(0, iIdx))
								.append("getParent()")
								.append(szImage.substring(iIdx + "parent".length()))
							.toString());
		}
	}
}
