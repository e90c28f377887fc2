/*
 * Node that keeps all SimpleNode behavior and only re-dispatches jjtAccept with its own static
 * type.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenSc extends SimpleNode {
  public JsTokenSc(int id) {
    super(id);
  }

  public JsTokenSc(JsParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
