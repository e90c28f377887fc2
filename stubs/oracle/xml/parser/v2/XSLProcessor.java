/*
 * Stand-in for oracle.xml.parser.v2.XSLProcessor, Oracle's XSLT processor;
 * hands on to javax.xml.transform.
 */
package oracle.xml.parser.v2;

import java.io.PrintWriter;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class XSLProcessor {

  /** Compiles a stylesheet given as a (namespace-aware) document. */
  public XSLStylesheet newXSLStylesheet(XMLDocument docXsl) throws XSLException {
    try {
      return new XSLStylesheet(TransformerFactory.newInstance().newTemplates(new DOMSource(docXsl)));
    } catch (TransformerException e) {
      throw new XSLException(e);
    }
  }

  /** Transforms the document with the stylesheet and writes the result. */
  public void processXSL(XSLStylesheet xsl, XMLDocument doc, PrintWriter pw) throws XSLException {
    try {
      xsl.m_templates.newTransformer().transform(new DOMSource(doc), new StreamResult(pw));
    } catch (TransformerException e) {
      throw new XSLException(e);
    }
  }
}
