/*
 * A parse-tree node for blocks; jjtAccept routes to the visitor's block overload, passing data and
 * returning its result.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenBlock extends SimpleNode
{
  public JsTokenBlock(int id)
  {
    super(id);
  }

  public JsTokenBlock(JsParser p, int id)
  {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data)
  {
    return visitor.visit(this, data);
  }
}
