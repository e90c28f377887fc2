package oracle.portal.wcs.client;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import oracle.portal.provider.v2.ParameterDefinition;
import oracle.portal.provider.v2.PortletDefinition;
import oracle.portal.provider.v2.ProviderSession;
import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.common.WcExternalPrincipal;
import oracle.portal.wcs.provider.ProviderTransportSessionContext;
import oracle.portal.wcs.provider.ProviderUserTransportSessionContextManager;
import oracle.portal.wcs.provider.WcPortletDefinition;
import oracle.portal.wcs.provider.WcProviderUtils;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.repository.NoClipDefFoundException;
import oracle.portal.wcs.request.DefaultProviderRequestContext;
import oracle.portal.wcs.util.HttpServletRequestUtil;
import oracle.portal.wcs.util.RenderTypeUtil;
import oracle.portal.wcs.util.io.ConditionEnumeration;
import oracle.portal.wcs.util.log.Logger;

/**
 * This class is a provider client specific extension to DefaultProviderRequestContext.
 *
 */

public class WcProviderRequestContext extends DefaultProviderRequestContext implements TrackingConstants {


  public static class ClipAttrs {

     private static final int CLIP_REBINDABLE_TRUE = 1;

     private static final int CLIP_REBINDABLE_UNKNOWN = 0;

     private static final int CLIP_REBINDABLE_FALSE = -1;

     private String m_szSetTitle;

     private String m_szSetDescription;

     private String m_szSetTimeout;

     private String m_szSetExpiration;

     private String m_szSetMaxTries = "1";

     private int m_iRenderType = RenderTypeUtil.getDefaultRenderType();
     private int m_iRebindable = CLIP_REBINDABLE_UNKNOWN;

     public ClipAttrs(WcProviderRequestContext rc) {
        m_szSetTitle       = (String) rc.getInputParams().get("_orawcs_clipTitle");
        m_szSetDescription    = (String) rc.getInputParams().get("_orawcs_clipDescription");
        m_szSetTimeout        = (String) rc.getInputParams().get("_orawcs_clipTimeout");
        m_szSetExpiration  = (String) rc.getInputParams().get("_orawcs_clipExpiration");

        String szRenderType = (String) rc.getInputParams().get("_orawcs_clipRenderType");
        if (szRenderType != null) {
          m_iRenderType = RenderTypeUtil.getRenderType(szRenderType);
        }

        Logger.instance.log("WcProviderRequestContext : render type = "
                             + szRenderType + ", " + m_iRenderType);
     }

     public boolean updated(ClippingDef cdef) {

        Logger.instance.log("ClipAttrs : rebind = " + m_iRebindable
                            + ", title = " + m_szSetTitle
                            + ", desc = " + m_szSetDescription
                            + ", timeout = " + m_szSetTimeout
                            + ", expiration = " + m_szSetExpiration);

        if (m_szSetTitle == null) {
          return false;
        }

        if (cdef == null) {
          Logger.instance.log("ClipAttrs.updated : provider is bounced.");
          return true;
        }
        return ( (   (m_szSetTitle != null)
                   && !m_szSetTitle.equals(cdef.getTitle()))
              || ( (m_szSetDescription != null)
                   && !m_szSetDescription.equals(cdef.getDescription()))
              || ( (m_szSetTimeout != null)
                   && !m_szSetTimeout.equals(String.valueOf(cdef.getTimeout()/1000)))
              || ( (m_szSetExpiration != null)
                   && !m_szSetExpiration.equals(String.valueOf(cdef.getExpiration())))
              || ( m_iRenderType != cdef.getRenderType()));
      }

      public String getTitle() {
        return m_szSetTitle;
      }

      public String getDescription() {
        return m_szSetDescription;
      }

      public int getTimeOut() {
        try {
          return Integer.parseInt( m_szSetTimeout);
        }
        catch (NumberFormatException e) {
          return 60;
        }
      }

      public int getExpiration()    {
        try {
          return Integer.parseInt( m_szSetExpiration);
        }
        catch (NumberFormatException e) {
          return 0;
        }
      }

