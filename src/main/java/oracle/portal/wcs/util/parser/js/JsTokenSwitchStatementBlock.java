/*
 * Node type whose only change from SimpleNode is a jjtAccept that passes itself as this exact
 * class.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenSwitchStatementBlock extends SimpleNode {
  public JsTokenSwitchStatementBlock(int id) {
    super(id);
  }

  public JsTokenSwitchStatementBlock(JsParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

}
