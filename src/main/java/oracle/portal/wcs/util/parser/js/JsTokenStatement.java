/*
 * Node class that inherits all of SimpleNode and re-dispatches jjtAccept so visit sees this type.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenStatement extends SimpleNode {
  public JsTokenStatement(int id) {
    super(id);
  }

  public JsTokenStatement(JsParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
