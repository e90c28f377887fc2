package oracle.portal.wcs.provider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import oracle.portal.provider.v2.ProviderSession;
import oracle.portal.provider.v2.externalApp.ExternalPrincipal;
import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.provider.v2.render.http.HttpPortletRendererUtil;
import oracle.portal.provider.v2.url.UrlUtils;
import oracle.portal.utils.NameValue;
import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.DefaultClippingKey;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.client.HtmlShowActionListener;
import oracle.portal.wcs.client.WcProviderRequestContext;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.common.PortalApplicationContext;
import oracle.portal.wcs.common.WcExternalPrincipal;
import oracle.portal.wcs.engine.RenderConstants;
import oracle.portal.wcs.engine.WcProviderEngine;
import oracle.portal.wcs.handler.html.clipper.ClipCheckFailedException;
import oracle.portal.wcs.handler.html.clipper.ClipNotFoundException;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.repository.InlineClippingDef;
import oracle.portal.wcs.repository.NoClipDefFoundException;
import oracle.portal.wcs.repository.UTF8ConversionException;
import oracle.portal.wcs.repository.WcConnectionCacheImpl;
import oracle.portal.wcs.repository.WcDataSource;
import oracle.portal.wcs.repository.WcDataSourceInfo;
import oracle.portal.wcs.repository.WcDbRepository;
import oracle.portal.wcs.repository.WcPdk90240Repository;
import oracle.portal.wcs.repository.WcRepository;
import oracle.portal.wcs.repository.WcRepositoryUtils;
import oracle.portal.wcs.request.DefaultProviderRequestContext;
import oracle.portal.wcs.request.RequestConstants;
import oracle.portal.wcs.transport.AbstractInputContextFactory;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.NullOutputContext;
import oracle.portal.wcs.transport.OutputContext;
import oracle.portal.wcs.util.log.Logger;

// Util methods for WcProvider
public class WcProviderUtils implements WcProviderConstants, RequestConstants {

// Parameter and value signalling that the header will be stripped (request from ADFP)
  private static final String JPDK_WILL_STRIP_HEADER = "_will_strip_header";
  private static final String JPDK_WILL_STRIP_HEADER_ADFP = "1";

  // SQL statement finding keys of customizations with a clip, for migrating 9.0.2.4.0 clippings
  private static final String ms_szFindKeysWithClip =
    "select c.provider_id,                                           c.portlet_id,                                            c.portlet_instance_id,                                   c.portal_user_id                                  from wwwcp_customization$ c, wwwcp_customization_map$ cm where c.cust_id = cm.cust_id and cm.clip_id is not null  ";
  
  /**
   * isPortalParameter matches these names exactly; names starting with _orawcs_ need no entry.
   */
  private static ArrayList ms_alPortalParams;
  
  static
  {
     ms_alPortalParams = new ArrayList();
    ms_alPortalParams.add("_action");
    ms_alPortalParams.add("_about");
    ms_alPortalParams.add("_eurl");
    ms_alPortalParams.add("_provider_id");
    ms_alPortalParams.add("_provider_name");
    ms_alPortalParams.add("_portletid");
    ms_alPortalParams.add("_collapsed");
    ms_alPortalParams.add("_service_id");
    ms_alPortalParams.add("_login_url");
    ms_alPortalParams.add("_portal_id");
    ms_alPortalParams.add("_has_title");
    ms_alPortalParams.add("_page_url");
    ms_alPortalParams.add("_username");
    ms_alPortalParams.add("_instance_name");
    ms_alPortalParams.add("_user");
    ms_alPortalParams.add("_referencepath");
    ms_alPortalParams.add("_backurl");
    ms_alPortalParams.add("_auth_level");
    ms_alPortalParams.add("_portlet_id");
    ms_alPortalParams.add("_portal_config");
    ms_alPortalParams.add("_details");
    ms_alPortalParams.add("_render_mode");
    ms_alPortalParams.add("_border");
    ms_alPortalParams.add("_help");
    ms_alPortalParams.add("_pref");
    ms_alPortalParams.add("_edit");
    ms_alPortalParams.add("_back_url");
    ms_alPortalParams.add("_company_name");
    ms_alPortalParams.add("_collapse");
    ms_alPortalParams.add("_remove");
    ms_alPortalParams.add("_wc_max_exp");
    ms_alPortalParams.add("_providerid");
    ms_alPortalParams.add("_design_url");
    ms_alPortalParams.add("_decoration");
    
    // Known PDK parameter, inflow to Provider
    ms_alPortalParams.add("_subscriber_id");
    ms_alPortalParams.add("_rewrite_urls");
    ms_alPortalParams.add("_adfp_back_url");
    ms_alPortalParams.add("_adfp_full_page_mode_request");
    ms_alPortalParams.add("_mapped_user");
    ms_alPortalParams.add("_refresh_url");

    // JPDK parameter, inflow to Provider
    ms_alPortalParams.add(WcProviderUtils.JPDK_WILL_STRIP_HEADER);
  }
  
