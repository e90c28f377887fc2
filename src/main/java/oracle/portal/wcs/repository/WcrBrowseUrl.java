package oracle.portal.wcs.repository;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.portal.wcs.transport.http.DefaultHttpInputContext;
import oracle.portal.wcs.transport.http.HttpInputContext;
import oracle.portal.wcs.util.OrderedHashtable;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.log.Logger;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * WcrBrowseUrl encapsulates information about the browse URLs that
 * must be visited in order to display a web page and extract web
 * clippings.  It wraps an HttpInputContext together with its URL
 * parameters.
 *
 * Unless otherwise noted, passing a null value to any method will
 * cause an exception. 
 */
public class WcrBrowseUrl implements java.io.Serializable {

  /**
   * Constants.
   */
  private static final String URL       = "url";
  private static final String URI       = "uri";
  private static final String METHOD    = "method";
  private static final String ENCODING  = "encoding";
  private static final String AUTH      = "auth";
  private static final String TYPE      = "type";
  private static final String REALM     = "realm";
  private static final String USERNAME  = "username";
  private static final String PASSWORD  = "password";
  
  /** 
   * Instance fields.
   */
  private Hashtable         m_htParameters;
  private HttpInputContext  m_hic;

	/**
	 * Constructor.  Creates a new instance from HttpInputContext.
     *
     * @param hic  http input context.  If null, an exception is thrown.
	 */
  public WcrBrowseUrl(HttpInputContext hic) {
    setHttpInputContext(hic);
  }

  /**
   * Clone.
   *
   * @param wbUrl Param to clone
   */
  protected WcrBrowseUrl(WcrBrowseUrl wbUrl) {
    // Copying the source's context first also writes its customized parameter values into that
    // context, so the copy starts from the values currently in effect.
    setHttpInputContext(new DefaultHttpInputContext(wbUrl.getHttpInputContext()));
    // init() has already filled the table from the copied context. Each copied parameter then
    // replaces the entry of the same name and writes its decoded value back into the new context.
    Enumeration eNum = wbUrl.getParameters();
    while (eNum.hasMoreElements()) {
      WcrUrlParameter wup = (WcrUrlParameter)eNum.nextElement();
      addParameter(new WcrUrlParameter(wup));
    }
  }


  /**
   * Get http input context associated with this object.
   *
   * @return HttpInputContext http input context associated with this object
   *
   */
  HttpInputContext getHttpInputContext() {

    // for each customizable parameter with a value, put that value
    // into the HTTP input context.  Otherwise, the original value
    // in the HTTP input context is kept.
    Enumeration enumParams = m_htParameters.elements();
    // This method changes m_hic on every call. Non-customizable parameters and those with a null
    // value leave the context's existing value in place.
    WcrUrlParameter param;
    while (enumParams != null && enumParams.hasMoreElements()) 
    {
      param = (WcrUrlParameter) enumParams.nextElement();
      if (param.isCustomizable()) {
        if (param.getValue() != null)
          m_hic.addParam(param.getName(), param.getValue());
      }
    }

    return m_hic;
  }


  /**
   * Get URL.
   *
   * @return String URL.
   */
  public String getUrl() {
    return m_hic.getUrl();
  }


  /**
   * Get method.
   *
   * @return String Method used to fetch the HTTP page.
   */
  public String getMethod() {
    return m_hic.getMethod();
  }


  /**
   * Get request encoding.
   *
   * @return String Encoding used for form or query string parameters.
   */
  public String getRequestEncoding() {
    return m_hic.getRequestEncoding();
  }


  /**
   * Get authentication type.
   *
   * @return String Authentication type, or null if it cannot be read.
   *
   */
  public String getAuthType() {
    try {
      // Any exception from the context is treated as "no authentication". exportDef then leaves
      // out the whole auth element.
      return m_hic.getAuthType();
    } catch(Exception e) {
      return null;
    }
  }

  /**
   * Get authentication realm.
   *
   * @return String Authentication realm.
   */
  public String getAuthRealm() {
    return m_hic.getAuthRealm();
  }


