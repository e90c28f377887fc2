/*
 * Stand-in for oracle.xml.parser.v2.XMLDocument, the document of Oracle's XML
 * parser: a xerces document whose factory methods build the stand-in nodes,
 * so that every element, attribute and text in it is an XMLNode.
 */
package oracle.xml.parser.v2;

import java.io.OutputStream;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.DOMException;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;

public class XMLDocument extends DocumentImpl implements XMLNode {

  /** The parser builds its documents through this one. */
  public XMLDocument() {
    super();
  }

  public XMLDocument(DocumentType doctype) {
    super(doctype);
  }

  /** Writes the document as XML to the stream. */
  public void print(OutputStream os) {
    DOMImplementationLS dil = (DOMImplementationLS) getImplementation();
    LSOutput lsOut = dil.createLSOutput();
    lsOut.setByteStream(os);
    dil.createLSSerializer().write(this, lsOut);
  }

  public Element createElement(String szTagName) throws DOMException {
    checkName(szTagName);
    return new XMLElement(this, szTagName);
  }

  public Element createElementNS(String szNamespace, String szQName) throws DOMException {
    return new XMLElement(this, szNamespace, szQName);
  }

  public Element createElementNS(String szNamespace, String szQName, String szLocalName)
      throws DOMException {
    return new XMLElement(this, szNamespace, szQName, szLocalName);
  }

  public Attr createAttribute(String szName) throws DOMException {
    checkName(szName);
    return new XMLAttr(this, szName);
  }

  public Attr createAttributeNS(String szNamespace, String szQName) throws DOMException {
    return new XMLAttr(this, szNamespace, szQName);
  }

  public Attr createAttributeNS(String szNamespace, String szQName, String szLocalName)
      throws DOMException {
    return new XMLAttr(this, szNamespace, szQName, szLocalName);
  }

  public Text createTextNode(String szData) {
    return new XMLText(this, szData);
  }

  public CDATASection createCDATASection(String szData) throws DOMException {
    return new XMLCDATA(this, szData);
  }

  /** A DOM Level 1 name must be an XML name, as in xerces' own factory methods. */
  private void checkName(String szName) {
    if (errorChecking && !isXMLName(szName, "1.1".equals(getXmlVersion()))) {
      throw new DOMException(DOMException.INVALID_CHARACTER_ERR, szName);
    }
  }
}
