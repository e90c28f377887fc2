/*
 * Node class adding no state to SimpleNode; jjtAccept passes itself as this exact type to
 * visitor.visit.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenStatementList extends SimpleNode {
  public JsTokenStatementList(int id) {
    super(id);
  }

  public JsTokenStatementList(JsParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
