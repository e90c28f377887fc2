/*
 * Node class that keeps all SimpleNode behavior, overriding jjtAccept to call visit with this
 * exact type.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenVariableStatement extends SimpleNode {
  public JsTokenVariableStatement(int id) {
    super(id);
  }

  public JsTokenVariableStatement(JsParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
