/*
 * Node type that adds nothing to SimpleNode; its jjtAccept hands itself to visitor.visit as this
 * specific class.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenVariableDeclarationList extends SimpleNode {
  public JsTokenVariableDeclarationList(int id) {
    super(id);
  }

  public JsTokenVariableDeclarationList(JsParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
