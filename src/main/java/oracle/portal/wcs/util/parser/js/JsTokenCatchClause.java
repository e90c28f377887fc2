/*
 * A parse-tree node for catch clauses; the constructors only forward to SimpleNode, and jjtAccept
 * dispatches to the visitor.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenCatchClause extends SimpleNode
{
  public JsTokenCatchClause(int id)
  {
    super(id);
  }

  public JsTokenCatchClause(JsParser p, int id)
  {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data)
  {
    return visitor.visit(this, data);
  }
}
