/*
 * Stand-in for oracle.xml.parser.v2.XMLNode, the node type of Oracle's XML
 * parser, which cannot be had here.  Every node the stand-in documents build
 * (XMLDocument, XMLElement, XMLAttr, XMLText, XMLCDATA) is one; XPath runs on
 * javax.xml.xpath.
 */
package oracle.xml.parser.v2;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public interface XMLNode extends Node {

  /** The nodes that the XPath selects from this node, in document order. */
  default NodeList selectNodes(String szXPath) throws XSLException {
    return (NodeList) select(szXPath, XPathConstants.NODESET);
  }

  /** The first node that the XPath selects from this node, or null. */
  default Node selectSingleNode(String szXPath) throws XSLException {
    return (Node) select(szXPath, XPathConstants.NODE);
  }

  /** The text of this node: an element's text content, an attribute's value. */
  default String getText() {
    return getTextContent();
  }

  private Object select(String szXPath, QName qnResult) throws XSLException {
    try {
      return XPathFactory.newInstance().newXPath().evaluate(szXPath, this, qnResult);
    } catch (XPathExpressionException e) {
      throw new XSLException(e);
    }
  }
}
