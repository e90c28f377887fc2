/*
 * Stand-in for oracle.xml.parser.v2.XMLAttr, the attribute of Oracle's XML
 * parser: a xerces attribute that is also an XMLNode, so that an attribute
 * selected by XPath gives its value through getText().
 */
package oracle.xml.parser.v2;

import org.apache.xerces.dom.AttrNSImpl;
import org.apache.xerces.dom.CoreDocumentImpl;

public class XMLAttr extends AttrNSImpl implements XMLNode {

  /** DOM Level 1 attribute: a name only. */
  XMLAttr(CoreDocumentImpl doc, String szName) {
    super(doc, szName);
  }

  XMLAttr(CoreDocumentImpl doc, String szNamespace, String szQName) {
    super(doc, szNamespace, szQName);
  }

  XMLAttr(CoreDocumentImpl doc, String szNamespace, String szQName, String szLocalName) {
    super(doc, szNamespace, szQName, szLocalName);
  }
}
