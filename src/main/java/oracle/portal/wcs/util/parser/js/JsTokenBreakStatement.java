/*
 * A parse-tree node for break statements; visitors receive it through their overload for this
 * type, with data passed unchanged.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenBreakStatement extends SimpleNode
{
  public JsTokenBreakStatement(int id)
  {
    super(id);
  }

  public JsTokenBreakStatement(JsParser p, int id)
  {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data)
  {
    return visitor.visit(this, data);
  }
}