  /**
   * Returns the clipping definition stored in the user session under the
   * clipping key of the request.
   *
   * @param  rc Websuite Provider request conext
   *
   * @return             the Clippng Definition or null.
   */
  public static ClippingDef lookupClippingDef(WcProviderRequestContext rc) {
    // Returns null when there is no render request or the session holds nothing under the key. The
    // session is created if absent.
    PortletRenderRequest prr = rc.getPortletRenderRequest();
    if (prr == null) {
        Logger.instance.log("ProviderJspClient.findClippingDef : prr = null");
        return null;
    }
    else
        return (ClippingDef)
            prr.getUser().getSession(true).getAttribute(
            rc.getClippingKey().toString());
  }

  /**
   * <p>Create a clipping key with the PRR object</p>
   *
   * @param prr Portlet Render Request
   * @return ClippingKey the key to the clip
   */
  public static ClippingKey createClippingKey(PortletRenderRequest prr) {
    String szProviderId =
        prr.getProviderInstance().getProviderId();
    String szPortletId =
        String.valueOf(prr.getPortletDefinition().getId());
    String szPortletInstanceId = prr.getPortletInstance().getInstanceName();
    String szUserId= prr.getUser().getName();

    // get default ClippingKey if it is editing default,
    // otherwise get customization ClippingKey
    ClippingKey ck = null;
    // Editing defaults builds a key without the user, so it is the same for every user. Otherwise
    // the user name makes the key per user.
    if (isEditDefault(prr)) {
      ck = new DefaultClippingKey(szProviderId, szPortletId, szPortletInstanceId);
    } else {
      ck = new DefaultClippingKey(szProviderId, szPortletId, szPortletInstanceId, szUserId);
    }
    
    // Let the portlet definition translate the key
    ck = ((WcPortletDefinition)prr.getPortletDefinition()).translateClippingKey(ck);
    
    // The portlet definition may replace the key. getPortletDefinition must return a
    // WcPortletDefinition, or the cast above throws ClassCastException.
    return ck;
  }
  
  /**
   * This method tells us whether or not we are in edit-default mode
   * with a personalized portlet.
   *
   * @param prr the PRR object for the request.
   * @return returns true if edit default, false otherwise
   */
  public static boolean isEditDefault(PortletRenderRequest prr) {
    // A missing request counts as editing defaults.
    if (prr == null) return true;
    return prr.getPortletReference().isDefault();
  }

  /**
   * Returns a flag indicating whether the shortcut URL is from ADFP and no
   * header and footer is needed.
   * @param prr the PRR object for the request.
   * @return boolean  true or false
   */
  public static boolean isFromAdfp(PortletRenderRequest prr) {
    // Only the value "1" counts. A missing parameter gives false, because equals is called on the
    // constant.
    return WcProviderUtils.JPDK_WILL_STRIP_HEADER_ADFP.equals(prr.getParameter(WcProviderUtils.JPDK_WILL_STRIP_HEADER));
  }

  /**
   * Returns the manager kept in the user session under PROVIDER_SESSION_TRANSPORT_CONTEXT,
   * creating and storing one when it is missing, so it never returns null. The getters below read
   * the same attribute but never create it.
   */
  public static ProviderUserTransportSessionContextManager getUserTransportSessionContextManager(PortletRenderRequest prr) {
    ProviderSession ps = prr.getUser().getSession(true);
    ProviderUserTransportSessionContextManager manager = (ProviderUserTransportSessionContextManager)ps.getAttribute("PROVIDER_SESSION_TRANSPORT_CONTEXT");
    if (manager == null) { // Not in session state; we might be redeployed ...
        Logger.instance.log("WARNING", "Warning: WcProvider re-deployed (rebooted) or User <" + prr.getUser().getName() + "> timedout ...");
        manager = new ProviderUserTransportSessionContextManager(prr.getUser().getName(), prr.getPortletInstance().getProviderId());
        ps.setAttribute("PROVIDER_SESSION_TRANSPORT_CONTEXT", manager);
    }
    return manager;
  }

