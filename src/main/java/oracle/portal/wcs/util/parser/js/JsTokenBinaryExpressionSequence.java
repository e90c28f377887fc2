/*
 * A parse-tree node for binary expression sequences; construction is left to SimpleNode, and
 * visiting double-dispatches on this type.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenBinaryExpressionSequence extends SimpleNode
{
  public JsTokenBinaryExpressionSequence(int id)
  {
    super(id);
  }

  public JsTokenBinaryExpressionSequence(JsParser p, int id)
  {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data)
  {
    return visitor.visit(this, data);
  }
}