  /**
   * Get authentication username.
   *
   * @return String Authentication username.
   */
  public String getAuthUsername() {
    return m_hic.getAuthUsername();
  }


  /**
   * Get authentication password.
   *
   * @return String Authentication password.
   */
  public String getAuthPassword() {
    return m_hic.getAuthPassword();
  }


  /**
   * Set encrypted mode. 
   *
   * @param bEncrypted Indicates whether to set parameters to 
   *                   encrypted mode.
   */
  void setEncrypted(boolean bEncrypted) {
    Enumeration enumParams = getParameters();
    while (enumParams.hasMoreElements()) {
      WcrUrlParameter wup = (WcrUrlParameter) enumParams.nextElement();
      wup.setEncrypted(bEncrypted);
    }
  }


  /**
   * Get all Url parameter objects.
   *
   * @return Enumeration of instance of WcrUrlParameter
   *
   */
  public Enumeration getParameters() {
    return m_htParameters.elements();
  }


  /**
   * Get all parameter names.
   *
   * @return Enumeration of Strings.
   *
   */
  public Enumeration getParameterNames() {
    return m_htParameters.keys();
  }


  /* 
   * Add Parameter
   *
   * @param param URL Parameter
   *
   */
  private void addPrivateParameter(WcrUrlParameter param) {
    m_htParameters.put(param.getName(), param);
  }


  /**
   * Add Parameter.  This also adds the parameter to HttpInputContext.
   *
   * @param param URL Parameter
   *
   */
  public void addParameter(WcrUrlParameter param) {
    addPrivateParameter(param);
    // Hashtable.put replaces any earlier parameter of the same name. The table holds one encoded
    // string per name, but the context receives the decoded, possibly multi-valued form.
    m_hic.addParam(param.getName(), UrlUtil.decodeMultipleParams(param.getName(), param.getValue()));
  }


  /*
   * Add Parameter to the parameter table only.
   *
   * @param szParamName  parameter name
   * @param szParamValue parameter value
   *
   */
  private void addParameter(String szParamName, 
                            String szParamValue) { 
    // This overload adds to the table only. init() uses it because the values already come from
    // m_hic and must not be written back.
    addPrivateParameter(new WcrUrlParameter(szParamName, szParamValue));
  }


  /**
   * Get parameter by name.
   *
   * @param szName Parameter name.
   * @return WcrUrlParameter WcrUrlParameter object.  Null if not
   *                        found.
   *
   */
  public WcrUrlParameter getParameter(String szName) {
    return (WcrUrlParameter) m_htParameters.get(szName);
  }


  /**
   * Override Object.toString() to display debug info.
   *
   * @return description of this object
   *
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("\tWcrBrowseUrl:")
      .append('\n')
      .append("\t\tUrl:      ").append(getUrl())
      .append('\n')
      .append("\t\tMethod:   ").append(getMethod())
      .append('\n')
      .append("\t\tEncoding: ").append(getRequestEncoding())
      .append('\n')
      .append("\t\tParams:   ")
      .append('\n');
    Enumeration eNum = getParameters();
    WcrUrlParameter param;
    while (eNum != null && eNum.hasMoreElements()) {
      param = (WcrUrlParameter) eNum.nextElement();
      sb.append(param.toString());
    }
    return sb.toString();
  }


  /*
   * If o1 == null and o2 == null, this function returns true.
   * If either o1 or o2 == null (not both), this function returns 
   * false.  Otherwise, this function will return o1.equals(o2)
   *
   * @param obj1
   * @param obj2
   * @return boolean
   *
   */
  private static boolean equals(Object obj1, Object obj2) {
    if (obj1 == null && obj2 == null) {
      return true;
    } else if (obj1 == null || obj2 == null) {
      return false;
    }

    boolean bTemp = obj1.equals(obj2);
    if (!bTemp) {
      // A mismatch is reported on standard error; the result is unaffected.
      System.err.println("obj1 = " + obj1 + " while obj2=" + obj2);
    }
    return bTemp; 
  }