  /**
   * <p>Returns the transport sessoin context for this request.</p>
   *
   * <p> This may create it if one does not exist.</p>
   *
   * @param prr the ProviderRenderRequest object for the request
   * @param key the <code>ClippingKey</code> for the portlet
   * @param clipdef the <code>ClippingDef</code> for the portlet (might be null)
   * @return ProviderTransportSessionContext object for transport data
   */
  public static ProviderTransportSessionContext getTransportSessionContext(PortletRenderRequest prr, ClippingKey key, ClippingDef clipdef) {
    ProviderUserTransportSessionContextManager manager = getUserTransportSessionContextManager(prr);

    manager.checkClipUniqueId(key, clipdef);

    return manager.getTransportSessionContext(key);
  }

  /**
   * Transformation of a Portal Page Url into the Portal PLS Base.
   * Returns the Url unchanged if it is no portal or servlet page Url
   * with a _dad parameter.
   */ 
  public static String getPortalBase(String szPageUrl){
    String f_szDadParamName = "_dad=";
    // A null szPageUrl throws NullPointerException.
    int iPortalPageIdx = szPageUrl.indexOf("portal/page");
    int iServletPageIdx = szPageUrl.indexOf("servlet/page");
    int iDadParamIdx = szPageUrl.indexOf(f_szDadParamName);
    // Both a page marker and _dad= are needed. When both portal/page and servlet/page occur, the
    // portal/page position is used. Example: "h/portal/page?_dad=d1&_schema=s" becomes
    // "h/pls/d1/".
    if ((iPortalPageIdx!=-1 || iServletPageIdx!=-1) && iDadParamIdx!=-1){
      int iIdx =  (iPortalPageIdx!=-1 ? iPortalPageIdx : iServletPageIdx);
      String szPortalPlsBase = szPageUrl.substring(0, iIdx) + "pls/";
      iDadParamIdx+=f_szDadParamName.length();
      String szDadUrlPart = szPageUrl.substring(iDadParamIdx);
      // The DAD value ends at the next &, or at the end of the Url when no parameter follows.
      int iFollowingParamsIdx = szDadUrlPart.indexOf("&");
      if (iFollowingParamsIdx >=0){
        szDadUrlPart = szDadUrlPart.substring(0, iFollowingParamsIdx);
      }
      return szPortalPlsBase + szDadUrlPart+'/';
    }
    return szPageUrl;
  }

  // Tests the DB connection, given configuration.
  public static int testDbConnection() {
    return WcRepositoryUtils.testDbConnection(ApplicationContext.getInstance());
  }

  /**
   * Host and port must both be defined; one alone counts as no proxy.
   */
  public static boolean isProxyConfigured() {
    ApplicationContext appctx = PortalApplicationContext.getInstance();
    return (appctx.isDefined("wcs.http.proxy.host") &&
            appctx.isDefined("wcs.http.proxy.port"));
  }

  public static boolean isUsingWebCache() {
    return PortalApplicationContext.getInstance().isTrue("wcs.provider.cache");
  }
  
  
  /**
   * Migrates an existing migratable {@link ClippingDef} objects to the new
   * repository. The method tries to find the <code>ClippingDefs</code> using
   * the old repository and add them to the new one. If the <code>Defs</code>
   * are found/retrieved using the old repository, then they need to be
   * migrated.
   *
   * @param vctPdk90240ClipIds Vector includes possible results from the
   * <code>getPdk90240ClipIds()</code> method.
   * @return int number of <code>ClippingDefs</code> migrated from the old
   * repository
   */
  public static int migratePdk90240Clips(Vector vctPdk90240ClipIds) {

    // Null or empty input returns 0 before the engine or any connection is touched.
    if ( (vctPdk90240ClipIds == null) ||
         (vctPdk90240ClipIds.size() == 0) ) {
      return 0;
    }

    // Get the new repository.
    WcProviderEngine.getInstance();
    // getInstance above is called for its effect only. Its result is discarded and the repository
    // is read through the static accessor.
    WcRepository wcrNew = WcProviderEngine.getRepository();

    int iCount = 0; // number of ClippingDefs to be migrated.

    // First get the old datasource info.
    WcDataSourceInfo wci = null;
    try {
      wci = WcRepositoryUtils.getDataSourceInfo();
    }
    catch (Exception e) {
      Logger.instance.log("Can't get data source info for old Repository.");
      Logger.instance.log(e);
    }

    // If the old data source info could not be read, the failure was logged above and the
    // migration ends with 0.
    if (wci == null) {
      return 0;
    }

    // Now get a connection pool hooked up to the old repository.
    WcDataSource wcd = null;
    try {
      wcd = new WcConnectionCacheImpl(wci);
    }
    catch (SQLException e) {
      Logger.instance.log("Can't create connection pool for old Repository.");
      Logger.instance.log(e);
    }

    // Same for the connection pool: without it nothing is migrated.
    if (wcd == null) {
      return 0;
    }

    // Now we have a repository and a connection pool that will get us the old
    // data.
    WcRepository wcrOld = new WcPdk90240Repository(wcd);

    Enumeration eNum = vctPdk90240ClipIds.elements();

    while (eNum.hasMoreElements()) {
      // Elements must be ClippingKey. Anything else throws ClassCastException here, outside the
      // per-key try, and ends the method.
      ClippingKey ck = (ClippingKey) eNum.nextElement();

      // A failure for one key is printed and logged and does not stop the loop. The count grows
      // only after both the read and the insert succeed.
      try {
        // This will look into the old repository and get the
        // def.
        ClippingDef cd = wcrOld.getClippingDef(ck);
        Logger.instance.log("Found CD by old repository: " + cd + " with key: " + ck);
        // If the ClippingDef is found properly (no uncaught exceptions),
        // insert it into the new repository.
        wcrNew.insertClippingDef(cd, ck);
        Logger.instance.log("Inserted CD with new repository with key: " + ck);
        // increase the counter.
        iCount++;
      }
      catch (Exception e) {
        e.printStackTrace();
        // Produce the error message one by one.
        Logger.instance.log(e);
      }
    }

    // Example: of 5 keys, 3 read and inserted and 2 failing, the result is 3.
    return iCount;

  }

