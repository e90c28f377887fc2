/*
 * Node class that inherits everything from SimpleNode and re-dispatches jjtAccept so visit sees
 * this type.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenVariableDeclaration extends SimpleNode {
  public JsTokenVariableDeclaration(int id) {
    super(id);
  }

  public JsTokenVariableDeclaration(JsParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
