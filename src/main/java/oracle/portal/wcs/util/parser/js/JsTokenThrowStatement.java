/*
 * Node type inheriting all of SimpleNode; jjtAccept calls visitor.visit with this class as its
 * static type.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenThrowStatement extends SimpleNode {
  public JsTokenThrowStatement(int id) {
    super(id);
  }

  public JsTokenThrowStatement(JsParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
