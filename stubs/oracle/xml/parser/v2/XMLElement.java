/*
 * Stand-in for oracle.xml.parser.v2.XMLElement, the element of Oracle's XML
 * parser: a xerces element that is also an XMLNode.  It serves both for
 * namespace-aware elements and for DOM Level 1 ones (no local name).
 */
package oracle.xml.parser.v2;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementNSImpl;

public class XMLElement extends ElementNSImpl implements XMLNode {

  /** DOM Level 1 element: a tag name only. */
  XMLElement(CoreDocumentImpl doc, String szTagName) {
    super(doc, szTagName);
  }

  XMLElement(CoreDocumentImpl doc, String szNamespace, String szQName) {
    super(doc, szNamespace, szQName);
  }

  XMLElement(CoreDocumentImpl doc, String szNamespace, String szQName, String szLocalName) {
    super(doc, szNamespace, szQName, szLocalName);
  }
}