  /*
   * Compares two Hashtables of WcrUrlParameters for equality
   *
   * @param ht1 Hashtable
   * @param ht2 Hashtable
   *
   * @return true if all the parameters are equal
   */
  private final static boolean hasSameParams(Hashtable ht1, Hashtable ht2) {
    // With equal sizes, every key of ht1 found with an equal parameter in ht2 means both tables
    // hold the same names. A name missing from ht2 gives null, and equals(param, null) is false.
    boolean bEquals = (ht1.size() == ht2.size());

    // for each parameter in ht1, find the corresponding element in ht2.
    // call equals
    WcrUrlParameter param1, param2;
    for (Enumeration eNum = ht1.elements(); eNum.hasMoreElements(); ) {
      param1 = (WcrUrlParameter) eNum.nextElement();
      param2 = (WcrUrlParameter) ht2.get(param1.getName());
      // &= does not stop at the first mismatch, so every differing pair is printed by
      // equals(Object, Object).
      bEquals &= equals(param1, param2);
    }

    return bEquals;
  }


  /**
   * Determine whether this instance of WcrBrowseUrl equals o.
   *
   * @return boolean Whether object equals o.
   *
   */
  public boolean equals(Object o) {
    if (o == this)
      return true;

    if (!(o instanceof WcrBrowseUrl))
      return false;
    WcrBrowseUrl that = (WcrBrowseUrl)o;

    // compare main members
    return 
      equals(getUrl(),          that.getUrl()) &&
      equals(getMethod(),       that.getMethod()) &&
      equals(getRequestEncoding(),     that.getRequestEncoding()) &&
      equals(getAuthType(),     that.getAuthType()) &&
      equals(getAuthRealm(),    that.getAuthRealm()) &&
      equals(getAuthPassword(), that.getAuthPassword()) &&
      equals(getAuthUsername(), that.getAuthUsername()) &&
      hasSameParams(m_htParameters, that.m_htParameters);
  }

  /**
   * Private methods.
   */
  private void setHttpInputContext(HttpInputContext hic) {
    // Replacing the context always rebuilds the parameter table, so any parameter added earlier is
    // discarded.
    m_hic = hic;
    init();
  }


  /*
   * Initialize.
   */
  private void init() {
    m_htParameters = new OrderedHashtable();
    Enumeration enumParams = m_hic.getParamNames();
    String szParamName;
    while (enumParams != null && enumParams.hasMoreElements())
    {
      szParamName = (String) enumParams.nextElement();

      // Convert all multivalued parameters to a single encoded value
      addParameter(szParamName, UrlUtil.encodeMultipleParams(m_hic.getParam(szParamName)));
    }
  }
  

  /**
   * Export URL definition.
   *
   * @param doc   XML document.
   * @param isEncoded Whether to include encoded.
   *
   * @return The exported URL definition.
   */
  public Element exportDef(Document doc, boolean isEncoded) {
    Element elUrl  = doc.createElementNS("http://xmlns.oracle.com/webclipping", URL);
    Element elAuth = null;
    Element elTemp1 = null, elTemp2 = null; 

    // uri element
    Logger.instance.log("Export <Url>: XML(uri) = " + getUrl());
    elUrl.setAttribute(URI, getUrl());

    // method element
    Logger.instance.log("Export <Url>: XML(method) = " + getMethod());
    elUrl.setAttribute(METHOD, getMethod());

    // encoding element
    Logger.instance.log("Export <Url>: XML(encoding) = " + getRequestEncoding());
    elUrl.setAttribute(ENCODING, getRequestEncoding());

    // auth element
    if (getAuthType() != null) {
      elAuth = doc.createElementNS("http://xmlns.oracle.com/webclipping", AUTH);

      // auth/type 
      Logger.instance.log("Export <Url>: XML(type) = " + getAuthType());
      elAuth.setAttribute(TYPE, getAuthType());

      // auth/realm 
      Logger.instance.log("Export <Url>: XML(realm) = " + getAuthRealm());
      elAuth.setAttribute(REALM, getAuthRealm());

      // auth/username 
      Logger.instance.log("Export <Url>: XML(username) = " + getAuthUsername());
      elAuth.setAttribute(USERNAME, getAuthUsername());

      // auth/password 
      Logger.instance.log("Export <Url>: XML(password) == null = " 
                           + (getAuthPassword() == null));
      elAuth.setAttribute(PASSWORD, getAuthPassword());

      elUrl.appendChild(elAuth);
    }

    // params
    String szParamName;
    WcrUrlParameter param;
    // Parameters are exported in the order the table enumerates its keys.
    for (Enumeration enumParams = getParameterNames(); enumParams.hasMoreElements(); ) {

      szParamName = (String) enumParams.nextElement();
      param = getParameter(szParamName);
      elUrl.appendChild(param.exportDef(doc, isEncoded));
    }

    return elUrl;
  }


