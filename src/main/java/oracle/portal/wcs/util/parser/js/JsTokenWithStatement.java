/*
 * Node class whose only change from SimpleNode is a jjtAccept that re-dispatches with its own
 * static type.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenWithStatement extends SimpleNode {
  public JsTokenWithStatement(int id) {
    super(id);
  }

  public JsTokenWithStatement(JsParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
