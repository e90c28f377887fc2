/*
 * Stand-in for Oracle's JAXP DocumentBuilderFactory (oracle.xml.jaxp), which
 * Web Clipping ran with as the JVM's provider: xerces' factory, told to build
 * XMLDocument (so XMLElement, XMLAttr, ...) documents, and so do its builders'
 * newDocument() and DOMImplementation.  Registered in
 * META-INF/services/javax.xml.parsers.DocumentBuilderFactory.
 */
package oracle.xml.jaxp;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.validation.Schema;

import oracle.xml.parser.v2.XMLDocument;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.DOMImplementationImpl;
import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class JXDocumentBuilderFactory extends DocumentBuilderFactoryImpl {

  /** Creates documents of the stand-in's class. */
  private static final DOMImplementation ms_impl = new DOMImplementationImpl() {
    protected CoreDocumentImpl createDocument(DocumentType doctype) {
      return new XMLDocument(doctype);
    }
  };

  public JXDocumentBuilderFactory() {
    // the parser makes a document of this class only when it builds the tree at once
    setAttribute("http://apache.org/xml/features/dom/defer-node-expansion", Boolean.FALSE);
    setAttribute("http://apache.org/xml/properties/dom/document-class-name",
                 XMLDocument.class.getName());
  }

  public DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
    final DocumentBuilder db = super.newDocumentBuilder();
    return new DocumentBuilder() {
      public Document parse(InputSource is) throws SAXException, java.io.IOException {
        return db.parse(is);
      }

      public Document newDocument() {
        return new XMLDocument();
      }

      public DOMImplementation getDOMImplementation() {
        return ms_impl;
      }

      public boolean isNamespaceAware() {
        return db.isNamespaceAware();
      }

      public boolean isValidating() {
        return db.isValidating();
      }

      public boolean isXIncludeAware() {
        return db.isXIncludeAware();
      }

      public Schema getSchema() {
        return db.getSchema();
      }

      public void setEntityResolver(EntityResolver er) {
        db.setEntityResolver(er);
      }

      public void setErrorHandler(ErrorHandler eh) {
        db.setErrorHandler(eh);
      }

      public void reset() {
        db.reset();
      }
    };
  }
}
