/*
 * Node type built on SimpleNode whose single override hands itself to the visitor as this exact
 * class.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenSkipStatement extends SimpleNode {
  public JsTokenSkipStatement(int id) {
    super(id);
  }

  public JsTokenSkipStatement(JsParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
