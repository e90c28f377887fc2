package oracle.portal.wcs.handler.js;

import java.util.ArrayList;
import java.util.Vector;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.js.JsConstants;
import oracle.portal.wcs.request.RequestConstants;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.js.JsParserVisitor;
import oracle.portal.wcs.util.parser.js.JsTokenAllocationExpression;
import oracle.portal.wcs.util.parser.js.JsTokenAndExpressionSequence;
import oracle.portal.wcs.util.parser.js.JsTokenArrayAssignmentExpression;
import oracle.portal.wcs.util.parser.js.JsTokenAssignmentExpression;
import oracle.portal.wcs.util.parser.js.JsTokenBinaryExpressionSequence;
import oracle.portal.wcs.util.parser.js.JsTokenBlock;
import oracle.portal.wcs.util.parser.js.JsTokenBreakStatement;
import oracle.portal.wcs.util.parser.js.JsTokenCatchClause;
import oracle.portal.wcs.util.parser.js.JsTokenCompositeReference;
import oracle.portal.wcs.util.parser.js.JsTokenConditionalExpression;
import oracle.portal.wcs.util.parser.js.JsTokenContinueStatement;
import oracle.portal.wcs.util.parser.js.JsTokenDoStatement;
import oracle.portal.wcs.util.parser.js.JsTokenEmptyExpression;
import oracle.portal.wcs.util.parser.js.JsTokenEndOfFile;
import oracle.portal.wcs.util.parser.js.JsTokenExpressionList;
import oracle.portal.wcs.util.parser.js.JsTokenFinallyClause;
import oracle.portal.wcs.util.parser.js.JsTokenForInStatement;
import oracle.portal.wcs.util.parser.js.JsTokenForStatement;
import oracle.portal.wcs.util.parser.js.JsTokenForVarInStatement;
import oracle.portal.wcs.util.parser.js.JsTokenForVarStatement;
import oracle.portal.wcs.util.parser.js.JsTokenFormalParameterList;
import oracle.portal.wcs.util.parser.js.JsTokenFunctionCallParameters;
import oracle.portal.wcs.util.parser.js.JsTokenFunctionDeclaration;
import oracle.portal.wcs.util.parser.js.JsTokenIdentifier;
import oracle.portal.wcs.util.parser.js.JsTokenIfStatement;
import oracle.portal.wcs.util.parser.js.JsTokenInitializer;
import oracle.portal.wcs.util.parser.js.JsTokenLabeledStatement;
import oracle.portal.wcs.util.parser.js.JsTokenLiteral;
import oracle.portal.wcs.util.parser.js.JsTokenOperator;
import oracle.portal.wcs.util.parser.js.JsTokenOrExpressionSequence;
import oracle.portal.wcs.util.parser.js.JsTokenParen;
import oracle.portal.wcs.util.parser.js.JsTokenPostfixExpression;
import oracle.portal.wcs.util.parser.js.JsTokenPropertyIdentifierReference;
import oracle.portal.wcs.util.parser.js.JsTokenPropertyValueReference;
import oracle.portal.wcs.util.parser.js.JsTokenRegularExpression;
import oracle.portal.wcs.util.parser.js.JsTokenReturnStatement;
import oracle.portal.wcs.util.parser.js.JsTokenSc;
import oracle.portal.wcs.util.parser.js.JsTokenSkipStatement;
import oracle.portal.wcs.util.parser.js.JsTokenStatement;
import oracle.portal.wcs.util.parser.js.JsTokenStatementList;
import oracle.portal.wcs.util.parser.js.JsTokenSwitchLabel;
import oracle.portal.wcs.util.parser.js.JsTokenSwitchStatement;
import oracle.portal.wcs.util.parser.js.JsTokenSwitchStatementBlock;
import oracle.portal.wcs.util.parser.js.JsTokenThisReference;
import oracle.portal.wcs.util.parser.js.JsTokenThrowStatement;
import oracle.portal.wcs.util.parser.js.JsTokenTryStatement;
import oracle.portal.wcs.util.parser.js.JsTokenUnaryExpression;
import oracle.portal.wcs.util.parser.js.JsTokenVariableDeclaration;
import oracle.portal.wcs.util.parser.js.JsTokenVariableDeclarationList;
import oracle.portal.wcs.util.parser.js.JsTokenVariableStatement;
import oracle.portal.wcs.util.parser.js.JsTokenWhileStatement;
import oracle.portal.wcs.util.parser.js.JsTokenWithStatement;
import oracle.portal.wcs.util.parser.js.Node;
import oracle.portal.wcs.util.parser.js.SimpleNode;

