package oracle.portal.wcs.repository.mds;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.mds.core.MDSSession;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.MetadataObject;
import oracle.mds.exception.MDSException;
import oracle.mds.exception.UnsupportedUpdateException;
import oracle.mds.naming.ReferenceException;
import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.DefaultClippingKey;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.util.SecurityUtil;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.log.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Names and shared documents of the Web Clipping repository in MDS.
 * <p>
 * The documents of a clipping key are kept in the folder
 * <code>/WCP/&lt;provider&gt;/&lt;portlet&gt;/&lt;instance&gt;/&lt;user&gt;</code>
 * (each id URL encoded): <code>clipDef.xml</code>, <code>clipId.xml</code> and,
 * for a user, the customizations <code>cust.xml</code>.  The repository wide
 * documents are <code>/WCP/obfuscation.xml</code> (the obfuscation key),
 * <code>/WCP/sequences.xml</code> (the last value of each sequence) and
 * <code>/WCP/elementPaths.xml</code>; they are created with the first key.
 */
public class WcMDSUtils
{
  static final String WEBCLIPPING_NS = ClippingDef.NAME_SPACE_URI;

  private static final String REPOSITORY_ROOT   = "/WCP/";
  private static final String OBFUSCATION_DOC   = "/WCP/obfuscation.xml";
  private static final String SEQUENCES_DOC     = "/WCP/sequences.xml";
  static final String ELEMENT_PATHS_DOC         = "/WCP/elementPaths.xml";
  private static final String CUST_DOC          = "/cust.xml";

  private static final String KEY               = "key";
  private static final int    KEY_LENGTH        = 24;

  // stands for an empty id, as the URL encoding never gives a lone "%"
  private static final String EMPTY_ID          = "%";

  /**
   * @return the name of the folder of the clipping key.
   */
  public static String getClipKeyName(ClippingKey key)
  {
    return getClipKeyName(key, key.getPortalUserId());
  }

  /**
   * @return the name of the folder of the edit defaults of the clipping key,
   * where a lookup goes when the user has no clipping of his own.
   */
  public static String getDefaultClipKeyName(ClippingKey key)
  {
    return getClipKeyName(key, DefaultClippingKey.WCR_DEFAULT_USER);
  }

  /**
   * @return the name of the customizations document of the clipping key, or
   * null for the edit defaults, which are not customized.
   */
  public static String getCustClipKeyName(ClippingKey key)
  {
    return key.isEditDefault() ? null : getClipKeyName(key) + CUST_DOC;
  }

  private static String getClipKeyName(ClippingKey key, String szUser)
  {
    return new StringBuffer(REPOSITORY_ROOT)
      .append(encodeId(key.getProviderId())).append('/')
      .append(encodeId(key.getPortletId())).append('/')
      .append(encodeId(key.getPortletInstanceName())).append('/')
      .append(encodeId(szUser)).toString();
  }

  private static String encodeId(String szId)
  {
    return szId.length() == 0 ? EMPTY_ID : UrlUtil.urlEncode(szId, "UTF-8");
  }

  /**
   * Returns the obfuscation key of the repository, which is kept encrypted.
   * The repository documents are created when there is no key yet.
   */
  public static String getObfuscationKey(MDSSession s)
    throws ReferenceException, MetadataNotFoundException, UnsupportedUpdateException
  {
    MetadataObject mo = null;
    try
    {
      mo = s.getMetadataObject(OBFUSCATION_DOC);
    }
    catch (MetadataNotFoundException e)
    {
      createRepository(s);
      mo = s.getMetadataObject(OBFUSCATION_DOC);
    }
    return SecurityUtil.decrypt((String) mo.getMElement().getAttributeValue(KEY));
  }

  /**
   * Creates the repository wide documents with a new random obfuscation key.
   * A failure is logged: the key is then still missing.
   */
  private static void createRepository(MDSSession s)
  {
    Logger.instance.log("WARNING", "Creating the Web Clipping repository in MDS");
    try
    {
      byte[] arrKey = new byte[KEY_LENGTH];
      new SecureRandom().nextBytes(arrKey);
      Document doc = newDocument("obfuscation");
      doc.getDocumentElement().setAttribute(KEY, SecurityUtil.encrypt(new String(arrKey, "ISO-8859-1")));
      s.createMetadataObject(OBFUSCATION_DOC, doc);
      s.createMetadataObject(SEQUENCES_DOC, newDocument("sequences"));
      s.createMetadataObject(ELEMENT_PATHS_DOC, newDocument("elementPaths"));
      s.flushChanges();
    }
    catch (MDSException e)
    {
      Logger.instance.log(e);
    }
    catch (UnsupportedEncodingException e)
    {
      Logger.instance.log(e);
    }
  }

  /**
   * @return the next value of the named sequence, from 1 on.
   */
  public static int getSeqNextVal(MDSSession s, String szSeqName) throws MDSException
  {
    synchronized (s)
    {
      Element el = getMutableDocument(s, SEQUENCES_DOC).getDocumentElement();
      String szVal = el.getAttribute(szSeqName);
      int iVal = (szVal.length() == 0) ? 1 : Integer.parseInt(szVal) + 1;
      el.setAttribute(szSeqName, String.valueOf(iVal));
      s.flushChanges();
      return iVal;
    }
  }

  /**
   * @return the document of that name, opened for update.
   */
  static Document getMutableDocument(MDSSession s, String szName) throws MDSException
  {
    MetadataObject mo = s.getMetadataObject(szName);
    return s.getMutableMO(mo.getReference()).getDocument();
  }

  /**
   * @return a new document with a top element of that name, in the Web
   * Clipping name space.
   */
  static Document newDocument(String szRootName)
  {
    try
    {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setNamespaceAware(true);
      Document doc = dbf.newDocumentBuilder().newDocument();
      doc.appendChild(doc.createElementNS(WEBCLIPPING_NS, szRootName));
      return doc;
    }
    catch (ParserConfigurationException e)
    {
      throw new IllegalStateException(e.toString());
    }
  }
}
