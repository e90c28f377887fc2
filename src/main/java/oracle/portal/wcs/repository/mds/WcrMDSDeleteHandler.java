package oracle.portal.wcs.repository.mds;

import oracle.mds.core.MDSSession;
import oracle.mds.exception.MDSException;
import oracle.portal.wcs.ClippingKey;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

//
// WcrMDSDeleteHandler removes clipping definitions and customizations from
// MDS.  The changes are written when the caller flushes the session.
//
public class WcrMDSDeleteHandler
{
  /**
   * Delete the customizations of a clipping key, if it has any.
   *
   * @param s   MDS session
   * @param key key object
   */
  public static void deleteCustomizations(MDSSession s, ClippingKey key)
    throws MDSException
  {
    String szCustName = WcMDSUtils.getCustClipKeyName(key);
    if (szCustName != null)
      s.deleteMetadataObject(s.getMOReference(szCustName));
  }

  /**
   * Delete the clipping definition of a clipping key, with its clip id
   * mapping and its clip elements.
   *
   * @param s   MDS session
   * @param key key object
   * @throws oracle.mds.core.MetadataNotFoundException if the key has no
   *         clipping definition
   */
  public static void deleteClippingDef(MDSSession s, ClippingKey key)
    throws MDSException
  {
    String szClipKeyName = WcMDSUtils.getClipKeyName(key);
    String szClipId = (String) s.getMetadataObject(szClipKeyName + "/clipId.xml")
                                .getMElement().getAttributeValue("id");

    s.deleteMetadataObject(s.getMOReference(szClipKeyName + "/clipDef.xml"));
    s.deleteMetadataObject(s.getMOReference(szClipKeyName + "/clipId.xml"));
    s.deleteMetadataObject(s.getMOReference("/WCP/CLIP" + szClipId + ".xml"));
    deleteClipElements(WcMDSUtils.getMutableDocument(s, WcMDSUtils.ELEMENT_PATHS_DOC), szClipId);
  }

  /**
   * Removes the clip elements of a clip id from the element paths document.
   */
  static void deleteClipElements(Document doc, String szClipId)
  {
    NodeList nl = doc.getElementsByTagNameNS(WcMDSUtils.WEBCLIPPING_NS, "CLIP" + szClipId);
    for (int i = nl.getLength() - 1; i >= 0; i--)
      nl.item(i).getParentNode().removeChild(nl.item(i));
  }
}
