/*
 * Node type inheriting everything from SimpleNode; jjtAccept passes itself to visitor.visit with
 * this class as its type.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenWhileStatement extends SimpleNode {
  public JsTokenWhileStatement(int id) {
    super(id);
  }

  public JsTokenWhileStatement(JsParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
