package oracle.portal.wcs.client;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import oracle.portal.provider.v2.PortletDefinition;
import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.common.WcExternalPrincipal;
import oracle.portal.wcs.engine.WcProviderEngine;
import oracle.portal.wcs.provider.WcPortletDefinition;
import oracle.portal.wcs.provider.WcProviderUtils;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.repository.NoClipDefFoundException;
import oracle.portal.wcs.repository.WcRepository;
import oracle.portal.wcs.repository.WcrBrowseUrl;
import oracle.portal.wcs.repository.WcrUrlParameter;
import oracle.portal.wcs.transport.http.HttpUrlParameter;
import oracle.portal.wcs.util.RenderTypeUtil;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.log.Logger;

/**
 * <p>Functionality for 'Edit' (editClip, editPage, editDefaults) browser 
 * controller pages</p>
 */
public class ProviderEditJsp 
  extends ProviderJsp 
  implements TrackingConstants, BridgeConstants, ClientMessagesConstants
{
  /**
   * Used as the cache expiration when the clipping definition has none (-1) and the
   * "wcs.provider.cache.expiration" property is missing or not a valid integer.
   */
  protected static final int DEFAULT_EXPIRATION = 30;
  
  public static ProviderEditJsp getProviderEditInstance()
  {
    return ms_self;
  }
  /**
   * Created eagerly when the class loads; getProviderEditInstance always returns this one shared
   * instance.
   */
  private static ProviderEditJsp ms_self = new ProviderEditJsp();
  
  protected ProviderEditJsp()
  {
  }

  /**
   * Determines if the specified attribute will shows up on the customization 
   * page.  Note: Derived class uses this method to alter the list.
   * 
   * @param szAttributeName name of the specific clipping attribute
   * @return true if specified attribute is supported
   */
  protected boolean isAttributeSupported(String szAttributeName)
  {
    // getClippingAttributes checks only expiration and render type against this list; title,
    // description and timeout are always returned whatever this says.
    return "_orawcs_clipTitle".equals(szAttributeName) || 
      "_orawcs_clipDescription".equals(szAttributeName) || 
      "_orawcs_clipTimeout".equals(szAttributeName) ||
      "_orawcs_clipExpiration".equals(szAttributeName) ||
      "_orawcs_clipRenderType".equals(szAttributeName);
  }
  
  /**
   * Retrieves the specified list of clipping related attributes
   * 
   * @param rc current client request context
   * @return list of http parameters 
   */
  public HttpUrlParameter[] getClippingAttributes(WcProviderRequestContext rc)
  {
    boolean bIsEditDefault = rc.isEditDefault();
    ClippingDef cdef = null;
    try
    {
       // A missing definition and a null definition both give an empty array, so callers never get
       // null.
       cdef = rc.getClippingDef();
    }
    catch (NoClipDefFoundException e)
    {
       // no clipping definition yet, so there are no attributes to show
       return new HttpUrlParameter[0];
    }
    
    if (cdef == null)
    {
      return new HttpUrlParameter[0];
    }

    // retrieve clipping def values
    String szTitle = cdef.getTitle();
    // A pending definition always shows the placeholder description instead of the stored one.
    String szDesc = (cdef.isPending() ? "New Desc" : cdef.getDescription());
    // Integer division truncates, e.g. 45500 ms becomes 45 s; saveProperties multiplies by 1000 on
    // the way back, so 45500 is saved as 45000.
    int iTimeout = (cdef.getTimeout()/1000);

    // timeout is kept in milliseconds in the repository and shown in seconds
    
    // ensuring timeout not greater than portlet definition timeout
    PortletDefinition pd =  getWcPortletDef(rc);
    if (pd != null)
    {
      // The shown value never exceeds the portlet definition timeout, e.g. a 60 s clip under a 30
      // s portlet shows 30.
      iTimeout = Math.min(iTimeout, pd.getTimeout());
    }

    // setting up default params
    int iNumAttributes = 3;  // 1st count
    
    //Cache expiration (if supported)
    int iExpiration = cdef.getExpiration();
    // Title, description and timeout account for the starting count of 3; each optional attribute
    // adds one slot.
    if (isAttributeSupported("_orawcs_clipExpiration")) {
      iNumAttributes++;
      // -1 means no expiration is set. An unparseable property value leaves the default of 30 in
      // place.
      if ( iExpiration == -1 ) {
        iExpiration = DEFAULT_EXPIRATION;
        String szExpiration = ApplicationContext.getInstance().getProperty(
                                  "wcs.provider.cache.expiration");
        if (szExpiration != null)
        {
          try
          {
            iExpiration = Integer.parseInt(szExpiration);
          }
          catch (NumberFormatException ex)
          {
          }
        }
      }
    }

    // checking out render type
    Logger.instance.log("==> CDEF render type = " + cdef.getRenderType());
    // This condition must match the one guarding the render type assignment below, or the array
    // gets a null slot or overflows.
    if (isAttributeSupported("_orawcs_clipRenderType") && bIsEditDefault)
    {
      iNumAttributes++;
    }
    
    // Now setting parameters 
    int iParamCounter = 0;
    // Fill order is render type (if present), title, description, timeout, then expiration (if
    // present).
    HttpUrlParameter[] params = new HttpUrlParameter[iNumAttributes];
    Locale locale = rc.getLocale();
    if ((isAttributeSupported("_orawcs_clipRenderType") && bIsEditDefault))
    {
      WcExternalPrincipal ep = rc.getExternalPrincipal();
      boolean bSSOEnabled = (ep != null && ep.isSSOEnabled());
      // The offered render types depend on whether the external principal has SSO enabled; no
      // principal counts as not enabled.
      String[] szRenderTypes = RenderTypeUtil.getRenderTypeList(cdef.getRenderType(), bSSOEnabled);      
      String[] szLocalizedRenderTypes = RenderTypeUtil.getLocalizedRenderTypeList(szRenderTypes,locale);
      
      params[iParamCounter++] = new HttpUrlParameter(
            "_orawcs_clipRenderType",
            szRenderTypes, // value
            szLocalizedRenderTypes, //text/label
            getLabel(locale, "URL_REWRITING_LABEL"));  //description
    }
    
    params[iParamCounter++] = new HttpUrlParameter("_orawcs_clipTitle", 
                                                   (szTitle == null ? "New Title" : szTitle),
                                                   getLabel(locale, "PROVIDER_EDIT_PORTLET_TITLE"));
    params[iParamCounter++] = new HttpUrlParameter(
          "_orawcs_clipDescription", 
          szDesc, 
          getLabel(locale, "PROVIDER_EDIT_PORTLET_DESCRIPTION"));
    params[iParamCounter++] = new HttpUrlParameter(
          "_orawcs_clipTimeout", 
          String.valueOf(iTimeout), 
          getLabel(locale, "PROVIDER_EDIT_PORTLET_TIMEOUT"));
    if (isAttributeSupported("_orawcs_clipExpiration")) {
      params[iParamCounter++] = new HttpUrlParameter(
          "_orawcs_clipExpiration", 
          String.valueOf(iExpiration), 
          getLabel(locale, "PROVIDER_EDIT_PORTLET_EXPIRATION"));
    }
    return params;
  }
  
  /**
   * Retrieves the label matching the specified constant key in specified locale
   */
  protected final String getLabel(Locale locale, String szLabelConstant)
  {
    return ClientMessagesUtil.getMessage(locale,szLabelConstant);
  }
  
  /** 
   * Retrieves the standard set of parameters required by WCS Studio.  This is
   * the base list of parameters which may be augmented as desired.
   * 
   * @param rc current client request context
   * @return studio parameters for the current request context
   */ 
  public final Properties getStudioParams(WcProviderRequestContext rc)
  {
    Properties props = new Properties();

    // the ExtApp key is the extern app object serialized.
    String szExtApp = getSerializedExtApp(rc);
    if (szExtApp != null)
    {
      // Properties rejects null values, so the entry is skipped when there is no external
      // application. Every value set below must likewise be non-null.
      props.put("_orawcs_extapp", szExtApp);
    }    
    props.setProperty(
      "_orawcs_locale", 
      rc.getLocale().toString());
    props.setProperty(
      "_orawcs_subscriber", 
      rc.getPortletRenderRequest().getUser().getName());
    props.setProperty(
      "_orawcs_editPageUrl", 
      rc.getRemoteUri());
    // Always sent as an empty value.
    props.setProperty(
      "_orawcs_removeBinding", 
      "");
    props.setProperty(
      "_orawcs_isEditDefault", 
      String.valueOf(rc.isEditDefault()));
    props.setProperty("_orawcs_action", "browse");
    props.setProperty("_orawcs_cancelAction",String.valueOf(false));
    props.setProperty("_orawcs_okAction",String.valueOf(false));
    ClippingKey ck =  rc.getClippingKey();
    props.setProperty("_orawcs_providerId",ck.getProviderId());
    props.setProperty("_orawcs_portletId",String.valueOf(ck.getPortletId()));
    props.setProperty("_orawcs_portletInstanceId"
           ,ck.getPortletInstanceName());
    props.setProperty("_orawcs_userId",ck.getPortalUserId());
    
    return props;
  }

  /**
   * Retrieves the xml set of named parameters and their associated values for 
   * the externapp param.  
   * 
   * @param rc current client request context
   * @return xml properties for the binding specific external application
   */
  protected final Properties getExtAppParams(WcProviderRequestContext rc)
  {
      return WcProviderUtils.getExtAppParams(rc.getPortletRenderRequest());
  }

  /**
   * Retrieves the external application associated with the given
   * portletRenderRequest. 
   * @param rc current client request context 
   * @return serialized external application definition
   */
  protected final String getSerializedExtApp( WcProviderRequestContext rc )
  {
    return  WcProviderUtils.getSerializedExtApp(rc.getPortletRenderRequest())  ;
  }

  /**
   * Retrieves the Studio proxy page in the wcs studio directory
   * associated with the current portal configuration
   * 
   * @param request http servlet request - method call from JSP
   * @return url of the wcs studio page
   */
  public final String studioLink( HttpServletRequest request )
  {
    // Cuts the servlet path before the last "wcprovider", e.g. "/x/wcprovider/jsp/edit.jsp" gives
    // "/x/". Without "wcprovider" in the path, substring throws StringIndexOutOfBoundsException.
    String szServletPathRoot = request.getServletPath();
    szServletPathRoot = szServletPathRoot.substring(0, 
                                                    szServletPathRoot.lastIndexOf("wcprovider"));

    StringBuffer sb = new StringBuffer()
                        .append(request.getScheme()).append("://")
                        .append(request.getServerName()).append(':')
                        .append(request.getServerPort())
                        .append(request.getContextPath())
                        .append(szServletPathRoot)
                        .append("wcstudio/jsp/").append("wcs.jsp");
    return sb.toString();
  }

  /**
   * Retrieves the wcs studio javascripts in the wcprovider jsp directory
   * 
   * @param request http servlet request
   * @return wcs studio javascript page
   */
  public String javascriptLink( HttpServletRequest request )
  {
    String szServletPathRoot = request.getServletPath();
    // Same path cut as studioLink; the path must contain "wcprovider".
    szServletPathRoot = szServletPathRoot.substring(0, 
                                                    szServletPathRoot.lastIndexOf("wcprovider"));

    
    StringBuffer sb = new StringBuffer()
                        .append(request.getScheme()).append("://")
                        .append(request.getServerName()).append(':')
                        .append(request.getServerPort())
                        .append(request.getContextPath())
                        .append(szServletPathRoot)
                        .append("wcprovider/jsp/")
                        .append("editPage.js");
    return sb.toString();
  }
  
  /**
   * Only a default value containing '&' (a simplified-form value) is customizable; a null
   * parameter or null default is not.
   */
  private final boolean isParamValueCustomizable( WcrUrlParameter param)
  {
    // all URL parameters are not customizable unless there is a default 
    // defined and the default is a simplified-form.
    return (param != null && 
      param.getDefValue() !=null && 
      param.getDefValue().indexOf("&")>=0);
  }

  private final boolean isParamNameCustomizable( WcrUrlParameter param)
  {
      // Always true, so isParameterCustomizable depends only on the value check.
      return true;
  }
  
  public final boolean isParameterCustomizable(WcrUrlParameter param)
  {
    return isParamNameCustomizable(param) && isParamValueCustomizable(param);
  }
  
  public final String getStartingUrl(WcProviderRequestContext rc)
  {    
    ClippingDef cdef = null;
    try
    {
       cdef = rc.getClippingDef();
    }
    catch (NoClipDefFoundException e)
    {
       // no clipping definition yet; cdef stays null and the
       // external application supplies the starting url
    }
    String szStartingUrl;
    
    // retrieve the starting url from the clipping definition, and if
    // empty or a dummy-uri, then grab it from the external application
    szStartingUrl = getStartingUrlFromClippingDef(cdef); 
    if (szStartingUrl == null || szStartingUrl.equals("http://sso.effective.uri"))
    {
      szStartingUrl = getStartingUrlFromExtApp(rc);
    }
    
    return szStartingUrl;   
  }

  /**
   * Retrieves the effective Uri (as a simplified-form). The effective uri is determined
   * by the first browse uri in the clipping definition.
   * Note: may return null if there is a problem parsing the clipping def.
   * 
   * @param cdef clipping definition
   * @return effective uri (simplified form) or null if parsing error occurred.
   */
  protected final String getStartingUrlFromClippingDef(ClippingDef cdef) 
  {
    String szUrlLocation = null;
    try
    {
      // Only the first browse url is used. Any failure, such as an empty enumeration, is logged
      // and gives null.
      if (cdef != null)
      {
        Enumeration eNum = cdef.getBrowseUrls();
        WcrBrowseUrl bUrl =(WcrBrowseUrl) eNum.nextElement();
        if (bUrl!=null)
        {
          Enumeration enumParams = bUrl.getParameters();  
          String szUri = bUrl.getUrl();
          // A url without parameters is returned as stored; otherwise it is converted to
          // simplified form.
          if (!enumParams.hasMoreElements())
          {
            szUrlLocation = szUri;
          }
          else
          {
            szUrlLocation = UrlUtil.toSimplifiedForm(szUri);
          }
        }
      }      
    }
    catch (Exception e)
    {
      Logger.instance.log("DEBUG", e);
    }
    return szUrlLocation;
  }
  
  private final String getStartingUrlFromExtApp(WcProviderRequestContext rc)
  {
    return WcProviderUtils.getStartingUrlFromExtApp(rc.getPortletRenderRequest());
  }
  
  protected WcPortletDefinition getWcPortletDef(WcProviderRequestContext rc)
  {
    PortletRenderRequest prr = rc.getPortletRenderRequest();
    // Null when there is no render request; the cast assumes the definition is a
    // WcPortletDefinition.
    return prr == null ? null : (WcPortletDefinition)prr.getPortletDefinition();    
  }
  
  public final boolean saveProperties(WcProviderRequestContext rc) throws WcException
  {
    WcProviderEngine.getInstance();
    WcRepository wcr = WcProviderEngine.getRepository();
    
    // save any submitted proxy credentials
    Hashtable htParams = rc.getInputParams();
    // Proxy credentials are saved first, so they persist even if a later step returns early or
    // throws.
    boolean bModified = StudioJsp.saveProxyCredentials(htParams);
    
    Hashtable htCustomizable = rc.getCustomizableParameters();
    Logger.instance.log("htCustomizable is = " +  htCustomizable.toString());
    // Saving customizations returns true at once; edit-default url changes and clip attribute
    // updates are skipped on that request.
    if (!htCustomizable.isEmpty())
    {
      try
      {
        // we are saving customizable parameters
        WcPortletDefinition pd =  getWcPortletDef(rc);
        // Keys are translated by the portlet definition before repository writes; this needs a
        // render request with a portlet definition.
        ClippingKey ck = pd.translateClippingKey(rc.getClippingKey());
        wcr.insertClippingCusts(ck,htCustomizable);
        return true;
      }
      catch( SQLException sqle)
      {
        // SQL failures are wrapped as "WCS-300".
        throw new WcException("WCS-300", sqle);
      }
    }

    // in editdefaults mode, we are working with the default definition.
    if (rc.isEditDefault())
    {
      Hashtable htDefUrlChanges = new Hashtable();
      Enumeration enumParams = rc.getParametersWithPrefix("URLSubmit");
      while (enumParams.hasMoreElements())
      {
        String szParamName = (String)enumParams.nextElement();
        // The index is the text after the prefix, e.g. "URLSubmit3" maps to "3".
        String szIndex = szParamName.substring("URLSubmit".length());
        String szParamValue = rc.getParameter(szParamName);
        htDefUrlChanges.put(szIndex, szParamValue);
      }
      if (!htDefUrlChanges.isEmpty())
      {
        try
        {
          wcr.updateDefUrlParameters(rc.getClippingKey(), htDefUrlChanges);
        }
        catch (SQLException sqle)
        {
          throw new WcException("WCS-300", sqle);
        }
      }
    }
    
    WcProviderRequestContext.ClipAttrs ca = rc.getClipAttrs();
    // Attributes are written only when they differ from the current definition; otherwise the
    // result is whether proxy credentials changed.
    if (ca.updated(rc.getClippingDef()))
    {
      // we are updating the clipping definition properties
      try
      {
        Logger.instance.log("ERROR", "##### RenderType is "+ca.getRenderType());

        WcPortletDefinition pd =  getWcPortletDef(rc);
        ClippingKey ck = pd.translateClippingKey(rc.getClippingKey());
        Logger.instance.log("updateClippingDefProperties ck: " + ck);
        // The form timeout is in seconds and is stored in milliseconds, e.g. 45 becomes 45000.
        wcr.updateClippingDefProperties(
          ck, 
          ca.getTitle(), 
          ca.getDescription(), 
          ca.getTimeOut()*1000, 
          ca.getMaxTries(), 
          ca.getExpiration(),
          ca.getRenderType());
        return true;
      }
      catch (SQLException sqle)
      {
        Logger.instance.log(sqle);
        throw new WcException("WCS-300", sqle);
      }
    }
    Logger.instance.log("ClipAttrs is not updated");
    // return whether the proxy names/passwords were modified
    return bModified;
  }
  
  public final void revertToDefault(WcProviderRequestContext rc)
  {
    Logger.instance.log("Revert to default " + rc.getClippingKey());
    WcProviderEngine.getInstance().revertToDefault(rc.getClippingKey());
  }
  
  private final void removeClipping(WcProviderRequestContext rc)
  {
    Logger.instance.log("Removing " + rc.getClippingKey());
    try
    {
    WcProviderEngine.getInstance().removeClipping(rc.getClippingKey());
    }
    catch ( NoClipDefFoundException e) 
    {
       // A missing definition is logged and swallowed, so removal of an absent clipping does not
       // fail the request.
       e.printStackTrace();
       Logger.instance.log("TRACE", "##### Failed removing clipping");
    }
  }
  
  /**
   * Returns true if the clipping definition is elible for being revertable.
   * Only revertable clipping definitions will show up on the 'revert to default'
   * link.
   * 
   * @param cdef clipping definition
   * @return true if should allow 'revert to default'
   */
  public final boolean isRevertable(ClippingDef cdef)
  {
    // Revertable when the user customized it or it was not created through edit defaults; null is
    // never revertable.
    return (cdef != null && 
      (cdef.isCustomized() || !cdef.isCreatedByEditDefault()));
  }
  
  /**
   * Header cell data for the editDefaults/parametrize table; the id holds the already localized
   * message text.
   */
  public static class TableHeader {
    private String m_szId = "";
    private boolean m_bHasStyle = false;
    private boolean m_bCentered = false;
    
    /**
     * E.g. "Display Name" becomes "Display-Name".
     */
    public String getId() {
      // With localization, there could be space that will break the lines.  
      // We need do this to avoid space. 
      return m_szId.replace(' ', '-');
    }

    public String getMessage() {
      if (!m_bCentered)
        return m_szId;
      return "<center>"+m_szId+"</center>";
    }

    public String getStyle() {
      if (!m_bHasStyle)
        return "";
      // Only the styled columns get the column scope and left border.
      return "scope=\"col\" style=\"border-left:1px solid #f7f7e7\"";
    }
    
    public TableHeader(String szId,  boolean bCentered, boolean bHasStyle) {
      m_szId = szId;
      m_bCentered = bCentered;
      m_bHasStyle = bHasStyle;
    }
  }

  protected TableHeader getHeader(WcProviderRequestContext rc, 
      boolean bCentered, boolean bHasStyle, String key) {
    String szMessage =  ClientMessagesUtil.getMessage(rc.getLocale(), key);
    return new TableHeader(szMessage,  bCentered, bHasStyle);
  }

  /**
   * Generate a list of table headers for the editDefaults/parametrize page.
   * 
   * @param rc current client request context
   * @return the list of table headers
   */
  public TableHeader[] getParametrizationHeaders(WcProviderRequestContext rc) {
    // Order must match the table columns; the first two columns carry no style.
    return new TableHeader[] { 
        getHeader(rc,false,false,"PROVIDER_EDIT_PARAMETRIZING_INDEX"),
        getHeader(rc,false,false,"PROVIDER_EDIT_PARAMETRIZING_URL"),
        getHeader(rc,false,true,"PROVIDER_EDIT_PARAMETRIZING_PARAMETERS"),
        getHeader(rc,false,true,"PROVIDER_EDIT_PARAMETRIZING_CUSTOMIZABLE"),
        getHeader(rc,false,true,"PROVIDER_EDIT_PARAMETRIZING_DISPLAY_NAME"),
        getHeader(rc,false,true,"PROVIDER_EDIT_PARAMETRIZING_DEFAULT_VALUE")    
    };
  }
}
