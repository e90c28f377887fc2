package oracle.portal.wcs.repository.mds;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.mds.core.MDSSession;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.exception.MDSException;
import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.repository.ScrapingDef;
import oracle.portal.wcs.repository.WcrUrlParameter;
import oracle.portal.wcs.util.log.Logger;
import oracle.webclipping.data.WcNameValue;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

//
// WcrMDSInsertHandler stores the customizations and the clip elements of
// clipping definitions in MDS.
//
public class WcrMDSInsertHandler
{
  private static final String PARAM     = "param";
  private static final String URL_INDEX = "urlIndex";
  private static final String NAME      = "name";
  private static final String VALUE     = "value";
  private static final String PATH      = "path";

  /**
   * Insert clip customizations: each value replaces the one kept for the same
   * parameter, or is added.
   *
   * @param s        MDS session
   * @param key      key object
   * @param htParams values of the parameters, keyed by WcrUrlParameter.hashUnique
   */
  public static void insertClippingCusts(MDSSession s,
                                         ClippingKey key,
                                         Hashtable htParams)
    throws MDSException
  {
    String szCustName = WcMDSUtils.getCustClipKeyName(key);
    if (szCustName == null) {
      Logger.instance.log("WARNING", "No customizations are kept for the edit defaults <" + key + ">");
      return;
    }

    Document doc;
    try {
      doc = WcMDSUtils.getMutableDocument(s, szCustName);
    } catch (MetadataNotFoundException e) {
      // first customization of this key
      doc = WcMDSUtils.newDocument("customization");
      s.createMetadataObject(szCustName, doc);
    }

    Element elCust = doc.getDocumentElement();
    NodeList nl = elCust.getElementsByTagNameNS(WcMDSUtils.WEBCLIPPING_NS, PARAM);
    Enumeration eNum = htParams.keys();
    while (eNum.hasMoreElements()) {
      String szKey = (String) eNum.nextElement();
      String szUrlIndex = String.valueOf(WcrUrlParameter.getUrlIndex(szKey));
      String szParamName = WcrUrlParameter.getParamName(szKey);

      // the kept param, if any
      Element elParam = null;
      for (int i = 0; elParam == null && i < nl.getLength(); i++) {
        Element el = (Element) nl.item(i);
        if (szUrlIndex.equals(el.getAttribute(URL_INDEX)) && szParamName.equals(el.getAttribute(NAME)))
          elParam = el;
      }
      if (elParam == null) {
        elParam = doc.createElementNS(WcMDSUtils.WEBCLIPPING_NS, PARAM);
        elParam.setAttribute(URL_INDEX, szUrlIndex);
        elParam.setAttribute(NAME, szParamName);
        elCust.appendChild(elParam);
      }
      elParam.setAttribute(VALUE, (String) htParams.get(szKey));
    }
    s.flushChanges();
  }

  /**
   * Insert clip elements: the elements of the clip id kept before are
   * replaced by those of the scraping definition.
   *
   * @param s        MDS session
   * @param szClipId clip id
   * @param sd       scraping definition
   */
  public static void insertClipElements(MDSSession s, String szClipId, ScrapingDef sd)
    throws MDSException
  {
    Document doc = WcMDSUtils.getMutableDocument(s, WcMDSUtils.ELEMENT_PATHS_DOC);
    WcrMDSDeleteHandler.deleteClipElements(doc, szClipId);

    Hashtable htElements = sd.getElementTable();
    Enumeration eNum = htElements.keys();
    while (eNum.hasMoreElements()) {
      String szPath = (String) eNum.nextElement();

      // the element name is the first entry of the value stored for the path
      String szName = (String) ((WcNameValue) htElements.get(szPath)).get(0);

      Logger.instance.log("insertClipElements, xpath = " + szPath
                           + ", name = " + szName);

      Element el = doc.createElementNS(WcMDSUtils.WEBCLIPPING_NS, "CLIP" + szClipId);
      el.setAttribute(NAME, szName);
      el.setAttribute(PATH, szPath);
      doc.getDocumentElement().appendChild(el);
    }
  }
}