      public int getMaxTries() {
        try {
          return Integer.parseInt( m_szSetMaxTries);
        }
        catch (NumberFormatException e) {
          return 1;
        }
      }

      public boolean getRebindable() {
        return false;
      }

      public int getRenderType() {
        return m_iRenderType;
      }
  }// ClipAttrs


  protected ClipAttrs m_attrs;

  protected String m_szPageUrl;

  protected Locale m_locale;

  protected String m_szProviderServletPath;

  protected WcProviderRequestContext() {
  }

  private String m_szInlineUrl;


  public WcProviderRequestContext(HttpServletRequest req) {

    m_htInputParams = HttpServletRequestUtil.getRequestParameters(req);

    m_htInputHeaders = HttpServletRequestUtil.getHttpRequestHeaders(req);

    m_szProviderServletPath = (String)req.getAttribute("oracle.portal.provider.v2.OriginalProviderPath");

    initAttributes(req);

    m_attrs = new ClipAttrs(this);

  }


  protected boolean isPortletInputParam( String szParamName) {
    if( m_prr == null)
      return false;

    if( szParamName == null)
      return false;

    PortletDefinition pd = m_prr.getPortletDefinition();
    if( pd == null)
      return false;

    ParameterDefinition[] params = pd.getInputParameters();
    if( params == null)
      return false;

    for (int i = 0; i < params.length; i++) {
      if( szParamName.equals( params[i].getName()))
        return true;
    }

    return false;
  }

  public Hashtable getCustomizableParameters() {
     String PARAM_PREFIX = "Param";
     int iIndex = "_orawcs_cust__".length();
     Hashtable htOut = new Hashtable();
     Hashtable htInputParams = getInputParams();
     Enumeration enumParams = htInputParams.keys();
     while (enumParams.hasMoreElements()) {
        String szName = (String) enumParams.nextElement();

        if (isPortletInputParam( szName)) {
          htOut.put( szName, (String) htInputParams.get( szName));
          Logger.instance.log( "customize data : name = " + szName
                              + ", value = " + (String) htInputParams.get( szName));
        }

        if (szName.startsWith( "_orawcs_cust__")   ) {
           htOut.put( szName.substring( iIndex), (String) htInputParams.get( szName));
           Logger.instance.log( "customize data : name = " + szName.substring( iIndex)
                              + ", value = " + (String) htInputParams.get( szName));
        }
     }
     return htOut;
  }

  public String getProviderServletPath() {
     return m_szProviderServletPath;
  }


  private PortletRenderRequest m_prr;

  /**
   * Returns the portlet render request of this context.
   */

  public PortletRenderRequest getPortletRenderRequest() {
     return m_prr;
  }


  /**
   * Returns the value of a request parameter as a String, or null if the parameter
   * does not exist.
   *
   * @param szParamName the name of request parameter.
   * @return a String representing single value of the request parameter.
   */
  public String getParameter(String szParamName) {

     return (String) getInputParams().get(szParamName);

  }

  private class PrefixEnumeration extends ConditionEnumeration {

    private String m_szPrefix;

    private PrefixEnumeration(Enumeration enumParent, String szPrefix) {
       super(enumParent);
       m_szPrefix = szPrefix;
    }

    protected boolean isConditionMet(Object objElement) {
        return ((String) objElement).startsWith( m_szPrefix);
    }
  }

  /**
   * Returns an <code>Enumeration</code> of <code>String</code> objects containing
   * the names of the parameters contained in his request whose name
   * starts with a given prefix.
   * This method returns an empty Enumeration if the request does not have any parameters
   * with a given prefix.
   *
   * @param szPrefix a String specifying the prefix of parameters.
   * @return an Enumeration of String objects with the parameters having a given prefix.
   */
  public Enumeration getParametersWithPrefix(String szPrefix) {

    return new PrefixEnumeration( getInputParams().keys(), szPrefix);

  }

