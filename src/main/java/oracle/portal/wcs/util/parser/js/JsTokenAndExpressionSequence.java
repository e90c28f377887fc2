/*
 * A parse-tree node for AND expression sequences; both constructors hand the id, and optionally
 * the parser, to SimpleNode.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenAndExpressionSequence extends SimpleNode
{
  public JsTokenAndExpressionSequence(int id)
  {
    super(id);
  }

  public JsTokenAndExpressionSequence(JsParser p, int id)
  {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data)
  {
    return visitor.visit(this, data);
  }
}
