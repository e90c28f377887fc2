/*
 * A parse-tree node for conditional expressions; jjtAccept double-dispatches to the visitor's
 * overload for this type and returns its result.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenConditionalExpression extends SimpleNode
{
  public JsTokenConditionalExpression(int id)
  {
    super(id);
  }

  public JsTokenConditionalExpression(JsParser p, int id)
  {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data)
  {
    return visitor.visit(this, data);
  }
}