  /**
   * Import URL definition.
   *
   * @param el element
   * @param iUrlIndex Url index
   * @param isEncoded Whether param is encoded.
   *
   */
  public static WcrBrowseUrl importDef(Element el, int iUrlIndex, boolean isEncoded) {

    Element     elAuth = null;

    // uri
    Attr attr = el.getAttributeNode(URI);
    // getAttributeNode returns null for a missing attribute, so uri, method and encoding are
    // required. A missing one ends in a NullPointerException.
    String uri = attr.getValue();

    // method
    attr = el.getAttributeNode(METHOD);
    String method = attr.getValue();

    // encoding
    attr = el.getAttributeNode(ENCODING);
    String encoding = attr.getValue();

    // HttpInputContext
    DefaultHttpInputContext hic = new DefaultHttpInputContext(uri, 
                                                              new OrderedHashtable(), 
                                                              new Hashtable(), 
                                                              method);
    hic.setRequestEncoding(encoding);

    // authentication
    NodeList elAuthList 
      = el.getElementsByTagNameNS("http://xmlns.oracle.com/webclipping", AUTH);
    if (elAuthList != null) 
      elAuth = (Element)elAuthList.item(0);
    if (elAuth != null) {

      // type
      attr = elAuth.getAttributeNode(TYPE);
      // Inside an auth element, type, realm, username and password are all required, for the same
      // reason as uri.
      hic.setAuthType(attr.getValue());

      // realm
      attr = elAuth.getAttributeNode(REALM);
      hic.setAuthRealm(attr.getValue());

      // username
      attr = elAuth.getAttributeNode(USERNAME);
      hic.setAuthUsername(attr.getValue());

      // password
      attr = elAuth.getAttributeNode(PASSWORD);
      hic.setAuthPassword(attr.getValue());
    }

    //
    // create WcrBrowseUrl
    //
    WcrBrowseUrl url = new WcrBrowseUrl(hic);

    // param
    NodeList elParmList = el.getElementsByTagNameNS("http://xmlns.oracle.com/webclipping", 
                                                    "param");
    if (elParmList != null) 
      for(int j = 0; j < elParmList.getLength(); j++) {

        // param
        Element elParam = (Element)elParmList.item(j);
        WcrUrlParameter p = WcrUrlParameter.importDef(elParam, isEncoded);

        // Every imported parameter is tagged with the index of the URL that owns it.
        p.setUrlIndex(iUrlIndex);
        // The public addParameter is used so the imported value also reaches the context,
        // replacing any same-name entry taken from it by init().
        url.addParameter(p);
      }

    return url;
  }

  /**
   * Set url index.
   */
  void setUrlIndex(int iIndex) { 
    m_index = iIndex;
  }


  /**
   * Get url index.
   */
  int getUrlIndex() {
    return m_index;
  }


  // index value field for this url
  private int m_index = 0;


  /**
   * Function to determine whether this class implements the specified 
   * XML tag
   *
   * @param tagName tag name to check
   *
   * @return true if this class implements the specified tag
   *
   */
  public static boolean implementsXMLTag(String tagName) {
    // Case-sensitive match against the local tag name "url" only.
    return URL.equals(tagName);
  }

}
