/*
 * A parse-tree node for allocation expressions; jjtAccept dispatches to the visitor's matching
 * visit overload and returns its result.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenAllocationExpression extends SimpleNode
{
  public JsTokenAllocationExpression(int id)
  {
    super(id);
  }

  public JsTokenAllocationExpression(JsParser p, int id)
  {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data)
  {
    return visitor.visit(this, data);
  }
}
