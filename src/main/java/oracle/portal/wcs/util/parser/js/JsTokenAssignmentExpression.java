/*
 * A parse-tree node for assignment expressions; jjtAccept selects the visitor overload by this
 * class and returns what it returns.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenAssignmentExpression extends SimpleNode
{
  public JsTokenAssignmentExpression(int id)
  {
    super(id);
  }

  public JsTokenAssignmentExpression(JsParser p, int id)
  {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data)
  {
    return visitor.visit(this, data);
  }
}
