/*
 * Node class that inherits everything from SimpleNode, overriding jjtAccept to call visitor.visit
 * with this type.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenSwitchStatement extends SimpleNode {
  public JsTokenSwitchStatement(int id) {
    super(id);
  }

  public JsTokenSwitchStatement(JsParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
