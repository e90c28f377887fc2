package oracle.portal.wcs.handler.js;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.MutableUrl;
import oracle.portal.wcs.common.js.QuotedString;
import oracle.portal.wcs.handler.html.HtmlActionHandler;
import oracle.portal.wcs.handler.html.HtmlTokenHandler;
import oracle.portal.wcs.handler.html.js.JsHtmlBrowseHandler;
import oracle.portal.wcs.model.UrlNode;
import oracle.portal.wcs.model.UrlNodeConstants;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.WcEncoder;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.js.JsParserVisitor;
import oracle.portal.wcs.util.parser.js.JsTokenAssignmentExpression;
import oracle.portal.wcs.util.parser.js.JsTokenCompositeReference;
import oracle.portal.wcs.util.parser.js.JsTokenFunctionCallParameters;
import oracle.portal.wcs.util.parser.js.JsTokenIdentifier;
import oracle.portal.wcs.util.parser.js.JsTokenLiteral;
import oracle.portal.wcs.util.parser.js.JsTokenPropertyIdentifierReference;
import oracle.portal.wcs.util.parser.js.SimpleNode;

public class JsBrowseVisitor extends JsStudioActionVisitor
{

  /**
   * Current String constants
   **/
  private static final String LOCATION_DOT_HREF = "location.href";
  private static final String DOCUMENT_DOT_URL = "document.URL";
  private static final String DOT_ACTION = ".action";

  /** The singleton instance */
  private static JsBrowseVisitor ms_self = new JsBrowseVisitor();

  /**
   * Returns the singleton instance of the Reader Visitor
   *
   * @return The singleton instance of this Visitor
   **/
  static JsParserVisitor getInstance()
  {
    return ms_self;
  }

