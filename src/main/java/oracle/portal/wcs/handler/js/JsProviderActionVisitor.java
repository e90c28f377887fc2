/*
 * Rewrites JavaScript parse-tree nodes for a request, passed in as the visitor's data. In string
 * literals it splits opening and closing script tags so the literal no longer holds them. For
 * calls whose text starts with window.open or window.navigate, with or without a self.window or
 * window prefix, it rewrites the first argument against the request's base URI. A literal URL is
 * resolved at once; any other expression is wrapped in an oraWcsResolveBaseUri call. Each visit
 * then hands the node on to the superclass visitor.
 */
package oracle.portal.wcs.handler.js;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.js.QuotedString;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.js.JsParserVisitor;
import oracle.portal.wcs.util.parser.js.JsTokenCompositeReference;
import oracle.portal.wcs.util.parser.js.JsTokenFunctionCallParameters;
import oracle.portal.wcs.util.parser.js.JsTokenIdentifier;
import oracle.portal.wcs.util.parser.js.JsTokenLiteral;
import oracle.portal.wcs.util.parser.js.SimpleNode;

public class JsProviderActionVisitor extends JsActionVisitor
{

  /** The singleton instance */
  private static JsProviderActionVisitor ms_self = new JsProviderActionVisitor();

  /**
   * Returns the singleton instance of the Provider Action Visitor
   *
   * @return The singleton instance of this Visitor
   **/
  static JsParserVisitor getInstance()
  {
    return ms_self;
  }

  /**
   * Visits a JsTokenLiteral instance
   *
   * @param node The <code>JsTokenLiteral</code>
   * @param data <code>RequestContext</code>
   *
   * @return Next Simple Node
   */
  public Object visit( JsTokenLiteral node, Object data)
  {

    
    String szLiteral = node.getImage();
    // The quote character that opens the literal is reused when splitting it, so the inserted
    // concatenation closes and reopens the same kind of string.
    String szQuote = "\"";
    if( szLiteral.startsWith( "'"))
      szQuote = "'";

    // Split script tags inside literals so they are not taken as real tags.
    int iIdx = -1;
    // Through the short-circuit, the lowercase match is always rewritten before the uppercase
    // constant is searched. Each pass removes one match, so the loop ends.
    while( (iIdx = szLiteral.indexOf( "<script")) != -1 ||
           (iIdx = szLiteral.indexOf( TAG_SCRIPT_UCASE)) != -1)
    {
      // Example: with double quotes, a<script>b becomes a<scr" + "ipt>b, where iIdx + 7 skips the
      // seven characters of <script.
      szLiteral = new StringBuffer( szLiteral.substring( 0, iIdx)).append( "<scr")
                      .append( szQuote).append( " + ").append( szQuote)
                      .append( "ipt").append( szLiteral.substring( iIdx + 7))
                      .toString();
      node.setImage( szLiteral);

    }

    while( (iIdx = szLiteral.indexOf( "</script")) != -1 ||
           (iIdx = szLiteral.indexOf( END_TAG_SCRIPT_UCASE)) != -1)
    {
      // Same split for closing tags, skipping the eight characters of </script.
      szLiteral = new StringBuffer( szLiteral.substring( 0, iIdx)).append( "</scr")
                      .append( szQuote).append( " + ").append( szQuote)
                      .append( "ipt").append( szLiteral.substring( iIdx + 8))
                      .toString();
      node.setImage( szLiteral);
    }

    return super.visit( node, data);
  }

  /**
   * Visits a JsTokenCompositeReference instance.
   *
   * @param node The <code>JsTokenCompositeReference</code>
   * @param data <code>RequestContext</code>
   * @return Next Simple Node
   */
  public Object visit( JsTokenCompositeReference node,
                       Object data)
  {
    String szNode = node.getString();
    if( (szNode.startsWith( "self.window.open(") || 
      szNode.startsWith( "window.open(") || szNode.startsWith("open(")) ||
      (szNode.startsWith( "self.window.navigate(") || szNode.startsWith( "window.navigate(")
       || szNode.startsWith("navigate("))  )
    {
      Logger.instance.log( "JsProviderActionVisitor : handleRelativeUri = " + szNode);
      // Rewriting requires at least two children, with an identifier first and the call parameters
      // last.
      int idxFunction = node.jjtGetNumChildren() - 1;
      SimpleNode n0 = null;
      if( idxFunction >= 1     &&
          node.jjtGetChild( 0)            instanceof JsTokenIdentifier           &&
          node.jjtGetChild( idxFunction) instanceof JsTokenFunctionCallParameters    )
      {

        try
        {
          handleRelativeUri( (JsTokenFunctionCallParameters) node.jjtGetChild( idxFunction), (RequestContext) data);
        }
        catch( WcException wce)
        {
          // The call is left unchanged.
        }
      }
    }
    
    return super.visit( node, data);
  }

  private void handleRelativeUri( JsTokenFunctionCallParameters nParams, RequestContext rc)
                            throws WcException
  {
    // A call with no arguments has no URL to resolve.
    if( nParams.jjtGetNumChildren() == 0)
      return;

    String szBaseUri = rc.getBaseUri();

    SimpleNode url = (SimpleNode) nParams.jjtGetChild( 0);
    if( url instanceof JsTokenLiteral)
    {
      String szImage = url.getImage();
      String szUrl = QuotedString.getString( szImage);
      // Blank or whitespace-only URLs are left as written.
      if( szUrl.trim().length() > 0)
      {
        String szQuote = QuotedString.getQuote( szImage);
        // The resolved URL is wrapped again in the literal's own quote character.
        url.setImage( new StringBuffer( szQuote).append( UrlUtil.resolveBaseUri( szBaseUri, szUrl)).
                      append( szQuote).toString());
      }
    }
    else
    {
      // Non-literal urls are resolved at runtime.
      String szValue = url.getString();
      commentSimpleNode( url);
      // For base B and argument expression u, the image becomes oraWcsResolveBaseUri("B",u),
      // followed by the node's image as it stands after commentSimpleNode.
      url.setImage( new StringBuffer( "oraWcsResolveBaseUri(\"")
                        .append( szBaseUri).append( "\",").append(szValue).append( ")")
                        .append( url.getImage())
                        .toString());
    }
  }

  /**
   * Returns the base URI of the request
   *
   * @param szPath The path for origination token.
   * @param rc RequestContext
   */
  public String getBaseUri( String szPath, RequestContext rc ) throws WcException
  {
    // The path argument is ignored; the base URI comes only from the request context.
    return rc.getBaseUri();
  }
}