  /**
   * Collects the keys of customizations with a clip that still have to be moved. Failures for a
   * single row are handled per row; SQLException from the connection, statement or result set
   * propagates.
   */
  public static Vector getPdk90240ClipIds() throws SQLException {

    Vector vct = new Vector();
    WcProviderEngine.getInstance();
    WcRepository wcr = WcProviderEngine.getRepository();

    // Only applies for DB repository.
    if ( !(wcr instanceof WcDbRepository) ) {
      // Only a DB repository has the customization tables the query reads. Any other repository
      // yields an empty vector, never null.
      return vct;
    }

    WcDataSource wcds = ( (WcDbRepository) wcr).getDataSource();
    Connection conn = wcds.getConnection();
    PreparedStatement stmt = conn.prepareStatement(ms_szFindKeysWithClip);
    ResultSet rs = stmt.executeQuery();

    try {

      while (rs.next()) {
        // Columns 1 to 4 are provider, portlet, portlet instance and portal user, the order the
        // four-argument DefaultClippingKey constructor takes.
        ClippingKey ck = new DefaultClippingKey(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4));

        try {
          // A key goes into the result when the new repository has no definition for it. When it
          // has one, the key is added only if the test render throws one of the three clip
          // exceptions below.
          ClippingDef cd = wcr.getClippingDef(ck);
          if (cd == null)
          {
              vct.add(ck);
              continue;
          }
          
          Logger.instance.log("Found Clipping Def(" + ck + ") w/ new WCR = " + cd);
          // Now to check the goodness of the URL, try to execute the clip
          try {
            testRender(ck, cd);
          }
          catch (NoClipDefFoundException e) {
            vct.add(ck);
          }
          catch (ClipNotFoundException e) {
            vct.add(ck);
          }
          catch (ClipCheckFailedException e) {
            vct.add(ck);
          }
          catch (NullPointerException e) {
            // A definition whose render throws NullPointerException is logged and left out of the
            // result.
            Logger.instance.log("Found a Clipping Definition with no URL");
          }
          catch (Exception e) {
            // Any other render failure is only logged, and the key is not marked for migration.
            Logger.instance.log(e);
          }
        }
        catch (NoClipDefFoundException e) {
          // If this happens, then we found a Clip ID in the repository alright,
          // but when trying to get its definition, something bad happened.
          // A UTF conversion failure marks the clip for migration.
          Logger.instance.log(e);
          Logger.instance.log("Caught a UTF conversion error");
          // Of the exceptions the lookup throws, only UTF8ConversionException marks the key. The
          // others are logged and the key is skipped.
          if (e instanceof UTF8ConversionException)
            vct.add(ck);
        }
      } // While there are still clip IDs in the Stored Result Set.
    }
    finally {
      // Closes statement and connection whether the loop ends normally or by SQLException.
      WcRepositoryUtils.finallyClose(stmt, conn);
    } // try and finally of Clipping key get execution.

