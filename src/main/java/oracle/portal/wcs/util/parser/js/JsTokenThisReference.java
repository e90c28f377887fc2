/*
 * Node class that adds no fields to SimpleNode and re-dispatches jjtAccept so visit sees this
 * type.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenThisReference extends SimpleNode {
  public JsTokenThisReference(int id) {
    super(id);
  }

  public JsTokenThisReference(JsParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