  /**
   * Returns a unique key for the Clipping instance that can be used for referencing
   * stored metadata.
   *
   * @return cache key for Clipping instance.
   */
  public ClippingKey getClippingKey() {
     return m_key;
  }

  /**
   * Return attributes associated with this clip, instance of{@link ClipAttrs}.
   */
  public ClipAttrs getClipAttrs() {
     return m_attrs;
  }

  /**
   * Returns the URL of the page being opened by user.
   *
   * @return URL of the page being viewed.
   */
  public String getRemoteUri() {
     return m_szPageUrl;
  }

  /**
   * Returns the locale of the portlet render request.
   *
   * @return the preferred locale for the client.
   */
  public Locale getLocale() {
     return m_locale;
  }



  protected void initAttributes(HttpServletRequest request) {
     m_prr = (PortletRenderRequest) request.getAttribute(
        "oracle.portal.PortletRenderRequest");
     if( m_prr == null)  {
        Logger.instance.log( "ERROR", "PortletRenderRequest is lost in WcProviderRequestContext");
        throw new IllegalArgumentException( "PortletRenderRequest is lost in WcProviderRequestContext");
     }
     initKey();

     m_szPageUrl = m_prr.getRenderContext().getPageURL();

     m_locale = m_prr.getLocale();

  }



  protected void initKey() {

     m_key = WcProviderUtils.createClippingKey( m_prr);

     m_key = ((WcPortletDefinition)m_prr.getPortletDefinition()).translateClippingKey( m_key);

  }

  /**
   * Returns true if render request is triggered by "Edit Defaults" of the portlet.
   */
  public boolean isEditDefault() {
     return WcProviderUtils.isEditDefault( m_prr);
  }




  public ProviderTransportSessionContext getTransportSessionContext( ClippingDef cdef) {

     ProviderUserTransportSessionContextManager manager = WcProviderUtils.getUserTransportSessionContextManager(
				        										getPortletRenderRequest());

     manager.checkClipUniqueId( getClippingKey(), cdef);

     return manager.getTransportSessionContext(getClippingKey());
  }



  public ClippingDef getClippingDef() throws NoClipDefFoundException {

     PortletRenderRequest prr = getPortletRenderRequest();

     if( prr == null) {
        Logger.instance.log( "WcProvReqCtx: prr = null");
        return null;
     }


     ClippingDef cdef = (ClippingDef)prr.getUser().getSession(true).getAttribute(getClippingKey().toString());

     int iMode = m_prr.getRenderContext().getMode();
     Logger.instance.log( "WCProvReqCtx: mode : "  + iMode);

     // edit modes use the stored definition as is
     if ( iMode == 3 || iMode == 5) {
        return cdef;
     } else if( cdef == null) { // not stored in provider session
                                // inline cdef is temporary anyway
       WcProviderUtils.removeInlineCdefFromSession( this);

       return null;
     } else {

       ClippingDef cdefInlined = WcProviderUtils.getInlineCdefFromSession( this);
       if (    cdefInlined != null
            && (cdefInlined.getClippingId() == cdef.getClippingId()) ) {
          return cdefInlined;
       } else {
          WcProviderUtils.removeInlineCdefFromSession( this);
          return cdef;
       }
     }

  }

  /**
  * Returns the external principal of the logged user, or null if none is known.
  *
  * @return WcExternalPrincipal.
  */
  public WcExternalPrincipal getExternalPrincipal() {
     if( m_prr == null)
        return null;

     ProviderSession ps =  m_prr.getUser().getSession(true);
     ProviderUserTransportSessionContextManager manager =
     (ProviderUserTransportSessionContextManager)ps.getAttribute( "PROVIDER_SESSION_TRANSPORT_CONTEXT");

     if( manager != null)
         return manager.getExternalPrincipal();

     return null;

  }

  public String getLoginServerUrl() {

      return m_prr.getRenderContext().getLoginServerURL();
  }

  public String getInlineUrl() {

      if( m_szInlineUrl == null) {
         m_szInlineUrl = WcProviderUtils.getInlineUrl( getPortletRenderRequest());
      }

      return m_szInlineUrl;
  }

}
