/*
 * A parse-tree node for composite references; jjtAccept hands this node and data to the matching
 * visitor overload.
 */
package oracle.portal.wcs.util.parser.js;

public class JsTokenCompositeReference extends SimpleNode
{
  public JsTokenCompositeReference(int id)
  {
    super(id);
  }

  public JsTokenCompositeReference(JsParser p, int id)
  {
    super(p, id);
  }

  public Object jjtAccept(JsParserVisitor visitor, Object data)
  {
    return visitor.visit(this, data);
  }
}
