/*
 * Node type that inherits everything from SimpleNode; its jjtAccept calls visitor.visit with this
 * specific class.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenReturnStatement extends SimpleNode {
  public JsTokenReturnStatement(int id) {
    super(id);
  }

  public JsTokenReturnStatement(JsParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