  /**
   * Visits a JsTokenAssignmentExpression instance.
   * Only 3 children node cases are handled.
   *
   * @param node The <code>JsTokenAssignmentExpression</code>
   * @param data <code>RequestContext</code>
   * @return Next Simple Node
   */
  public Object visit( JsTokenAssignmentExpression node, Object data)
  {
    // Only the lvalue-operator-rvalue form is inspected. Any other shape is traversed unchanged.
    if (node.jjtGetNumChildren() != 3)
    {

      return recurse( node, data);
    }

    RequestContext rc = (RequestContext) data;

    SimpleNode nLvalue = (SimpleNode) node.jjtGetChild(0);
    SimpleNode nOp = (SimpleNode) node.jjtGetChild(1);
    SimpleNode nRvalue = (SimpleNode) node.jjtGetChild(2);

    String szLvalue = nLvalue.getString();
    String szOp = nOp.getString();
    String szRvalue = nRvalue.getString();

    Logger.instance.log( "JsBrowseVisitor handling JsTokenAssignmentExpression ...");
    Logger.instance.log( "\tlvalue = " + szLvalue);
    Logger.instance.log( "\top     = " + szOp);
    Logger.instance.log( "\tRvalue = " + szRvalue);

    // Handle assignment to window.name.
    if (nLvalue.getString().equals( "window.name") && nOp.getString().equals( "="))
    {      
      if( !(nRvalue instanceof JsTokenLiteral) )
        // Non-literal names are left to the parent visitor.
        return super.visit( node, data);

      // This strips the quotes, so only the bare window name is stored.
      String szWindName = new QuotedString( nRvalue.getString()).getString();
      UrlNode urlNode = (UrlNode) rc.getAttribute( "REQUEST_URL_NODE");
      // A node at depth 0 is never renamed. The stored name is what rewriteLiteralWindowName
      // returns for _self, _parent and _top.
      if( urlNode != null && urlNode.getDepth() > 0)
        urlNode.setName(szWindName);
    }

    // Handle assignment to location|location.href|location.X
    //                      document.URL
    //                      *.action

    // before:  location.href = 'blah'
    // after:   location.href = 'href_url_prefix' + 'blah'
    // before:  _member.action = 'blah'
    // after:   _member.action = 'rewritten_action_prefix' + 'blah'
    else if ( (      (nLvalue instanceof JsTokenIdentifier         && szLvalue.equals( "location")) ||
                     (nLvalue instanceof JsTokenCompositeReference && (
                                                                        szLvalue.endsWith( LOCATION_DOT_HREF) ||
                                                                        szLvalue.endsWith( "location") ||
                                                                        szLvalue.equals( DOCUMENT_DOT_URL)    ||
                                                                        szLvalue.endsWith( DOT_ACTION)
                                                                      )
                     )
              ) && szOp.equals( "=")
            )
    {
      // The rvalue is visited first, so its own rewrites are already in its image when the prefix
      // is put in front of it.
      if( nRvalue instanceof JsTokenCompositeReference)
        visit( (JsTokenCompositeReference) nRvalue, data);
      else if( nRvalue instanceof JsTokenIdentifier)
        visit( (JsTokenIdentifier) nRvalue, data);

      String szUrlPrefix = getRewrittingUrlPrefix( rc);
      Logger.instance.log("JsBrowseVisitor: rewritting url prefix = " + szUrlPrefix);
      // Form action assignments must keep the form's original method, which is only known at
      // runtime.
      if( szLvalue.endsWith( DOT_ACTION) )
        insertUrlPrefixWithOriginalMethod( rc, szUrlPrefix, nRvalue, szLvalue);
      else
      insertUrlPrefix( rc, szUrlPrefix, nRvalue);
    }

    // Handle assignment to document.cookie: wrap the value in removeDomain().
    else if( nLvalue.getString().equals( "document.cookie") && nOp.getString().equals( "=") )
    {
      // The opening goes into the image and the closing into the end image, so removeDomain(...)
      // encloses the whole rvalue, including its children.
      nRvalue.setImage("removeDomain(" +  nRvalue.getImage());
      nRvalue.setEndImage(nRvalue.getEndImage() + ")");    
    }
    Logger.instance.log( "JsBrowseVisitor handling JsTokenAssignmentExpression DONE");
    Logger.instance.log( "\t" + node.getString());
    return recurse( node, data);
  }
   /**
   * Visits a JsTokenCompositeReference instance.
   * Cases with 2 or at least 3 children are handled.
   *
   * @param node The <code>JsTokenCompositeReference</code>
   * @param data <code>RequestContext</code>
   * @return Next Simple Node
   */
  public Object visit( JsTokenCompositeReference node,
                       Object data)
  {
    RequestContext rc = (RequestContext) data;

    String szNode = node.getString();
    Logger.instance.log( "JsBrowseVisitor handling JsTokenCompositeReference = " + szNode);
    // Any history.* reference is disabled before any child-count check, whatever its arguments.
    if(szNode.startsWith("history."))
    {
      disableByAlert(node,rc);
    }
    // handle open()
    // or navigate()
    else if( node.jjtGetNumChildren() == 2)
    {
      SimpleNode n0 = (SimpleNode) node.jjtGetChild(0);
      SimpleNode n1 = (SimpleNode) node.jjtGetChild(1);

      if( n0 instanceof JsTokenIdentifier && n1 instanceof JsTokenFunctionCallParameters)
      {
        if( n0.getImage().equals( "open"))
          processOpenCall( node, (JsTokenFunctionCallParameters) n1, rc);
        else if( n0.getImage().equals( "navigate"))
        {
          // Only the first argument of navigate() is rewritten. With no argument, the call is
          // commented out.
          SimpleNode np1 = (SimpleNode) n1.jjtGetChild( 0);
          if( np1 != null)
          {
            String szUrlPrefix = getRewrittingUrlPrefix( rc);
            insertUrlPrefix( rc, szUrlPrefix, np1);
          }
          else
          {
            disable( node, rc);
          }
        }
      }
    }
    else if(node.jjtGetNumChildren() >= 3)
    {
   // 'n' number of child nodes
      int iNumChildren = node.jjtGetNumChildren();

   // Get the last three children of 'n' number of child nodes:
      //	an object, a PropertyIdentifierReference and FunctionCallParameters
      SimpleNode n0 = (SimpleNode) node.jjtGetChild( iNumChildren - 3);
      SimpleNode n1 = (SimpleNode) node.jjtGetChild( iNumChildren - 2);
      SimpleNode n2 = (SimpleNode) node.jjtGetChild( iNumChildren - 1);

      // handle window.open(), window.navigate()
      // or location.assign(), location.replace()
      if( (n0 instanceof JsTokenIdentifier || n0 instanceof JsTokenPropertyIdentifierReference) &&
          n1 instanceof JsTokenPropertyIdentifierReference &&
          n2 instanceof JsTokenFunctionCallParameters                                                        )
      {
       SimpleNode n00 = null;
       SimpleNode n10 = (SimpleNode) n1.jjtGetChild( 0);

       // For a property reference the name sits in its first child, e.g. "location" in
       // x.location.replace(...).
       if(n0 instanceof JsTokenPropertyIdentifierReference)
       {
        n00 = (SimpleNode) n0.jjtGetChild( 0);
       }else
       {
        n00 = n0;
       }
        String szA = n00.getImage();
        String szB = n10.getImage();

        if( szA.equals( "location") && (szB.equals( "replace") || szB.equals( "assign") ) )
        {
          if(n2.jjtGetNumChildren() > 0)
          {
            SimpleNode nUrl = (SimpleNode) n2.jjtGetChild( 0);
            String szUrlPrefix = getRewrittingUrlPrefix( rc);
            insertUrlPrefix( rc, szUrlPrefix, nUrl);
		      }
        }
        else
        {
      	 // Both the open and navigate branches below apply only when the object is "window". Any
      	 // other object is left unchanged here.
      	 if( szA.equals( "window") )
          if( szB.equals( "open") )
          {
	        processOpenCall( node, (JsTokenFunctionCallParameters) n2, rc);
      	  }
          else if( szB.equals( "navigate") )
          {
           SimpleNode np1 = (SimpleNode) n2.jjtGetChild( 0);
	      if( np1 != null)
           {
            String szUrlPrefix = getRewrittingUrlPrefix( rc);
            insertUrlPrefix( rc, szUrlPrefix, np1);
	      }
	      else
	      {
            disableByAlert( node,rc);
	      }
         }
          
        }
      }
    }
    Logger.instance.log( "JsBrowseVisitor handling JsTokenFunctionCallParameters DONE");
    Logger.instance.log( "\t new node = " + node.getString());
    // Traversal continues into the children after this node is rewritten.
    return super.visit( node, data);
  }
  