    return vct;
  }
  
  /**
   * <p>Retrieves the starting URL from the ProviderUserTransportSessionContextManager.
   *
   * @param prr the Portlet Render Request from which the session is retrieved.
   * @return Starting URL of the external application, or null
   */  
   public static String getStartingUrlFromExtApp(PortletRenderRequest prr) {
        String urlString = null;
        ProviderSession session = prr.getUser().getSession(true);
        ProviderUserTransportSessionContextManager manager = (ProviderUserTransportSessionContextManager)session.getAttribute("PROVIDER_SESSION_TRANSPORT_CONTEXT");

        if (manager != null) {
            WcExternalPrincipal extApp = manager.getExternalPrincipal();
            if (extApp != null) 
                urlString = extApp.getEffectiveUri();
        }
        return urlString;
    }
    
   /**
   * <p>Retrieves the External Application setting from the ProviderUserTransportSessionContextManager.
   *
   * @param prr the Portlet Render Request from which the session is retrieved.
   * @return External application settings as properties, or null
   */  
   public static Properties getExtAppParams(PortletRenderRequest prr) {
        ProviderSession session = prr.getUser().getSession(true);
        ProviderUserTransportSessionContextManager manager = (ProviderUserTransportSessionContextManager)session.getAttribute("PROVIDER_SESSION_TRANSPORT_CONTEXT");
        // Stays null when the session has no manager or the manager has no external principal.
        Properties props = null;

        if (manager != null) {
            WcExternalPrincipal extApp = manager.getExternalPrincipal();
            if (extApp != null) {
                props = new Properties();
                // All keys start with _orawcs_, so isPortalParameter accepts them as portal
                // parameters.
                props.put("_orawcs_ea_url", extApp.getAuthUrl());
                props.put("_orawcs_ea_method", extApp.getAuthMethod());
                props.put("_orawcs_ea_user", extApp.getName());
                props.put("_orawcs_ea_pwd", extApp.getPassword());
                // With BASIC authentication only URL, method, user and password are set. Other
                // methods add the field names and the extra fields.
                if (!extApp.getAuthMethod().equals("BASIC")){
                    props.put("_orawcs_ea_user_name", extApp.getUserFieldName());
                    props.put("_orawcs_ea_pwd_name", extApp.getPasswordFieldName());
                    Iterator it = extApp.getFields();
                    String szName;
                    String szValue;
                    if (it != null) {
                        // Extra fields are numbered from 1 as name/value pairs: the first field
                        // goes to _orawcs_ea_param_1 and _orawcs_ea_param_val_1, the second to
                        // _orawcs_ea_param_2 and _orawcs_ea_param_val_2.
                        int i = 1;
                        while (it.hasNext()) {
                            szName = (String)it.next();
                            szValue = extApp.getField(szName);
                            props.put("_orawcs_ea_param_" + i, szName);
                            props.put("_orawcs_ea_param_val_" + i, szValue);
                            i++;
                        }
                    }
                }
            }
        }
        return props;
    }
              
   /**
   * <p>Retrieves serialized <code>WcExternalPrincipal</code> object from 
   * the <code>ProviderUserTransportSessionContextManager</code> object 
   * associated to the current <code>ProviderUser</code> object.</p>
   *
   * @param prr the Portlet Render Request from which the ExternalApp Object is obtained.
   * @return the serialized <code>WcExternalPrincipal</code> object.
   */  
   public static String getSerializedExtApp(PortletRenderRequest prr) {
       // A null request, no manager or no principal all give null.
       if (prr == null)
           return null;
       ProviderSession session = prr.getUser().getSession(true);
       ProviderUserTransportSessionContextManager manager = (ProviderUserTransportSessionContextManager)session.getAttribute("PROVIDER_SESSION_TRANSPORT_CONTEXT");
       if (manager != null) {
           WcExternalPrincipal extApp = manager.getExternalPrincipal();
           if (extApp != null) {
               return extApp.serialize();
           }
       }
       return null;
   }

     
    /**
   * <p>Create a <code>WcExternalPrincipal</code> object from parameters.</p>
   *
   * <p>This method extracts all the fields contained in the 
   * <code>oracle.portal.provider.v2.externalApp.ExternalPrincipal</code> 
   * parameter object and initializes a 
   * <code>WcExternalPrincipal</code> with them.
   * Additionally, the <code>szProviderId</code> and the <code>szUsername</code> 
   * parameters are passed to the <code>WcExternalPrincipal</code> constructor.
   *
   * @param szUsername The name of the the <code>ProviderUser</code> which owns the
   *        <code>ExternalPrincipal</code>
   * @param szProviderId The providerId of this provider
   * @param ep The <code>ExternalPrincipal</code> object.
   * @return the <code>WcExternalPrincipal</code> object.
   */  
   public static WcExternalPrincipal createWcExternalPrincipal(String szUsername,
                                                        String szProviderId,
                                                        ExternalPrincipal ep) {
        // The map stays null, not empty, when the principal has no fields or returns no iterator.
        Map map = null;
        Iterator it = ep.getFields();
        if (it != null) {
            if (it.hasNext()) {
                map = new HashMap();
                String szName;
                String szValue;
                while (it.hasNext()) {
                    szName = (String)it.next();
                    szValue = ep.getField(szName);
                    map.put(szName, szValue);
                }
            }
        }//end-if it != null
        return new WcExternalPrincipal(szProviderId, 
                                szUsername,
                                ep.getName(),
                                ep.getPassword(),
                                ep.getAuthMethod(),
                                ep.getUserFieldName(),
                                ep.getPasswordFieldName(),
                                ep.getAuthUrl(),
                                map);
    }
                                   
   /**
   * Delegates to HttpPortletRendererUtil.portletParameter.
   */
   public static String portletParameter(PortletRenderRequest prr, String szName)
   {
      return HttpPortletRendererUtil.portletParameter(prr, szName);
   }
   
   /**
   * Logs the mode, the parameters and the inline links of the render request.
   */ 
   public static void debugPrr(PortletRenderRequest prr)
   {
      // inspect PRR
      // let see the PRR mode
 
      Logger.instance.log("PRR mode = " + prr.getMode());
 
      // let see the unqualified parameters for prr
      Enumeration eNum = prr.getParameterNames();
      Logger.instance.log("\n=== PRR parameters Starts ===");
      while(eNum.hasMoreElements())
      {
         String szName = (String) eNum.nextElement();
         String szValue = prr.getParameter(szName);
        
         Logger.instance.log( "\tPRR parameter name = " + szName +
         ", value = " + szValue);

      }
      Logger.instance.log( "=== PRR parameters Ends ===");
 
      // inspect the qualified parameters
      Enumeration enumParam = prr.getQualifiedParameterNames();
      Logger.instance.log("\n=== PRR Qualified parameters Starts ===");
      while( enumParam.hasMoreElements())
      {
         String szName = (String) enumParam.nextElement();
         String szValue = prr.getQualifiedParameter(szName);
         Logger.instance.log( "\tPRR parameter name = " + szName +
          ", value = " + szValue);
      }
      Logger.instance.log( "=== PRR Qualified parameters Ends ===");
      Logger.instance.log("===== debug inline parameters ====");
      NameValue[] params = new NameValue[2];
      params[0] = new NameValue("_detailMode", "1");
      params[1] = new NameValue("_mode", Integer.toString(6));

      Logger.instance.log("Detail link = ");
      try {
      String link = UrlUtils.constructLink(prr, 0,   
         params, true, false);
      Logger.instance.log("Page Link: " + link);
      link = UrlUtils.constructLink(prr, 1,   
         params, true, false);
      Logger.instance.log("Design Link: " + link);

      } catch (Exception e) {}
  }
  
  	/**
  	 * A name is a portal parameter if it equals an entry of ms_alPortalParams, case included, or
  	 * starts with _orawcs_. A null name throws NullPointerException.
  	 */
  	public static final boolean isPortalParameter(String szName)
  	{
      Logger.instance.log("TRACE", "query_param: ms_alPortalParams.indexOf(" + szName + ") >= 0: " + (ms_alPortalParams.indexOf(szName) >= 0));
      Logger.instance.log("TRACE", "query_param: " + szName + ".startsWith(" + "_orawcs_" + ") == " + szName.startsWith("_orawcs_"));
      return ((ms_alPortalParams.indexOf(szName) >= 0) || (szName.startsWith("_orawcs_")));
  	}
    
    public static final String getInlineUrl(PortletRenderRequest prr)
    {
        NameValue[] params = new NameValue[1];
        params[0] = new NameValue("_mode", Integer.toString(6));
        
        try
        {            
            // Same link type and _mode value as the design link logged by debugPrr.
            return UrlUtils.constructLink(prr, 1, params, true, false);
        }
        catch (Exception e)
        {
            Logger.instance.log("ERROR", "Inline link to showDetails page failed.");
            Logger.instance.log(e);
            // On failure an empty string is returned, never null.
            return "";
        }
    }
    
    public static boolean removeInlineCdefFromSession(WcProviderRequestContext rc)
    {
        ProviderSession ps = rc.getPortletRenderRequest().getUser().getSession(true);
        ClippingKey ckey = rc.getClippingKey();
                
        // Use the user's key instead of the default key ...
        if (ckey.isEditDefault())
        {
            // Removal always targets the per-user key; an edit-default key gets the current user
            // name added.
            ckey = new DefaultClippingKey(ckey.getProviderId(), ckey.getPortletId(),
                                          ckey.getPortletInstanceName(), rc.getPortletRenderRequest().getUser().getName());
        }
            
        Logger.instance.log("WcProvUtil: Inlined Cdef in session removed for key <" + ckey + ">");
        String szKey = getInlineCdefKey(ckey);
        
        boolean bExist = (ps.getAttribute(szKey) != null);
        ps.removeAttribute(szKey);
        
        // Remove the inline response encoding as well
        ps.removeAttribute(getInlineResponseEncodingKey(ckey));
        
        // The result tells only whether an inline definition was present. The response encoding is
        // removed either way.
        if (bExist)
        {
            Logger.instance.log("WcProvUtil: Inlined Cdef in session removed for key <" + ckey + "> Succeed");
        }
        return bExist;
    }

    public static void saveInlineCdefIntoSession(WcProviderRequestContext rc, InlineClippingDef cdef)
    {
        String szKey = getInlineCdefKey(rc.getClippingKey());
        
        // Nothing is stored when cdef is null or when the session has no inline definition for the
        // key yet. In that case cdef is not linked either.
        if (cdef != null)
        {
            ProviderSession ps = rc.getPortletRenderRequest().getUser().getSession(true);
            InlineClippingDef cdefInline = (InlineClippingDef) ps.getAttribute(szKey);
            
            if (cdefInline != null) // Link the new definition after the current one and make it current
            {
                cdefInline.setNext(cdef);
                cdef.setPrevious(cdefInline);
                
                ps.setAttribute(szKey, cdef);
            }

        }
    }

    public static boolean hasPrevious(PortletRenderRequest prr)
    {
        // The key is rebuilt from the request through createClippingKey, including translation by
        // the portlet definition.
        ClippingKey ckey = createClippingKey(prr);
        ProviderSession ps = prr.getUser().getSession(true);
        InlineClippingDef cdefInline = (InlineClippingDef)ps.getAttribute(getInlineCdefKey(ckey));

        return ((cdefInline != null) && cdefInline.hasPrevious());
    }

    public static boolean hasNext(PortletRenderRequest prr)
    {
         ClippingKey ckey = createClippingKey(prr);
         ProviderSession ps = prr.getUser().getSession(true);
         InlineClippingDef cdefInline = (InlineClippingDef)ps.getAttribute(getInlineCdefKey(ckey));

        return ((cdefInline != null) && cdefInline.hasNext());
    }

    public static ClippingDef getInlineCdefFromSession(WcProviderRequestContext rc)
    {
        ClippingKey ck = rc.getClippingKey();
        ProviderSession ps = rc.getPortletRenderRequest().getUser().getSession(true);
        return (InlineClippingDef)ps.getAttribute(getInlineCdefKey(ck));
    }

    public static void moveBack(WcProviderRequestContext rc)
    {
        ClippingKey ck = rc.getClippingKey();
        ProviderSession ps = rc.getPortletRenderRequest().getUser().getSession(true);
        InlineClippingDef cdefInline = (InlineClippingDef)ps.getAttribute(getInlineCdefKey(ck));

        if (cdefInline == null) // Nothing inlined in the session
        {
            return;
        }

        ClippingDef cdefInlinePrev = cdefInline.getPrevious();

        // At the start of the chain the current definition stays. Whatever is stored must be an
        // InlineClippingDef, since readers cast it.
        if (cdefInlinePrev != null)
            ps.setAttribute(getInlineCdefKey(ck), cdefInlinePrev);
    }

    public static void moveForward(WcProviderRequestContext rc)
    {
         ClippingKey ck = rc.getClippingKey();
         ProviderSession ps = rc.getPortletRenderRequest().getUser().getSession(true);
         InlineClippingDef cdefInline = (InlineClippingDef)ps.getAttribute(getInlineCdefKey(ck));

         if (cdefInline == null) // Nothing inlined in the session
         {
            return;
         }

         ClippingDef cdefInlineNext = cdefInline.getNext();

         // At the end of the chain the current definition stays.
         if (cdefInlineNext != null)
            ps.setAttribute(getInlineCdefKey(ck), cdefInlineNext);
    }
    public static void refresh(WcProviderRequestContext rc)
    {
        ClippingKey ck = rc.getClippingKey();
        Logger.instance.log("Refresh clip : " + ck);
        // The cache is invalidated before the REFRESH_ flag is set in the session.
        ProviderCacheManager.invalidateCache(rc);
        ProviderSession ps = rc.getPortletRenderRequest().getUser().getSession(true);
        ps.setAttribute(getRefreshCdefKey(ck), Boolean.TRUE);
    }
    
    /**
     * Session attribute names per clip: for a key printing as k, these give "INLINED_CDEF_k" and
     * "REFRESH_k". The response encoding uses "k_INLINE_RESP_ENCODING".
     */
    public static final String getInlineCdefKey(ClippingKey ck) { return ("INLINED_CDEF_" + ck.toString()); }
    public static final String getRefreshCdefKey(ClippingKey ck) { return ("REFRESH_" + ck.toString()); }

    /**
     * Renders a clip outside any portal request only to see whether it still works. The output
     * goes to a NullOutputContext, so only thrown exceptions matter. A null cdef returns without
     * rendering.
     */
    private static void testRender(ClippingKey key, ClippingDef cdef) throws WcException
    {
        if (cdef == null)
        {
            return;
        }
        
        // Create Request
        DefaultProviderRequestContext rc = new DefaultProviderRequestContext(key);
        ClippingDef cdefCust = cdef;

        // Create transport context for the clip
        ProviderUserTransportSessionContextManager manager 
            = new ProviderUserTransportSessionContextManager(key.getPortalUserId(), key.getPortletInstanceName());
        // The manager is a local one, not the one kept in the user's session.
        ProviderTransportSessionContext ptsc = manager.getTransportSessionContext(key);
      
        // Apply the clip's timeout
        ptsc.setTimeout(cdefCust.getTimeout());
        InputContext ic 
            = AbstractInputContextFactory.getInputContextFactory(1)
              .createInputContext(cdefCust, ptsc, rc.getInputHeaders());
      
        rc.setInputContext(ic);

        // the rendered output is discarded
        OutputContext oc = new NullOutputContext("text/html");
        rc.setOutputContext(oc);

        rc.setAttribute("REQUEST_INLINE_JAVASCRIPT", Boolean.TRUE);

        // A clip whose path is "/" is marked as already inside the clip and found before rendering
        // starts.
        if (cdef.getPath().equals("/"))
        {
            rc.setAttribute("REQUEST_INSIDE_CLIP", RenderConstants.RENDER_INSIDE_CLIP); 
            rc.setAttribute("REQUEST_CLIP_FOUND", Boolean.TRUE); 
        }
      
        // set listner
        rc.setAttribute("REQUEST_ACTION_LISTENER", HtmlShowActionListener.getInstance());
        rc.setAttribute("REQUEST_CLIP_PATH", cdefCust.getPath());
        rc.setAttribute("REQUEST_CLIP_SIGNATURE", cdefCust.getSignature());
        rc.setAttribute("REQUEST_CLIP_ID", String.valueOf(cdefCust.getClippingId()));

        // execute the request
        try
        {
            // Exceptions from render reach the caller, where their type decides whether the key is
            // migrated.
            WcProviderEngine.getInstance().render(rc);
        }
        finally
        {
            ptsc.setTimeout( cdefCust.getTimeout() );
        }
    }
    
    private static final ProviderSession getSession(WcProviderRequestContext rc)
    {
        return rc.getPortletRenderRequest().getUser().getSession(true);
    }
    
    public static String getInlineResponseEncoding(WcProviderRequestContext rc)
    {
        Logger.instance.log("ClippingKey for lookup of Inline Resp Encoding is " + rc.getClippingKey());              
        String key = getInlineResponseEncodingKey(rc.getClippingKey());
        Logger.instance.log("Inline Response Encoding Key is " + key + " and encoding is " + getSession(rc).getAttribute(key));              
        // Null when no encoding was stored for the key.
        return (String)getSession(rc).getAttribute(key);
    }
    
    public static void setInlineResponseEncoding(WcProviderRequestContext rc, String szEncoding)
    {
        Logger.instance.log("ClippingKey for setting of Inline Resp Encoding is " + rc.getClippingKey() + " and Encoding is " + szEncoding);
        // A null encoding is ignored, and any encoding already stored stays.
        if (szEncoding == null) return;
        
        String key = getInlineResponseEncodingKey(rc.getClippingKey());
        Logger.instance.log("Inline Response Encoding Key is " + key);           
        getSession(rc).setAttribute(key, szEncoding);
    }
    
    private static String getInlineResponseEncodingKey(ClippingKey key)
    {
        return key.toString() + "_INLINE_RESP_ENCODING";
    }
}
