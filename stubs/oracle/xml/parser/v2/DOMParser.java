/*
 * Stand-in for oracle.xml.parser.v2.DOMParser, Oracle's DOM parser: parses
 * namespace-aware through the stand-in JAXP factory, so that the document is
 * an XMLDocument.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.xml.jaxp.JXDocumentBuilderFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DOMParser {

  private XMLDocument m_doc;

  public void parse(InputStream is) throws SAXException, IOException {
    parse(new InputSource(is));
  }

  public void parse(Reader reader) throws SAXException, IOException {
    parse(new InputSource(reader));
  }

  /** The document of the last parse. */
  public XMLDocument getDocument() {
    return m_doc;
  }

  private void parse(InputSource is) throws SAXException, IOException {
    DocumentBuilderFactory dbf = new JXDocumentBuilderFactory();
    dbf.setNamespaceAware(true);
    try {
      // a non-validating parse needs no external DTD
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      m_doc = (XMLDocument) dbf.newDocumentBuilder().parse(is);
    } catch (ParserConfigurationException e) {
      throw new SAXException(e);
    }
  }
}