  // Process all forms of open() calls.
  private void processOpenCall( JsTokenCompositeReference node,
                                JsTokenFunctionCallParameters nParam,
                                RequestContext rc)
  {
    // Disable 'global' open() call
    if( disableGlobalOpenCalls(node, rc) )
    {
      return;
    }
    // False means the call cannot be proxied, so it is commented out instead of left pointing at
    // the original URL.
    if( !processOpenFunctionCallParams( nParam, rc) )
    {
      disable( node, rc);
    }
  }
  
  
  // Process processing open(url), open(url, win-name)
  // win-name = _parent, _top, _self, _blank or name
  // Returns true if processed successfully.  Returns false if disabling the call is required.
  private boolean processOpenFunctionCallParams( JsTokenFunctionCallParameters nParams,
                                                 RequestContext rc)
  {
    // With zero arguments, open() is left as it is. Arguments after the second, such as a features
    // string, are never touched.
    switch( nParams.jjtGetNumChildren() )
    {
    case 0:
      return true;

    case 1:
      SimpleNode nParam = (SimpleNode) nParams.jjtGetChild(0);
      if( nParam instanceof JsTokenLiteral)
      {
        QuotedString qsUrl = new QuotedString( nParam.getString());
        String szUrl = qsUrl.getString();

        // Skip window.open() and open() to empty url and about:blank.
        if( szUrl.length() != 0 && !szUrl.equals( "about:blank") )
        {
          String szUrlPrefix = getRewrittingUrlPrefix( rc);
          insertUrlPrefix( rc, szUrlPrefix, nParam);
        }
      }
      else
      {
        String szUrlPrefix = getRewrittingUrlPrefix( rc);
        insertUrlPrefix( rc, szUrlPrefix, nParam);        
      }
      return true;

    default:
      SimpleNode nUrl = (SimpleNode) nParams.jjtGetChild( 0);     // Get url param.
      QuotedString qsUrl = new QuotedString( nUrl.getString());
      String szUrl = qsUrl.getString();

      // Do nothing for about:blank.
      if( szUrl.equals( "about:blank") )
        return true;
       
      SimpleNode nWin = (SimpleNode) nParams.jjtGetChild( 1);     // Get window-name param.
      String szUrlPrefix = null;
      if( nWin instanceof JsTokenLiteral)
      {
        QuotedString qsWinName = new QuotedString( nWin.getString());
        String szWinName = qsWinName.getString();
        // Returning false makes processOpenCall comment out the whole call.
        if( szWinName.equals( "_search") || szWinName.equals( "_media") )
          return false;

        // literal window name: get the corresponding url prefix.
        String szQuote = qsWinName.getQuote();
        // _parent, _top and _self become the real window names from the URL node tree. Any other
        // name, including _blank, is kept as written.
        String szNewWinName = rewriteLiteralWindowName( rc, szWinName);
        nWin.setImage( szQuote + szNewWinName + szQuote);

        // The url prefix also carries the target.
        szUrlPrefix= getRewrittingUrlPrefixWithTarget( rc, szWinName);
      }
      else
      {
        szUrlPrefix = getRewrittingUrlPrefix( rc);
        rewriteNonLiteralWindowName( rc, nWin);        
      }

      insertUrlPrefix( rc, szUrlPrefix, nUrl);
      return true;
    }
  }
  
