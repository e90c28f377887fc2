/*
 * Stand-in for oracle.xml.parser.v2.XMLText, the text node of Oracle's XML
 * parser: a xerces text node that is also an XMLNode.
 */
package oracle.xml.parser.v2;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.TextImpl;

public class XMLText extends TextImpl implements XMLNode {

  XMLText(CoreDocumentImpl doc, String szData) {
    super(doc, szData);
  }
}
