/*
 * Stand-in for oracle.xml.parser.v2.XMLCDATA, the CDATA section of Oracle's
 * XML parser: a xerces CDATA section that is also an XMLNode.
 */
package oracle.xml.parser.v2;

import org.apache.xerces.dom.CDATASectionImpl;
import org.apache.xerces.dom.CoreDocumentImpl;

public class XMLCDATA extends CDATASectionImpl implements XMLNode {

  XMLCDATA(CoreDocumentImpl doc, String szData) {
    super(doc, szData);
  }
}
