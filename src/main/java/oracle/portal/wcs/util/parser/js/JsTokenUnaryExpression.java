/*
 * Node type whose single override passes itself, as this exact class, to visitor.visit; all else
 * comes from SimpleNode.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenUnaryExpression extends SimpleNode {
  public JsTokenUnaryExpression(int id) {
    super(id);
  }

  public JsTokenUnaryExpression(JsParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
