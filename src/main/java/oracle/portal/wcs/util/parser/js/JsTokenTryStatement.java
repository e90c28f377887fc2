/*
 * Node class that keeps SimpleNode behavior and only re-dispatches jjtAccept with its own static
 * type.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenTryStatement extends SimpleNode {
  public JsTokenTryStatement(int id) {
    super(id);
  }

  public JsTokenTryStatement(JsParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
