/*
 * A parse-tree node for array assignment expressions; jjtAccept calls the visitor's overload for
 * this type and passes data through.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenArrayAssignmentExpression extends SimpleNode
{
  public JsTokenArrayAssignmentExpression(int id)
  {
    super(id);
  }

  public JsTokenArrayAssignmentExpression(JsParser p, int id)
  {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data)
  {
    return visitor.visit(this, data);
  }
}
