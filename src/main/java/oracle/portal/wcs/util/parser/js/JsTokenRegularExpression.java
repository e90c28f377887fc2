/*
 * Node class that adds nothing to SimpleNode and only passes itself, as this exact type, to the
 * visitor.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenRegularExpression extends SimpleNode {
  public JsTokenRegularExpression(int id) {
    super(id);
  }

  public JsTokenRegularExpression(JsParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
