/*
 * Stand-in for oracle.mds.core.MDSSession of Oracle Metadata Services (MDS),
 * which cannot be had here.  Only the members that Web Clipping calls.  The
 * documents are XML files under a folder, named by their absolute MDS name
 * ("/WCP/CLIP1.xml" is the file WCP/CLIP1.xml of the folder).  The documents
 * created, deleted or opened for update in a session are kept by the session,
 * seen by its later reads, and written to the folder by flushChanges().
 */
package oracle.mds.core;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.mds.exception.MDSException;
import oracle.mds.exception.UnsupportedUpdateException;
import oracle.mds.naming.ReferenceException;

import org.w3c.dom.Document;

public class MDSSession {

  /** Marks a pending deletion in the table of pending changes. */
  private static final Object DELETED = new Object();

  private final File m_root;

  /** Pending changes: document name to Document, or DELETED. */
  private final Map m_mapPending = new HashMap();

  /**
   * @param szRoot the folder that holds the documents.
   */
  public MDSSession(String szRoot) {
    m_root = new File(szRoot);
  }

  public MetadataObject getMetadataObject(String szName)
    throws MetadataNotFoundException {
    return getMetadataObject(szName, null, null);
  }

  /**
   * Reads a document.  The two last arguments (the customization and the
   * version asked for) mean nothing here: there is one version of each document.
   */
  public synchronized MetadataObject getMetadataObject(String szName, Object oCust, Object oVersion)
    throws MetadataNotFoundException {
    Object o = m_mapPending.get(szName);
    if (o == DELETED) {
      throw new MetadataNotFoundException(szName);
    }
    if (o != null) {
      return new MetadataObject(new MOReference(szName), (Document) o);
    }
    File f = getFile(szName);
    if (!f.isFile()) {
      throw new MetadataNotFoundException(szName);
    }
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setNamespaceAware(true);
      return new MetadataObject(new MOReference(szName), dbf.newDocumentBuilder().parse(f));
    }
    catch (Exception e) {
      throw new MetadataNotFoundException(szName + ": " + e);
    }
  }

  /**
   * @return the reference of a document, stored or not.
   */
  public MOReference getMOReference(String szName) {
    return new MOReference(szName);
  }

  /**
   * Opens a document for update: the session keeps it, and its changes are
   * written by flushChanges().
   */
  public synchronized MetadataObject getMutableMO(MOReference ref)
    throws ReferenceException, UnsupportedUpdateException {
    MetadataObject mo;
    try {
      mo = getMetadataObject(ref.m_szName);
    }
    catch (MetadataNotFoundException e) {
      throw new ReferenceException(e.getMessage());
    }
    File f = getFile(ref.m_szName);
    if (f.exists() && !f.canWrite()) {
      throw new UnsupportedUpdateException(ref.m_szName + " is read only");
    }
    m_mapPending.put(ref.m_szName, mo.getDocument());
    return mo;
  }

  /**
   * Deletes a document; nothing happens if it does not exist.
   */
  public synchronized void deleteMetadataObject(MOReference ref) throws MDSException {
    m_mapPending.put(ref.m_szName, DELETED);
  }

  public synchronized void createMetadataObject(String szName, Document doc) throws MDSException {
    Object o = m_mapPending.get(szName);
    if (o != DELETED && (o != null || getFile(szName).exists())) {
      throw new MDSException(szName + " already exists");
    }
    m_mapPending.put(szName, doc);
  }

  /**
   * Writes the pending changes of the session to the folder.
   */
  public synchronized void flushChanges() throws MDSException {
    Iterator it = m_mapPending.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      File f = getFile((String) entry.getKey());
      if (entry.getValue() == DELETED) {
        f.delete();
      }
      else {
        try {
          f.getParentFile().mkdirs();
          Transformer t = TransformerFactory.newInstance().newTransformer();
          t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
          t.transform(new DOMSource((Document) entry.getValue()), new StreamResult(f));
        }
        catch (Exception e) {
          throw new MDSException("Cannot write " + entry.getKey(), e);
        }
      }
      it.remove();
    }
  }

  private File getFile(String szName) {
    return new File(m_root, szName);
  }
}