  // Change literal window name (_self, _parent, _top) to actual window name.
  protected String rewriteLiteralWindowName( RequestContext rc, String szWinName)
  {
    String szNewWinName = szWinName;
    UrlNode node = (UrlNode) rc.getAttribute( "REQUEST_URL_NODE");
    if( szWinName.equals( "_parent") )
      szNewWinName = node.getParent().getName();
    else if( szWinName.equals( "_top") )
      szNewWinName = node.getTop().getName();
    else if( szWinName.equals( "_self") )
      szNewWinName = node.getName();

    return szNewWinName;    
  }
  
  // Does nothing by default.
  protected void rewriteNonLiteralWindowName( RequestContext rc, SimpleNode nWinName)
  {
  }
  
  private boolean isWinNameReserved( String szWinName)
  {
    return szWinName.equals( "about:blank") || szWinName.equals( "_blank") || szWinName.equals( "_parent") ||
          szWinName.equals( "_top") || szWinName.equals( "_search") || szWinName.equals( "_self") ||
          szWinName.equals( "_media");
  }
  
  private String resolveQuotedUrl(String s, RequestContext rc)
  {
    // The result keeps the original quote character. If no base URI is available, the input string
    // is returned unchanged.
    QuotedString qs = new QuotedString(s);

    String szBaseUri = null;
    try
    {
      szBaseUri = rc.getBaseUri();
    }
    catch( Exception e)
    {
      Logger.instance.log( e);
    }
    
    if( szBaseUri != null)
    {
      return qs.getQuote() + UrlUtil.resolveBaseUri( szBaseUri, qs.getString()) +
             qs.getQuote();
    }

    return s;
  }

  private final void insertUrlPrefix( RequestContext rc,
                                      String szUrlPrefix,
                                      SimpleNode node)
  {
    String szQuote = QuotedString.getQuote(node.getString());

    if (szQuote.equals(""))
      szQuote = "'";

    // The prefix is quoted and followed by '+', so the node becomes a runtime string
    // concatenation. The quote matches the node's own quote, and an unquoted expression gets a
    // single quote.
    szUrlPrefix = new StringBuffer(szQuote)
      .append(szUrlPrefix).append(szQuote)
      .append( "+").toString();

    // If the lhs contains any multi-byte characters, we
    // need to escape it.
    escapeSimpleNode (rc, node);
    // Escaping runs before the prefix is prepended, so escape() wraps only the original value and
    // the prefix stays outside: 'P'+escape('blah').
    node.setImage( (szUrlPrefix + node.getImage()) );
  }