/**
 * This abstract class provides the base processing needed to manipulate
 * Javascript nodes.
 */
public abstract class JsActionVisitor implements JsParserVisitor,
                                                 JsConstants,
                                                 RequestConstants
{

  /**
   * The only string comparison we need to do on a raw identifier node is to
   * compare it to "location". For that reason, the comparison string is defined
   * below in lower case form.
   */
  private static final String LOCATION = "location";

  /**
   * Compared case-sensitively, unlike LOCATION.
   */
  private static final String WINDOW_DOT_NAME = "window.name";

  /**
   * The top-window reference prefix, "top.".
   */
  private static final String TOP_DOT =  new StringBuffer("top").append(".").toString();
  
  
  /**
   * Start a traversal of the entire parsed tree using our overridden visit
   * implementations)
   * 
   * @param node
   *          The JsTokenSimpleNode at the top level of the content to be
   *          adapted
   * @param data
   *          The context specific data to use in processing; generally a
   *          reference to the RequestContext or a String reference
   * @return The result of visiting the node's children.
   */
  public Object visit(SimpleNode node, Object data)
  {
    // Every default visit only recurses, so a subclass overrides just the node types it rewrites.
    return recurse(node, data);
  }

  // ---------------------------------------------------------------------------
  // Unkown File Visitor filler
  // ---------------------------------------------------------------------------

  public Object visit(JsTokenSkipStatement node, Object data)
  {
    return recurse(node, data);
  }

	public Object visit(JsTokenLiteral node, Object data) { return recurse(node, data); }

  // ---------------------------------------------------------------------------
  // END: Unkown File Visitor filler
  // ---------------------------------------------------------------------------

  public Object visit(JsTokenRegularExpression node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenThisReference node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenFunctionCallParameters node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenPropertyValueReference node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenPropertyIdentifierReference node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenAllocationExpression node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenOperator node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenParen node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenPostfixExpression node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenUnaryExpression node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenBinaryExpressionSequence node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenAndExpressionSequence node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenOrExpressionSequence node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenConditionalExpression node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenArrayAssignmentExpression node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenExpressionList node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenStatement node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenLabeledStatement node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenBlock node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenStatementList node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenVariableStatement node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenVariableDeclarationList node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenVariableDeclaration node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenInitializer node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenSc node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenSwitchStatement node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenSwitchStatementBlock node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenSwitchLabel node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenIfStatement node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenWhileStatement node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenDoStatement node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenForStatement node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenEmptyExpression node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenForVarStatement node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenForInStatement node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenForVarInStatement node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenContinueStatement node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenBreakStatement node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenReturnStatement node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenWithStatement node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenFunctionDeclaration node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenFormalParameterList node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenEndOfFile node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenThrowStatement node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenTryStatement node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenCatchClause node, Object data)
  {
    return recurse(node, data);
  }

  public Object visit(JsTokenFinallyClause node, Object data)
  {
    return recurse(node, data);
  }

  // ---------------------------------------------------------------------------
  // Start-of-the-line Visitor implementations
  // ---------------------------------------------------------------------------
  /**
   * Rewrites location property references found in the composite reference
   * and disables window.open / document.open calls where appropriate.
   */
  public Object visit(JsTokenCompositeReference node, Object data)
  {
    // Nodes that are already commented are not rewritten again, so markers are never doubled.
    if (node.isCommented())
    {
      return recurse(node, data);
    }
    final String szNode = node.getString();
    if (szNode == null)
    {
      return recurse(node, data);
    }
    // Lowercasing and trimming apply to matching only. handleLocationProperties reads the node's
    // own text, and "Window.Open(" also matches.
    final String szNodeToTest = szNode.toLowerCase().trim();
    // For "window.location" the length is 15 and iIndexEnd is 6, which is where ".location"
    // starts. The second test therefore matches text whose first ".location" is at its end.
    final int iIndexEnd = szNodeToTest.length() - ".location".length();
    if (szNodeToTest.indexOf("location.") >= 0 || szNodeToTest.indexOf(".location") == iIndexEnd)
    {
      Logger.instance.log("Before handleLocationProperties : " + node.getString());
      handleLocationProperties(node, data);
      Logger.instance.log("After  handleLocationProperties : " + node.getString());
    }

    try
    {
		// Only WcException is caught. data must be a RequestContext, because a ClassCastException
		// is not handled.
		RequestContext rc = (RequestContext) data;
		// window.open is disabled only when the render mode is not 1. document.open is disabled in
		// every render mode.
		if (rc.getRenderMode() != 1 
		 && szNodeToTest.startsWith("window.open("))
		{		
		  disableGlobalOpenCalls(node, rc);
		}
		else if (szNodeToTest.startsWith("document.open("))
		{
		  disableGlobalOpenCalls(node, rc);
		}
		
    }
    catch (WcException wce)
    {
      Logger.instance.log(wce);
    }

    return recurse(node, data);
  }

  /**
   * A bare "location" identifier is handed to handleLocation().
   */
  public Object visit(JsTokenIdentifier node, Object data)
  {
    final String szNode = node.getString();
    // getString() is expected to be non-null here. "Location" also matches.
    if (szNode.equalsIgnoreCase(LOCATION))
    {
      Logger.instance.log("Before handleLocation : " + node.getString());
      handleLocation(node, data);
      Logger.instance.log("After  handleLocation : " + node.getString());
    }
    return recurse(node, data);
  }

  /**
   * If the lvalue is window.<b>name</b> and the operator is an '=', the
   * whole assignment is commented out.
   */
  public Object visit(JsTokenAssignmentExpression node, Object data)
  {
    switch (node.jjtGetNumChildren())
    {
    case 3:
    {
      // Only three-child assignments (target, operator, value) are checked. The comparison is
      // exact and case-sensitive, so "+=" or "Window.name" is left as is.
      final SimpleNode nLvalue = (SimpleNode)node.jjtGetChild(0);
      final SimpleNode nOp = (SimpleNode)node.jjtGetChild(1);
      // we should only see this construct == "window.name = ???"
      if (nLvalue.getString().equals(WINDOW_DOT_NAME) && nOp.getString().equals("="))
      {
        commentSimpleNode(node);
      }
    }
      break;
    }

    return recurse(node, data);
  }

  // ---------------------------------------------------------------------------
  // END: Start-of-the-line Visitor implementations
  // ---------------------------------------------------------------------------

  public Object recurse(SimpleNode node, Object data)
  {
    // A node for which isCommentable() is false is returned itself, and its children are not
    // visited.
    if (!node.isCommentable())
    {
      Logger.instance.log("This node is commented. No need to recurse to the children.");
      Logger.instance.log("node = "+node.toString());
      return node;
    }
    return node.childrenAccept(this, data);
  }

  /**
   * Instead of physically removing the node from the tree, wrap it in
   * "WCS_Commented" comment markers.
   * 
   * @param node
   *          The node to be prepended/appended to as well as flagged as
   *          commented
   */
  protected static final void commentSimpleNode(SimpleNode node)
  {
    // A null node is a no-op.
    if (node == null)
    {
      return;
    }
    final Node parent = node.jjtGetParent();
    boolean bAddBlock = false;
    // When the node is any child of an if statement other than the first, the commented text is
    // wrapped in "{ }", so the if is left with an empty block instead of taking the following
    // statement as its body.
    if (parent != null && parent instanceof JsTokenIfStatement)
    {
      if (!parent.jjtGetChild(0).equals(node))
      {
        bAddBlock = true;
      }
    }
    node.clearMultiLineComments();
    node.setImage((bAddBlock ? "{ " : "")+" /* WCS_Commented " + node.getImage());
    node.setEndImage(node.getEndImage() + " WCS_Commented */ "+(bAddBlock?"} ":""));
    // isCommented() in the composite visitor checks this flag.
    node.setCommented();
  }

  /**
   * Comments out the statement holding a function call, unless the call is
   * inside a function declaration.
   */
  protected boolean disableGlobalFunctionCalls(JsTokenCompositeReference node, Object data)
  {
    if ( isFunctionCall(node) )
    {
      final SimpleNode n0 = (SimpleNode)node.jjtGetParent();
      // getTop returns the root of the tree, not the nearest enclosing node. The declaration test
      // therefore looks at the root only.
      final SimpleNode n1 = getTop(node);
      if ( (n0 instanceof JsTokenStatement) &&
           (n1 instanceof JsTokenFunctionDeclaration == false) )
      {
        Logger.instance.log("==== disable global function ====");
        Logger.instance.log(node.toString());
        Logger.instance.log("==== disable global function ====");
        commentSimpleNode( n0 );
        return true;
      }
    }
    return false;
  }
  
  /**
   * Comments out the top-level statement holding a window.open()-like call.
   */
  protected boolean disableGlobalOpenCalls(JsTokenCompositeReference node, RequestContext rc)
  {
    // calls made from a script event are left alone
    if (rc.getAttribute("REQUEST_HTML_SCRIPT_EVENT") != null)
    {
      return false;
    }

    // At least two children are needed: an identifier first and call parameters last, the same
    // test as isFunctionCall.
    final int idxFunction = node.jjtGetNumChildren() - 1;
    if (idxFunction >= 1
        && node.jjtGetChild(0) instanceof JsTokenIdentifier
        && node.jjtGetChild(idxFunction) instanceof JsTokenFunctionCallParameters)
    {
      // Only a root that is a JsTokenStatement is commented, and that root holds the whole tree
      // below it.
      final SimpleNode nTop = getTop(node); 
      if (nTop instanceof JsTokenStatement)
      {
        commentSimpleNode(nTop);
        return true;
      }
    }
    return false;
  }
  
  
  /**
   * Comments out the node and prefixes it with a call to
   * oraWcsDisableByAlert().
   */
  protected void disableByAlert(SimpleNode node, RequestContext rc)
  {
    Logger.instance.log("JsActionVisitor.disableByAlert old image = <"+node.getString()+">");
    commentSimpleNode( node );
    node.setImage((new StringBuffer("oraWcsDisableByAlert()".length()))                
                  .append("oraWcsDisableByAlert()")
                  .append(node.getImage())
                  .toString());
    Logger.instance.log("JsActionVisitor.disableByAlert new image = <"+node.getString()+">");
  }
  
  
  protected void handleLocationProperties(JsTokenCompositeReference node, Object data)
  {
	// If we have a composite like this  
	// function callMe(params)
	//{ myvar.location.hostname = document.location.href.replace('http', 'https'); }
	// the call parameters need to be adapted as well.
	if ( isFunctionCall(node) )
	{
		// The last child is the parameter list, which isFunctionCall has already confirmed. Its
		// location references are rewritten before the composite itself.
		final int idxTail = node.jjtGetNumChildren() - 1;
		final JsTokenFunctionCallParameters nParams = (JsTokenFunctionCallParameters)node.jjtGetChild(idxTail);
		// recurse downward... i.e. handle this node instead...
		handleLocationProperties(nParams, data);
	}

    final String szNode = getMethodName(node);
    if (szNode == null)
    {
      return;
    }

    final String szNodeToTest = szNode.toLowerCase().trim();   
    // A ".location" at index 0 counts as no match here.
    if (szNodeToTest.indexOf("location.") < 0 && szNodeToTest.indexOf(".location") <= 0)
    {
      return;
    }
    final RequestContext rc = (RequestContext)data;

    // Is this node the left hand side of an assignment expression?
    final SimpleNode parent = (SimpleNode) node.jjtGetParent();
    // A left-hand side is never rewritten, because a quoted literal cannot be the target of an
    // assignment.
    if (parent != null 
          && parent instanceof JsTokenAssignmentExpression 
          && parent.jjtGetChild(0).equals(node))
    {
      return;
    }
    
    /**
     * We are now interested in honing the fields of this composite. We want to capture the node's
     * path (i.e. what is found to the LEFT of the first "location." entry found) and
     * we want to capture the property found after the first "location." entry found
     */
    String szPath = "";
    // With no property after "location", as in "document.location", the default is href and the
    // path is "document".
    String szPropName = "href";
    if (szNode.indexOf("location") >= 0 && (!szNode.startsWith("location"))) {
      // The path is the text before the first "location" and must end in a dot. "mylocation.href"
      // gives "my" and is skipped. The startsWith guard keeps szPath non-empty, so charAt cannot
      // go out of range.
      szPath = szNode.substring(0, szNode.indexOf("location"));
      if (szPath.charAt(szPath.length() - 1) != '.')
        return;
      szPath = szPath.substring(0,szPath.length() - 1);
    }

    if (szNode.indexOf("location.") >= 0)
    {
       // The search starts one past the "l" of "location.", so it finds the dot that ends
       // "location.". "document.location.hostname" gives "hostname", and "location.href.indexOf"
       // gives "href".
       int index = szNode.indexOf(".", szNode.indexOf("location.")+1 );
       if (index > 0)
       {
         int iNextDot = szNode.indexOf(".", index+1);
         if (iNextDot < 0)
         {
           szPropName = szNode.substring(index + 1);
         }
         else
         {
           szPropName = szNode.substring(index + 1, iNextDot);
         }
       }
     }

     // Names not in ms_alLocationProperties, such as "reload", leave the node untouched. The check
     // is case-sensitive and runs on text that was not lowercased.
     if (isLocationProperty(szPropName)) {
       try
       {
         final String szBaseUri = getBaseUri(szPath, rc);

         if (szPropName.equals("hash")) {
           rewriteLocationProperties(node, UrlUtil.getHash(szBaseUri), data);
         } else if (szPropName.equals("href")) {
           rewriteLocationProperties(node, szBaseUri, data);
         } else if (szPropName.equals("hostname")) {
           rewriteLocationProperties(node, UrlUtil.getHostname(szBaseUri), data);
         } else if (szPropName.equals("host")) {
           rewriteLocationProperties(node, UrlUtil.getHost(szBaseUri), data);
         } else if (szPropName.equals("pathname"))  {
             rewriteLocationProperties(node, UrlUtil.getPathname(szBaseUri), data);
         } else if (szPropName.equals("port")) {
           // The port number is turned into text before it is quoted.
           rewriteLocationProperties(node, String.valueOf(UrlUtil.getPort(szBaseUri)), data);
         } else if (szPropName.equals("protocol")) {
           rewriteLocationProperties(node, UrlUtil.getJsProtocol(szBaseUri), data);
         } else if (szPropName.equals("search")) {
           rewriteLocationProperties(node, UrlUtil.getSearch(szBaseUri), data);
         }
       }
       catch (Exception e)
       {
        // ignore
		Logger.instance.log("WARNING", "Get Exception in handleLocationProperties, ignored");
       }
      }
  }

  protected void handleLocationProperties(JsTokenFunctionCallParameters node, Object data)
  {
	// This node can be a comma seperated list of expressions. So, recurse down through them all and process them...
	final int iNumChildren = node.jjtGetNumChildren();
	// Only direct children that are composite references or identifiers are handled. Other
	// expression kinds are skipped.
	for (int i=0; i < iNumChildren; i++)
	{
	  final SimpleNode nChild = (SimpleNode)node.jjtGetChild(i);
	  if (nChild instanceof JsTokenCompositeReference)
		handleLocationProperties((JsTokenCompositeReference)nChild, data);
	  else if (nChild instanceof JsTokenIdentifier)
		handleLocation((JsTokenIdentifier)nChild, data);
	}
  }
  
  protected void handleLocation(JsTokenIdentifier node, Object data)
  {
	/**
	 * When the identifier is the right hand side of an assignment expression,
	 * comment it out and prefix it with the quoted base URI.
	 */
	final String szNode = node.getString().toLowerCase();
	final SimpleNode parent = (SimpleNode) node.jjtGetParent();
    if (parent != null 
         && parent instanceof JsTokenAssignmentExpression)
	{
      final int iNumChildren = parent.jjtGetNumChildren();
      // Only the third child, the right-hand side of "x = location", is rewritten.
      if (iNumChildren > 2 && parent.jjtGetChild(2).equals(node))
      {
    	commentSimpleNode( node );
    	final RequestContext rc = (RequestContext)data;
    	// A missing REQUEST_SINGLE_QUOTE attribute counts as false. When it is true, each quote is
    	// emitted as \'.
    	Boolean boSingQuote = (Boolean)rc.getAttribute("REQUEST_SINGLE_QUOTE");
    	boolean bSingQuote = boSingQuote == null ? false : boSingQuote.booleanValue();
    	
    	final String szSingleQuote = bSingQuote ? new StringBuffer("\\").append("'").toString() : "'";
    	try
		{
	      node.setImage(new StringBuffer(100)
	                    .append(szSingleQuote)
		    			.append(((RequestContext)data).getBaseUri())
		    			.append(szSingleQuote)
		    			.append(node.getImage())
		    			.toString());
		}
		catch (WcException e)
		{
		  Logger.instance.log(e);
		}
      }
	} // off if = assignment expression
  } // off method
  
	/**
	 * Generic rewrite for the most part. Cuts out the currently selected property value,
	 * saves the image of the node after, and then inserts a replacement set of image entries
	 * and a close quote.
	 * 
	 * @param node
	 * @param szProp
	 * @param data
	 */
	private void rewriteLocationProperties(JsTokenCompositeReference node, String szProp, Object data)
	{
	  /*
	   * If for example we have
	   * "document.location.hostname"
	   * put "'property'" where ever we find it and the
	   * cut & rebuild whatever came after it...
	   */
	  if (szProp == null)
	  {
		// A null value becomes the empty literal ''.
		szProp = "";
	  }
	  // The replacement is built from the node text before the node is commented.
	  final String szNodeImage = replaceLocationProperties ( node.getString().trim(), szProp, data );
	  commentSimpleNode(node);
	  node.setImage(new StringBuffer(szNodeImage)
	                              .append(node.getImage())
	                              .toString());
	}
	
  private String replaceLocationProperties(String szNodeImage, String szProp, Object data)
  {
    final RequestContext rc = (RequestContext)data;
    final Boolean boSingQuote = (Boolean)rc.getAttribute("REQUEST_SINGLE_QUOTE");
    final boolean bSingQuote = boSingQuote == null ? false : boSingQuote.booleanValue();          
    
    // The quote rule is the same as in handleLocation: \' when REQUEST_SINGLE_QUOTE is true, a
    // plain ' otherwise.
    final String szSingleQuote = bSingQuote ? new StringBuffer("\\").append("'").toString() : "'";
    final StringBuffer sbRet = new StringBuffer(szSingleQuote)
                        .append(szProp)
                        .append(szSingleQuote);

    /**
     * Normally we hope we have a composite reference to such as this:
     * "document.location.hostname.substring(.location.xxxx)..."
     * the quoted property is followed by whatever came after the property.
     */
    final int iIndLocationDot = szNodeImage.indexOf("location.");
    if (iIndLocationDot < 0)
    {
      return sbRet.toString();
    }
    // ".location." is one character longer than "location.", so the search for the next dot starts
    // one past the end of "location.". For "document.location.hostname.substring(0)", "location."
    // is at 9, the search starts at 19 and finds the dot at 26, so the result is
    // "'host'.substring(0)" when szProp is "host".
    int index = szNodeImage.indexOf(".", iIndLocationDot+".location.".length());
    if (index < 0)
    {
      return sbRet.toString();
    }
    // Whatever followed the property, such as calls or further fields, is kept after the literal
    // so it applies to the replacement.
    sbRet.append(szNodeImage.substring(index));
    return sbRet.toString();
  }
  


  /**
	 * Walks up the parent chain to the root node.
	 * 
	 * @param node
	 * @return The top-most ancestor of the node, or the node itself
	 */
	public SimpleNode getTop(SimpleNode node)
	{
		// The recursion depth equals the depth of the node in the tree.
		if (node.jjtGetParent() != null)
		{
			return getTop((SimpleNode)node.jjtGetParent());
		}
		return node;
	}
	
  public abstract String getBaseUri(String szPath, RequestContext rc) throws WcException;
  
  private static ArrayList ms_alLocationProperties = new ArrayList();
  
  static
  {
	ms_alLocationProperties.add("hash"); 
	ms_alLocationProperties.add("host"); 
	ms_alLocationProperties.add("hostname"); 
	ms_alLocationProperties.add("href"); 
	ms_alLocationProperties.add("pathname"); 
	ms_alLocationProperties.add("port");
	ms_alLocationProperties.add("protocol");
	ms_alLocationProperties.add("search");
  }

	private boolean isLocationProperty(String szPropName)
	{
	  if (szPropName == null)
	  {
		return false;
	  }
	  if (ms_alLocationProperties.contains(szPropName) == true)
	  {
		return true;
	  }
	  return false;
	}

  protected boolean isFunctionCall(JsTokenCompositeReference node)
  {
    // A single child can never be a call.
    final int idxFunction = node.jjtGetNumChildren() - 1;
    if (idxFunction >= 1)
    {
      if ( (node.jjtGetChild(0) instanceof JsTokenIdentifier) &&
           (node.jjtGetChild(idxFunction) instanceof JsTokenFunctionCallParameters) )
      {        
          return true;
      }
    }
    return false;
  }
  
  /** 
   * The composite reference image will contain the function name and all 
   * its parameters when the composite is a function call. Function call
   * parameters are a node of their own, the last child of the composite.
   * <br />
   * Example:
   * <ul>
   * <li>composite(2) = pretzels.myFilter("val1","val2"); 
   * composite(2).jjtGetNumChildren() = 2 
   * <ul> 
   * <li>composite(2).jjtGetChild(0).image = pretzels.myFilter
   * </ul>
   * </ul>
   * Our job is to disect the composite node such that if its a method call,
   * the method call's name is ALL that is returned.
   * @param node The compositeReference node to varify and get the method name for.
   * @return The name of the function call OR if it is not a function call, what 
   * ever the full node image is.
   */
  protected String getMethodName(JsTokenCompositeReference node)
  {
    final String szNode = node.getString();
    if (isFunctionCall(node) == false)
    {
      return szNode;
    }
    final int idxFunction = node.jjtGetNumChildren() - 1;
    // get the functions parameters portion now...
    final JsTokenFunctionCallParameters nParams = (JsTokenFunctionCallParameters)node.jjtGetChild(idxFunction);
    final String szParams = nParams.toString();
    // "pretzels.myFilter(\"val1\",\"val2\")" is cut where the parameter text starts, leaving
    // "pretzels.myFilter". If that text is not found, the whole string is returned.
    final int idx = szNode.indexOf(szParams);
    if (idx < 0)
    {
      return szNode;
    }
    return szNode.substring(0,idx);
  }

  /**
   * Mostly used for Diagnostic purposes, this function runs thru a tree looking 
   * for any Nodes whose Token contains a specific string image.
   * @param node The node <em>to start the search at</em>
   * @param image The exact String to match... apart from case
   * @return <b>true</b> if the information was found; <b>false</b> otherwise
   */
  protected final static boolean containsNodeWithImage(SimpleNode node, String image)
  {
    final Vector path = new Vector();
    final boolean bRet = containsNodeWithImage(node, image, path); 
    if (bRet)
    {
      Logger.instance.log("Descendent of " + node + " with path " + path + " matched image " + image);
    }
    return bRet;
  }
  
  protected final static boolean containsNodeWithImage(SimpleNode node, String image, Vector path)
  {
    if (node == null || image == null)
    {
      return false;
    }
    // Only the node's own image is compared, ignoring case. The first match found ends the search.
    if (image.equalsIgnoreCase(node.getImage()))
    {
      return true;
    }
    final int iNumChildren = node.jjtGetNumChildren();
    for (int i=0; i < iNumChildren; i++)
    {
      final SimpleNode nChild = (SimpleNode)node.jjtGetChild(i);
      if (containsNodeWithImage(nChild, image, path))
      {
        // Indices are added while unwinding, so the deepest one comes first. A match at child 1,
        // then its child 0, gives [0, 1], and a match at the start node gives an empty path.
        path.add(new Integer(i));
        return true;
      }
    }
    return false;
  }
}
