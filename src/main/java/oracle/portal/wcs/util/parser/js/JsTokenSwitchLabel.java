/*
 * Node type that keeps SimpleNode behavior and only re-dispatches jjtAccept with its own static
 * type.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenSwitchLabel extends SimpleNode {
  public JsTokenSwitchLabel(int id) {
    super(id);
  }

  public JsTokenSwitchLabel(JsParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
