package oracle.portal.wcs.repository.mds;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.mds.core.MDSSession;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.exception.MDSException;
import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.repository.WcrUrlParameter;
import oracle.portal.wcs.util.RenderTypeUtil;
import oracle.portal.wcs.util.SecurityUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Clipping repository update operations on the clipping definition documents
 * in MDS, as exported by ClippingDef.exportDef(true).
 * @see WcMDSUtils
 */
public class WcrMDSUpdateHandler
{
/**
  * Updates the path and signature of the Clipping Definition of the key.
  * @param s MDS session
  * @param key Clipping Identifier of the ClippingDef that is to be updated
  * @param szPath The path to the location of the ClippingDef
  * @param szSignature The digital signature of the clipping def at updation time
  * @throws MDSException */
public static void updateClippingDefLocator(
    MDSSession          s,
    ClippingKey         key,
    String              szPath,
    String              szSignature)
  throws MDSException
{
  Document doc = getClipDefDocument(s, key);
  Element root = doc.getDocumentElement();
  setTagValue(root, ClippingDef.PATH, szPath, true);
  setTagValue(getChild(root, ClippingDef.SIGNATURE), ClippingDef.DIGEST, SecurityUtil.encrypt(szSignature), true);
  s.flushChanges();
}  // updateClippingDefLocator

/**
 * Updates the Definition Properties of the ClippingDef of the key
 * @param s MDS session
 * @param key Clipping Identifier of the ClippingDef that is to be updated
 * @param szTitle Title of the clipping
 * @param szDesc Description of the clipping
 * @param iTimeout Timeout of the clipping - used during fetching
 * @param iMaxTries The maximum number of tries while fetching the clipping before giving up
 * @param iExpiration Clip Expiration
 * @param iRenderType Render type of the clipping
 * @throws MDSException
 */
public static void updateClippingDefProperties(
    MDSSession          s,
    ClippingKey         key,
    String              szTitle,
    String              szDesc,
    int                 iTimeout,
    int                 iMaxTries,
    int                 iExpiration,
    int                 iRenderType)
  throws MDSException
{
  Document doc = getClipDefDocument(s, key);
  Element root = doc.getDocumentElement();
  setTagValue(root, ClippingDef.DESCRIPTION, szDesc, true);
  setTagValue(root, ClippingDef.TITLE, szTitle, true);
  setTagValue(root, ClippingDef.TIMEOUT, String.valueOf(iTimeout), false);
  setTagValue(root, ClippingDef.MAX_TRIES, String.valueOf(iMaxTries), false);
  setTagValue(root, ClippingDef.EXPIRATION, String.valueOf(iExpiration), false);
  setTagValue(root, ClippingDef.URL_REWRITING, RenderTypeUtil.getRenderType(iRenderType), false);
  s.flushChanges();
}  // updateClippingDefProperties

/**
 * Updates the default values of the URL Parameters of a Clipping Definition
 * @param s MDS session
 * @param szDocName name of the clipping definition document
 * @param htUpdate Table of the encoded parameter updates, keyed by URL index
 * @throws MDSException
 */
public static void updateDefUrlParameters(
    MDSSession          s,
    String              szDocName,
    Hashtable           htUpdate)
  throws MDSException
{
  Document doc = WcMDSUtils.getMutableDocument(s, szDocName);
  NodeList nlUrls = doc.getElementsByTagNameNS(WcMDSUtils.WEBCLIPPING_NS, "url");

  Enumeration enumUpdates = htUpdate.keys();
  while (enumUpdates.hasMoreElements())
  {
    String szUrlIndex = (String) enumUpdates.nextElement();
    Element elUrl = (Element) nlUrls.item(Integer.parseInt(szUrlIndex));
    Vector<WcrUrlParameter> changes = WcrUrlParameter.parseParamUpdateString((String) htUpdate.get(szUrlIndex));
    Enumeration eNum = changes.elements();
    while (eNum.hasMoreElements())
    {
      WcrUrlParameter paramUpdate = (WcrUrlParameter) eNum.nextElement();
      NodeList nlParams = elUrl.getElementsByTagNameNS(WcMDSUtils.WEBCLIPPING_NS, "param");
      for (int i = 0; i < nlParams.getLength(); i++)
      {
        Element elParam = (Element) nlParams.item(i);
        if (paramUpdate.getName().equals(elParam.getAttribute("name")))
        {
          // the kept usage and encryption stay, the rest is updated
          WcrUrlParameter param = WcrUrlParameter.importDef(elParam, true);
          param.setDefValue(paramUpdate.getDefValue());
          param.setCustomizable(paramUpdate.getCustomizable());
          param.setUserFriendlyName(paramUpdate.getUserFriendlyName());
          elUrl.replaceChild(param.exportDef(doc, true), elParam);
        }
      }
    }
  }
  s.flushChanges();
}  // updateDefUrlParameters

/**
 * @return the clipping definition document of the key: the user's own, else
 * the edit defaults', as the repository looks it up.
 */
private static Document getClipDefDocument(MDSSession s, ClippingKey key)
  throws MDSException
{
  try
  {
    return WcMDSUtils.getMutableDocument(s, WcMDSUtils.getClipKeyName(key) + "/clipDef.xml");
  }
  catch (MetadataNotFoundException e)
  {
    return WcMDSUtils.getMutableDocument(s, WcMDSUtils.getDefaultClipKeyName(key) + "/clipDef.xml");
  }
}

private static Element getChild(Element parent, String szTag)
{
  return (Element) parent.getElementsByTagNameNS(WcMDSUtils.WEBCLIPPING_NS, szTag).item(0);
}

/**
 * Replaces the content of the first element of that tag under the parent
 * with the value, trimmed, as text or CDATA.
 */
private static void setTagValue(Element parent, String szTag, String szValue, boolean bCData)
{
  Element el = getChild(parent, szTag);
  Document doc = el.getOwnerDocument();
  while (el.hasChildNodes())
    el.removeChild(el.getFirstChild());
  szValue = (szValue == null) ? "" : szValue.trim();
  el.appendChild(bCData ? (Node) doc.createCDATASection(szValue) : doc.createTextNode(szValue));
}

}