  private final void insertUrlPrefixWithOriginalMethod( RequestContext rc,
          String szUrlPrefix,
          SimpleNode node,
          String szAction )
  {
       // The _orawcs_method value is taken at runtime from the original
       // form's action via oraWcsFindMethod(<form>.action).

      int indexMethod = szUrlPrefix.indexOf("_orawcs_method");
      
      Logger.instance.log( "szUrlPrefix = " + szUrlPrefix);
      Logger.instance.log(" action     = " + szAction);
      // Abort if there is no _orawcs_method param in the urlprefix (unlikely)      
      if( indexMethod < 0 )
      {
        // just call the plain version
        insertUrlPrefix( rc, szUrlPrefix, node);
        return;
      }

      String szQuote = QuotedString.getQuote(node.getString());

       if (szQuote.equals(""))
         szQuote = "'";

       // The kept head runs through "_orawcs_method" plus one more character, normally the '='.
       // For "/p?a=1&_orawcs_method=get&b=2" it keeps "/p?a=1&_orawcs_method=".
       String szUrlPrefixBeforeMethod = szQuote + 
           szUrlPrefix.substring(0, indexMethod + ("_orawcs_method").length()+1)
           + szQuote;
       String szUrlPrefixAfterMethod = szQuote + 
           szUrlPrefix.substring(szUrlPrefix.indexOf("&", indexMethod)) + szQuote;
       // This keeps the lvalue up to and including its last dot, so "document.f1.action" gives
       // "document.f1.", and the call becomes oraWcsFindMethod(document.f1.action).
       String szJsOrigFormName = szAction.substring( 0 , szAction.lastIndexOf(".")+1);
       // The result reads as a JS concatenation, e.g. '/p?a=1&_orawcs_method='+
       // oraWcsFindMethod(document.f1.action)+'&b=2'+escape('blah').
       szUrlPrefix = new StringBuffer(szUrlPrefixBeforeMethod)
         .append( "+")
         .append(" oraWcsFindMethod(")
         .append( szJsOrigFormName)
         .append( "action").append( ")").append( "+")         
         .append( szUrlPrefixAfterMethod)
         .append( "+")
         .toString();

       // If the lhs contains any multi-byte characters, we
       // need to escape it.
       escapeSimpleNode (rc, node);
       node.setImage( (szUrlPrefix + node.getImage()) );
    }

   
  // put generic method to escape string with non ascii characters
  protected void escapeSimpleNode (RequestContext rc, SimpleNode node)
  {
     // If it is JsTokenLiteral, escape the non-ascii multibyte characters
     if (node instanceof JsTokenLiteral)
       node.setImage(WcEncoder.escapeNonAsciiInUri(node.getImage()));

     // If the node has "escape" already upstream we do nothing
     if (node.getString().indexOf ("escape") > 0)
       return;

     // And lastly, add escape() in front and end.

     String image = node.getImage();
     String endimg = node.getEndImage();
    // Skip only when the end has a closing comment but neither part has an opening one.
     if ((image.indexOf(" /* WCS_Commented ") >= 0) ||
         (endimg.indexOf(" /* WCS_Commented ") >= 0) ||
         (endimg.indexOf(" WCS_Commented */ ") < 0))
     {
          node.setImage ("escape(" + node.getImage());
          node.setEndImage (node.getEndImage() + ")");
     }
  }

  /**
   * Returns the HTML path url prefix
   *
   * @return Returns the HTML path url prefix
   */
  protected String getRewrittingUrlPrefix( RequestContext reqCtx)
  {
    try
    {

      // A null URL produces only the proxy prefix, and the JS value is appended to it at runtime.
      // On failure the prefix is "", which still yields a valid ''+value expression.
      MutableUrl urlMut = HtmlTokenHandler.rewriteUrl( reqCtx, null, UrlNodeConstants.NODE_RELATION_NEXT);

      return urlMut.toString();
    }
    catch( WcException wce )
    {
      Logger.instance.log( wce);
      return "";
    }
  }
  protected String getRewrittingUrlPrefixWithTarget( RequestContext reqCtx, String szTarget )
  {
    try
    {

        MutableUrl urlMut = HtmlTokenHandler.rewriteUrlWithTarget( reqCtx, null, UrlNodeConstants.NODE_RELATION_NEXT, "get", szTarget );
        return urlMut.toString();
    }
    catch( WcException wce )
    {
      Logger.instance.log( wce);
      return "";
    }
  }
  
  private void disable( SimpleNode node, RequestContext rc)
  {
    Logger.instance.log( "JsBrowseVisitor.disable old image = <" + node.toString() + ">");
    commentSimpleNode( node);
  }

  /**
   * Returns the appropriate HtmlActionHandler.
   *
   * @param rc Request context.
   * @return The appropriate HtmlActionHandler.
   */
  public HtmlActionHandler getJsHtmlActionHandler( RequestContext rc)
  {
    return JsHtmlBrowseHandler.getInstance();
  }
}
