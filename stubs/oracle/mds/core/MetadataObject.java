/*
 * Stand-in for oracle.mds.core.MetadataObject of Oracle Metadata Services: a
 * document read from a session, with the reference it was read under.
 */
package oracle.mds.core;

import oracle.mds.melement.MElement;

import org.w3c.dom.Document;

public class MetadataObject {

  private final MOReference m_ref;
  private final Document m_doc;

  MetadataObject(MOReference ref, Document doc) {
    m_ref = ref;
    m_doc = doc;
  }

  public MOReference getReference() {
    return m_ref;
  }

  public Document getDocument() {
    return m_doc;
  }

  public MElement getMElement() {
    return new MElement(m_doc.getDocumentElement());
  }
}
