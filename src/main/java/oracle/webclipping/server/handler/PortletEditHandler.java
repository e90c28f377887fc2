package oracle.webclipping.server.handler;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.portal.provider.v2.ParameterDefinition;
import oracle.portal.provider.v2.PortletDefinition;
import oracle.portal.provider.v2.ProviderException;
import oracle.portal.provider.v2.ProviderSession;
import oracle.portal.provider.v2.ProviderUser;
import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.ContentTypeConstants;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.client.BridgeConstants;
import oracle.portal.wcs.client.ClientMessagesConstants;
import oracle.portal.wcs.client.StudioJsp;
import oracle.portal.wcs.client.TrackingConstants;
import oracle.portal.wcs.client.WcProviderRequestContext;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.common.DbInfo;
import oracle.portal.wcs.common.WcExternalPrincipal;
import oracle.portal.wcs.common.html.HtmlConstants;
import oracle.portal.wcs.engine.WcProviderEngine;
import oracle.portal.wcs.exmsgs.WcExceptionConstants;
import oracle.portal.wcs.provider.ProviderCacheManager;
import oracle.portal.wcs.provider.WcPortletDefinition;
import oracle.portal.wcs.provider.WcProviderUtils;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.repository.NoClipDefFoundException;
import oracle.portal.wcs.repository.WcProxyCredentials;
import oracle.portal.wcs.repository.WcRepository;
import oracle.portal.wcs.repository.WcrBrowseUrl;
import oracle.portal.wcs.repository.WcrUrlParameter;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.transport.ProxyCredentials;
import oracle.portal.wcs.transport.http.HttpUrlParameter;
import oracle.portal.wcs.util.HtmlUtil;
import oracle.portal.wcs.util.OrderedHashtable;
import oracle.portal.wcs.util.RenderTypeUtil;
import oracle.portal.wcs.util.SecurityUtil;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.html.InputTag;
import oracle.portal.wcs.util.html.OptionTag;
import oracle.portal.wcs.util.html.SelectTag;
import oracle.portal.wcs.util.log.Logger;
import oracle.webclipping.server.RequestAttributeNames;
import oracle.webclipping.server.RequestHandler;

/**
 *  Instance of <code>RequestHandler</code> handling the processing of requests for
 *  the edit page of a portlet.
 */
public class PortletEditHandler
extends PortletRequestHandler
implements
    ContentTypeConstants,
    BridgeConstants,
    WcExceptionConstants,
    RequestAttributeNames,
    ClientMessagesConstants,
    TrackingConstants,
    HtmlConstants
{
  /** Singleton instance. */
  private static RequestHandler ms_self = new PortletEditHandler();

  /** default url for starting a session with studio */
  private static final String DEFAULT_START_URL = "http://";

  /** default expiration time */
  protected static final int DEFAULT_EXPIRATION = 30;

  /**
   * This is a JavaScript expression path to the edit form; PARAMS_PATH is inserted unquoted into
   * handler calls.
   */
  private static final String FORM_PATH = "document.custform";
  private static final String PARAMS_PATH = FORM_PATH + ".elements";

  /**
   * Prefix for the input names of customizable parameters, followed by each parameter's unique
   * hash.
   */
  private static final String PROV_CUSTOMIZABLE_PREFIX = "_orawcs_cust__";

  /** Constructor.
   * It hides the default constructor by making it <code>protected</code>.
   */
  protected PortletEditHandler()
  {}

  /**
   *  Returns a singleton instance of this class.
   */
  public static RequestHandler getInstance()
  {
    // All requests share this one instance, so the handler must not keep per-request state in
    // fields.
    return ms_self;
  }

  /**
   *  Returns provided resource key message for specified locale in JavaScript escaped form.
   */
  private static final String jsmsg( Locale l, final String rsrcConst )
  {
    // The message is escaped so it can be placed inside a JavaScript string literal.
    return( HtmlUtil.jsEscape( msg( l, rsrcConst ) ) );
  }

  /**
   *  Validates whether parameter value part of a URL parameter is allowed to be customizable or not.
   *
   * @param          p the parameter for which to validate the value
   * @return         <code>true</code> if the parameter value is allowed to be customizable,
   *                 <code>false</code> otherwise.
   */
  private static final boolean isParamValueCustomizable( final WcrUrlParameter p )
  {
    final String defValue = p.getDefValue( );

    // A value counts as customizable only when its default contains '&'. A null default never
    // counts.
    return( ( defValue == null ) ?
      false :
      ( defValue.indexOf( "&" ) >= 0 ) );
  }

  /**
   *  Validates whether parameter name part of a URL parameter is allowed to be customizable or not.
   *
   * @param          p the parameter for which to validate the name
   * @return         <code>true</code> if the parameter name is allowed to be customizable,
   *                 <code>false</code> otherwise.
   */
  private static final boolean isParamNameCustomizable( final WcrUrlParameter p )
  {
    // Names are always accepted, so isParameterCustomizable depends only on the value check.
    return( true );
  }

  /**
   *  Validates whether parameter part of a URL parameter is allowed to be customizable or not.
   *
   * @param          p the parameter for which to validate
   * @return         <code>true</code> if the parameter is allowed to be customizable,
   *                 <code>false</code> otherwise.
   */
  private static final boolean isParameterCustomizable( final WcrUrlParameter p )
  {
    return( isParamNameCustomizable( p ) && isParamValueCustomizable( p ) );
  }

  /**
   *  Creates HTML tag for parameter names list menu, attaches a JavaScript onChange action to it
   *  that updates all parametrization details of the top most portlet customization portion
   *  of the page.
   *  The method does <b>NOT</b> fill the menu with values.
   *
   *  @param      iUrlIndex current URL index that will be assigned to the created HTML menu.
   *  @return     HTML menu for parameter names list created for specified URL index.
   */
  private static SelectTag createParamNamesMenu(final int iUrlIndex)
  {
    /* Create parameter selection menu and Set its JavaScript onChange() event handler. */
    final String szParamSelName = new StringBuffer( "URL" ).
      append( iUrlIndex ).
      append( "Param" ).
      toString( );
    // PARAMS_PATH and "this" are passed as JavaScript expressions, not strings. Example for index
    // 2: updateParamDetails(document.custform.elements,g_arrBrowseUrls,this,2).
    final String[] args = new String[]{
      PARAMS_PATH, "g_arrBrowseUrls", "this", String.valueOf( iUrlIndex )
    };
    final String szOnChange = jsFunction( "updateParamDetails", args );

    final SelectTag tagParamSel = new SelectTag( szParamSelName, szParamSelName );
    tagParamSel.setOnChange( szOnChange );

    return( tagParamSel );
  }

  /**
   *  Fills provided parameters list (<code>SelectTag</code>) with the parameters of the current URL
   *  whose values are not customizable.
   *  A customization number of 1 is moved to the next number not yet taken by another parameter of
   *  this URL. Parameters whose customization number exceeds the number of portlet parameters are
   *  added to <code>vctLostParamsUrls</code> and their customization number is reset to 0.
   *
   *  @param          params                    array of portlet parameters.
   *  @param          enumParams                enumeration of all parameters associated with the current URL.
   *  @param          tagParamSel               the parameter selection (list) menu.
   *  @param          vctLostParamsUrls         vector of lost parameters.
   *  @param          iUrlIndex                 URL index.
   *  @see oracle.portal.wcs.repository.WcrUrlParameter#setCustomizable(int)
   */
  private static void fillParamList(final ParameterDefinition[] params,
      final Enumeration enumParams, final SelectTag tagParamSel,
      final Vector vctLostParamsUrls, final int iUrlIndex )
  {
    final Set paramSet = new HashSet( );
    int iParamIndex = 0;

    while( enumParams.hasMoreElements( ) )
    {
      final WcrUrlParameter param = (WcrUrlParameter)enumParams.nextElement();

      // Customizable parameters are left out of the menu and keep their customization number
      // unchanged.
      if( isParameterCustomizable( param ) )
      {
        // iParamIndex only counts skipped customizable parameters. An option is marked selected
        // only while no parameter has been skipped yet.
        iParamIndex++;
        continue;
      }

      OptionTag optParamName = new OptionTag( param.getName(), param.getName() );

      /* Select first parameter */
      if(iParamIndex == 0)
        optParamName.setSelected(true);
        
      /* Add it to menu */
      tagParamSel.add( optParamName );

      int iCustomizable = param.getCustomizable();

      if(iCustomizable == 1)
      {
        /* Take the first customization number not yet used for this URL */
        while (!paramSet.add(new Integer(iCustomizable++)))
        {}
        // Undoes the post-increment from the successful add, so the number stored is the one
        // actually recorded in paramSet.
        iCustomizable--;
      }

      /* Our customizable number greater than portlet possible */
      if(iCustomizable > params.length)
      {
        vctLostParamsUrls.add(param.getName());
        iCustomizable = 0;
      }

      param.setCustomizable(iCustomizable);
    }
  }

  /**
   *  Create HTML tag for parameter customization menu and attaches a JavaScript onChange action
   *  to it that updates the HTML tag of the associated display name.
   *
   *  @param      params array of portlet parameters that are allowed to be used for customizing
   *              the content.
   *  @param      paramMenuName the name of the HTML parameter menu that is associated with
   *              the created customization menu.
   *  @param      iUrlIndex current URL index that will be assigned to the created HTML menu.
   *  @return     HTML parameter customization menu created for provided URL index.
   */
  private static SelectTag createParamCusts( final ParameterDefinition[] params,
      final String paramMenuName, final int iUrlIndex
      )
  {
    final String szParamCusts = "Customizable-" + iUrlIndex;
    final String[] args = new String[]{
      PARAMS_PATH,
      "g_arrBrowseUrls",
      String.valueOf( iUrlIndex ),
      FORM_PATH + "." + paramMenuName,
      "this"
    };
    final String szOnChange = jsFunction( "updateCust", args );
    final SelectTag selParamCusts = new SelectTag( szParamCusts, szParamCusts );
    selParamCusts.setOnChange( szOnChange );

    /* Fill parameter customization menu. */
    selParamCusts.add( new OptionTag( 0, "no" ) );

    for( int i = 0; i < params.length; i++ )
      selParamCusts.add( new OptionTag( i + 1, params[ i ].getName( ) ) );

    return( selParamCusts );
  }

  /**
  *  Sets to request a boolean attribute that indicates that <i>edit</i> page should not be rendered.
  *  Intended to be invoked to indicate that Provider user has clicked <i>Cancel</i> button.
  *  This class only sets the attribute and leaves the processing of the atribute up to user view (jsp page).
  *
  * @param          req http request
  * @param          resp http response
  * @exception java.io.IOException if an IOException occurs
  */
  protected void handleCancel(final HttpServletRequest req,
      final HttpServletResponse resp )
  throws IOException
  {
    req.setAttribute( "REQ_ATTR_EDITMODE_SKIP_VIEW", Boolean.TRUE );
  }

  /**
   *  Permits Provider to determine whether <i>edit</i> page handler should skip the rendering
   *  of the edit page.
   *  <p>
   *  This default implementation returns <code>true</code> indicating that
   *  <i>edit</i> page should not be rendered. Subclasses may override this method.
   *
   *  @param       req http request
   *  @return      <code>true</code> if <i>edit</i> page should not be rendered,
   *               <code>false</code> if the <i>edit</i> page should be rendered.
   */
  protected boolean skipViewWithOkOrApply( final HttpServletRequest req )
  {
    return( true );
  }

  /**
  *  Does additional post processing when Provider user clicks <i>OK</i> or <i>Apply</i> button to the
  *  <i>edit</i> page.
  *  This class performs the following steps:
  *  <ol>
  *    <li> cleans the Provider cache and transport session if the clip was modified
  *    <li> calls <code>skipViewWithOkOrApply()</code> to determine whether <i>edit</i> page html
  *         should be generated or not; if so, sets the <i>skip view</i> request attribute.
  *    <li> returns the value of the <i>skip view</i> flag.
  *  </ol>
  *
  * @param          bClipModified whether the clip was modified
  * @param          rc request context
  * @param          req http request
  * @param          resp http response
  * @exception java.io.IOException if an IOException occurs
  * @return         <code>true</code> indicates that Provider user should not see <i>edit</i> page
  *                 but just normal refreshed portlet.
  */
  protected boolean handleOkOrApply( final boolean bClipModified, final RequestContext rc,
      final HttpServletRequest req, final HttpServletResponse resp )
  throws IOException
  {
    // The cache and transport session are cleaned only when the save actually changed something.
    if(bClipModified)
    {
      /*
       *  Clean cache on Provider side.
       */
      ProviderCacheManager.cleanCacheAndTransportSession( (WcProviderRequestContext)rc );
    }

    final boolean bSkipView = skipViewWithOkOrApply( req );

    // The attribute is set only when skipping; otherwise the page is left to render.
    if (bSkipView)
      req.setAttribute( "REQ_ATTR_EDITMODE_SKIP_VIEW", Boolean.TRUE );

    return( bSkipView );
  }

  /**
   * Obtains <tt>ProviderUser</tt> instance from provided WC request context object.
   *
   * @param rc render request object.
   * @return <tt>ProviderUser</tt> instance.
   */
  private static final ProviderUser getProviderUser( final RequestContext rc )
  {
    final PortletRenderRequest prr = ( ( WcProviderRequestContext )rc ).getPortletRenderRequest( );

    return( prr.getUser( ) );
  }

  /**
   * Obtains <tt>ProviderSession</tt> instance from provided WC request context object.
   *
   * @param rc render request object.
   * @return <tt>ProviderSession</tt> instance.
   * @see #getProviderUser(RequestContext)
   */
  private static final ProviderSession getProviderSession( final RequestContext rc )
  {
    return( getProviderUser( rc ).getSession( true ) );
  }

  /**
   * Hook for simple extraction of clip attached key/value pair persisted in Provider portal
   * user session.
   *
   * @param  rc render request object.
   * @param  szKey key of the value stored in Provider portal user session.
   * @return value of the key stored in the Provider portal user session.
   */
  protected Object loadFromSession( final RequestContext rc, final String szKey )
  {
    return( getProviderSession( rc ).getAttribute( szKey ) );
  }

  /**
   * Hook for simple saving of clip attached key/value pair in Provider portal
   * user session.
   *
   * @param  rc render request object.
   * @param  szKey key of the value stored in Provider portal user session.
   */
  protected void saveToSession( final RequestContext rc, final String szKey, final Object oValue )
  {
    getProviderSession( rc ).setAttribute( szKey, oValue );
  }

  /**
  *  Handles the processing of Provider request for rendering portlet edit view.
  *  This class obtains the portlet definition and determines whether the edit view HTML should be
  *  generated or not.

  @param req http request
  @param resp http response
  @exception javax.servlet.ServletException if an application error occurs
  @exception java.io.IOException if an IOException occurs
  @exception oracle.portal.wcs.WcException
  */
  public boolean handleRequest( final HttpServletRequest req, final HttpServletResponse resp ) throws
    ServletException,
    IOException,
    WcException
  {
    Logger.instance.log( "PEH: Entered handleRequest" );
    // Set before any branch, so every response from this handler is UTF-8 HTML.
    resp.setContentType( "text/html;charset=utf-8" );

    final WcProviderRequestContext rc = ( WcProviderRequestContext )req.getAttribute( "REQ_ATTR_REQUEST_CONTEXT" );
    final Locale l = rc.getLocale( );
    // Runs before any branch, so the hidden parameters are placed on the request even for cancel,
    // remove and OK submissions.
    initStudioParams( req, rc );

    // Cancel is tested before remove-binding and OK, so it wins when several flags are "true".
    if(isTrue(rc, "_orawcs_cancelAction"))
    {
      handleCancel( req, resp );
      return( false );
    }

    /* For Remove Binding Operation */

    if( isTrue( rc, "_orawcs_removeBinding" ) )
    {
      revertToDefault( rc );
      // After reverting, the cache and transport session are cleaned unconditionally, and the edit
      // view is skipped.
      ProviderCacheManager.cleanCacheAndTransportSession( rc );
      req.setAttribute( "REQ_ATTR_EDITMODE_SKIP_VIEW", Boolean.TRUE );
      return( false );
    }

    PortletDefinition pd = null;
    try {
      // A ProviderException is only logged, and pd stays null for the rest of the request.
      pd = getPortletDefinition( req );
    }
    catch( ProviderException e ) {
      Logger.instance.log( e );
    }

    /* If Ok or Apply then have to save properties */
    if(isTrue( rc, "_orawcs_okAction" ))
    {
      // Saved before saveProperties, so the choice is kept even if saving throws. new
      // Boolean(String) is true only for "true" in any case; a missing parameter gives false.
      saveToSession( rc, "_orawcs_parametrizeme", new Boolean(req.getParameter( "_orawcs_parametrizeme" )) );

      final boolean bSubmission = saveProperties( rc, pd );
      Logger.instance.log( "PEH: Properties Saved - Submission: " + bSubmission );
      handleOkOrApply( bSubmission, rc, req, resp );
      // All OK/Apply paths return false; true is returned only when the edit page is to be
      // rendered.
      return( false );
    }

    /*
     *  Request handler which renders edit page.
     */
    //Restore the parametrize choice saved on the last submission
    final Object oParameterize = loadFromSession( rc, "_orawcs_parametrizeme" );
    // Set only when a choice was stored by an earlier OK submission.
    if( oParameterize != null )
      req.setAttribute( "REQ_ATTR_EDITMODE_PARAMETERIZE_B_PARAM_CHECKED", oParameterize );

    ClippingDef cdef = null;

    try {
      cdef = rc.getClippingDef( );
    }
    catch( NoClipDefFoundException e ) {
      //ignore
    }

    // Tells the page whether a clip def exists; a NoClipDefFoundException counts as none.
    req.setAttribute( "REQ_ATTR_CLIPDEF_FOUND", Boolean.valueOf( cdef != null ) );
    Logger.instance.log( "==> editPage.jsp cdef = " + cdef );
    initEditPageParts( req, rc, cdef, l );
    return( true );
  }

  /**
   * Returns the <tt>WcPortletDefinition</tt> of the portlet render request
   * of the given request context.
   * @param rc request context
   *
   * @return WcPortletDefinition, or <code>null</code> if there is no portlet render request
   */
  protected PortletDefinition getPortletDefinition( final WcProviderRequestContext rc )
  {
    final PortletRenderRequest prr = rc.getPortletRenderRequest( );
    if( prr == null )
      return( null );

    // The cast requires the portlet definition to be a WcPortletDefinition.
    return( ( WcPortletDefinition ) prr.getPortletDefinition( ) );

  }

  /**
   * This method reads the request context attribute from the request
   * and returns the <tt>WcPortletDefinition</tt>
   * @param req
   * @throws ProviderException
   *
   * @return WcPortletDefinition
   */
  protected PortletDefinition getPortletDefinition( final HttpServletRequest req ) throws ProviderException
  {
    return ( getPortletDefinition( ( WcProviderRequestContext ) req.getAttribute( "REQ_ATTR_REQUEST_CONTEXT" ) ) );
  }

  /**
   * Verifies whether specified clipping attribute is supported at all by this implementation.
   * Intended to be overriden by users if more clipping parameters are desired.
   * This implementation supports title, description, timeout, expiration and render type.
   *
   * @param szAttributeName name of the clipping attribute.
   * @return <code>true</code> if the specified atribute is supported, <code>false</code> otherwise.
   */
  protected boolean isAttributeSupported( final String szAttributeName )
  {
    return(
      "_orawcs_clipTitle".equals( szAttributeName ) ||
      "_orawcs_clipDescription".equals( szAttributeName ) ||
      "_orawcs_clipTimeout".equals( szAttributeName ) ||
      "_orawcs_clipExpiration".equals( szAttributeName ) ||
      "_orawcs_clipRenderType".equals( szAttributeName )
      );
  }

  /**
   *  Returns a list of clipping parameters intended to be shown at <i>edit</i> page.
   *
   * @param          cdef current <code>ClippingDef</code>.
   * @param pd implicit portlet definition.
   * @param          rc request context.
   * @return         array of clipping parameters.
   *
   * @see #isAttributeSupported(String)
   */
  private final HttpUrlParameter[] getClippingAttrs( final ClippingDef cdef,
      final PortletDefinition pd, final WcProviderRequestContext rc )
  {
    final boolean bIsEditDefault = rc.isEditDefault();

    final String szTitle = cdef.getTitle();
    /*
     *  A pending clip definition gets a placeholder description.
     */
    final String szDesc = cdef.isPending( ) ? "New Desc" : cdef.getDescription( );
    // Stored timeout is in milliseconds and is shown in seconds, then capped by the portlet
    // timeout. Example: 45000 ms gives 45, and with a portlet timeout of 30 the value shown is 30.
    int iTimeout = cdef.getTimeout( ) / 1000; //milliseconds to seconds

    if( pd != null )
      iTimeout = Math.min( iTimeout, pd.getTimeout( ) );

    /* Title, description and timeout are always present */
    int iNumAttributes = 3;

    int iExpiration = cdef.getExpiration();

    if( isAttributeSupported( "_orawcs_clipExpiration" )) {

        ++iNumAttributes;

        // -1 marks an unset expiration. It is replaced by the application property, or by
        // DEFAULT_EXPIRATION (30) when the property is absent or not a number.
        if( iExpiration == -1 ) {

          iExpiration = DEFAULT_EXPIRATION;

          /* Read default expiration from application properties */
          final String szExpiration = ApplicationContext.
                                      getInstance( ).
                                      getProperty( "wcs.provider.cache.expiration" );

          if( szExpiration != null )
            try {
              iExpiration = Integer.parseInt( szExpiration );
            }
            catch( NumberFormatException ex ) {
                /* use default value */
            }
        }
    }

    Logger.instance.log("==> CDEF render type = " + cdef.getRenderType());

    if( isAttributeSupported( "_orawcs_clipRenderType" ) && bIsEditDefault) {

        ++iNumAttributes;
    }

    int iParamCounter = 0;
    final HttpUrlParameter[] params = new HttpUrlParameter[ iNumAttributes ];
    final Locale locale = rc.getLocale( );

    if( isAttributeSupported( "_orawcs_clipRenderType" ) && bIsEditDefault) {

        boolean bSSOEnabled = false;

        try 
        {
            // The returned URL is not used. The call matters only because an IllegalStateException
            // from it turns SSO off for the render type list.
            rc.getLoginServerUrl();
            
            WcExternalPrincipal ep = rc.getExternalPrincipal();
            bSSOEnabled = ( ep != null && ep.isSSOEnabled() );
        }
        catch( IllegalStateException e ) {
            //if IllegalStateException - do not use SSO
            bSSOEnabled = false;
        }

        String[] szRenderTypes = RenderTypeUtil.getRenderTypeList( cdef.getRenderType(),
                                                                   bSSOEnabled );
        String[] szLocalizedRenderTypes = RenderTypeUtil.getLocalizedRenderTypeList( szRenderTypes,
                                                                                     locale );

        // Render type is filled first, so it takes slot 0 when present. Title, description,
        // timeout and expiration follow in that order.
        params[ iParamCounter++ ] = new HttpUrlParameter( "_orawcs_clipRenderType", 
                                                            szRenderTypes,
                                                            szLocalizedRenderTypes,
                                                            msg( locale,
                                                            "URL_REWRITING_LABEL" ) );
    }

    params[ iParamCounter++ ] = new HttpUrlParameter( "_orawcs_clipTitle",
        szTitle == null ? "New Title" : szTitle,
        msg( locale, "PROVIDER_EDIT_PORTLET_TITLE" ) );
    params[ iParamCounter++ ] = new HttpUrlParameter( "_orawcs_clipDescription",
        szDesc,
        msg( locale, "PROVIDER_EDIT_PORTLET_DESCRIPTION" ) );
    params[ iParamCounter++ ] = new HttpUrlParameter( "_orawcs_clipTimeout",
        String.valueOf( iTimeout ),
        msg( locale, "PROVIDER_EDIT_PORTLET_TIMEOUT" ) );

    if( isAttributeSupported( "_orawcs_clipExpiration" ) )
      params[ iParamCounter++ ] = new HttpUrlParameter( "_orawcs_clipExpiration",
        String.valueOf( iExpiration ),
        msg( locale, "PROVIDER_EDIT_PORTLET_EXPIRATION" ) );

    return( params );
  }

  /**
   *  Obtains starting URL for the given portlet - either from clipping def
   *  in repository or from external application stored in WSRP subscription.
   *
   *  @param rc context of Provider request.
   *  @return starting URL for the given portlet or <code>null</code> if no starting URL exists.
   */
  public static final String getStartingUrl( final WcProviderRequestContext rc )
  {
    String szStartingUrl = null;

    ClippingDef cdef = null;

    try
    {
      cdef = rc.getClippingDef( );
    }
    catch( NoClipDefFoundException ex )
    {
    }

    szStartingUrl = getStartingUrlFromClippingDef( cdef );

    /* Fall back to the external application for a missing or SSO placeholder URL */
    if ( szStartingUrl == null || szStartingUrl.equals( "http://sso.effective.uri" ) )
    {
      szStartingUrl = WcProviderUtils.getStartingUrlFromExtApp( rc.getPortletRenderRequest( ) );
    }

    Logger.instance.log( "exit getStartingUrl" );

    return( szStartingUrl );
  }

  /**
   *  Obtains the URL for the wc studio start session from the the current clipping def.
   */
  protected static final String getStartingUrlFromClippingDef( final ClippingDef cdef )
  {
    String szUrlLocation = null;
    try
    {
      if( cdef != null )
      {
        final Enumeration eNum = cdef.getBrowseUrls( );
        // Only the first browse URL is used. An empty enumeration throws, and the exception is
        // caught below, so the result stays null.
        final WcrBrowseUrl bUrl = ( WcrBrowseUrl ) eNum.nextElement( );
        if( bUrl != null )
        {
          final Enumeration enumParams = bUrl.getParameters( );
          final String szUri = bUrl.getUrl( );
          // A URL without parameters is used as is; otherwise its simplified form is used.
          if( !enumParams.hasMoreElements( ) )
            szUrlLocation = szUri;
          else
            szUrlLocation = UrlUtil.toSimplifiedForm( szUri );
        }
      }
    } catch( Exception e )
    {
      Logger.instance.log( e );
    }

    return ( szUrlLocation );
  }

  /**
   *  Do we have a isTrue value for a parameter ?
   */
  private static final boolean isTrue( final WcProviderRequestContext rc, final String szParamName )
  {
    final String szValue = rc.getParameter( szParamName );

    // Only the exact, case-sensitive string "true" counts; null or any other value is false.
    return( ( szValue == null ) ?
      false :
      szValue.equals( String.valueOf( true ) ) );
  }

  /**
   *  Calls clipping engine to revert the clipping for the current clipping key to its default.
   */
  private static final void revertToDefault( final WcProviderRequestContext rc )
  {
    Logger.instance.log( "Reverting to Default " + rc.getClippingKey( ) );

    WcProviderEngine.getInstance( ).revertToDefault( rc.getClippingKey( ) );
  }

  /**
   *  Verifies all input parameter submitted by edit view (jsp page) and saves them to database repository.
   */
  private final boolean saveProperties( final WcProviderRequestContext rc, final PortletDefinition pd )
  throws WcException
  {
    final WcProviderEngine engine = WcProviderEngine.getInstance( );
    final WcRepository wcr = engine.getRepository( );

    final Hashtable htParams = rc.getInputParams( );
    final boolean bModified = StudioJsp.saveProxyCredentials( htParams );

    if(bModified)
    {
      final PortletRenderRequest prr = rc.getPortletRenderRequest( );
      if( prr != null )
      {
        final ProviderUser user = prr.getUser( );
        if( user != null )
        {
          final String propName = "wcs.http.proxy.ctx.new";
          final ProviderSession ps = user.getSession( true );
          // A changed proxy credential drops this session attribute, if present.
          if( ps.getAttribute( propName ) != null )
          {
            Logger.instance.log( "DEBUG: user changed proxy setting" );
            ps.removeAttribute( propName );
          }
        }
      }
    }

    final Hashtable htCustomizable = rc.getCustomizableParameters( );
    Logger.instance.log( "htCustomizable is = " + htCustomizable.toString( ) );

    final WcPortletDefinition wpd = ( WcPortletDefinition )pd;

    // When any customizable parameter is submitted, the customizations are stored and the method
    // returns at once. Default URL changes and clip attribute changes in the same request are not
    // processed.
    if(!htCustomizable.isEmpty( ))
    {
      try
      {
        final ClippingKey ck = wpd.translateClippingKey( rc.getClippingKey( ) );
        wcr.insertClippingCusts( ck, htCustomizable );
        return( true );
      }
      catch( final SQLException sqle )
      {
        throw new WcException( "WCS-300", sqle );
      }
    }

    if(rc.isEditDefault( ))
    {
      final Hashtable htDefUrlChanges = new Hashtable( );
      final Enumeration enumParams = rc.getParametersWithPrefix( "URLSubmit" );
      while( enumParams.hasMoreElements( ) )
      {
        final String szParamName = ( String )enumParams.nextElement( );
        // The key is the suffix after "URLSubmit". Example: parameter "URLSubmit3" gives key "3".
        final String szIndex = szParamName.substring( "URLSubmit".length( ) );
        final String szParamValue = rc.getParameter( szParamName );
        htDefUrlChanges.put( szIndex, szParamValue );
      }
      if(!htDefUrlChanges.isEmpty( ))
        try
        {
          wcr.updateDefUrlParameters( rc.getClippingKey( ), htDefUrlChanges );
        }
        catch( final SQLException sqle )
        {
          throw new WcException( "WCS-300", sqle );
        }
    }

    final WcProviderRequestContext.ClipAttrs ca = rc.getClipAttrs( );
    if( ca.updated( rc.getClippingDef( ) ) )
    {
      try
      {
        final ClippingKey ck = wpd.translateClippingKey( rc.getClippingKey( ) );

        Logger.instance.log( "updateClippingDefProperties ck: " + ck );

        wcr.updateClippingDefProperties( ck,
          ca.getTitle( ),
          ca.getDescription( ),
          ca.getTimeOut( ) * 1000,
          ca.getMaxTries( ),
          ca.getExpiration( ),
          ca.getRenderType( ) );
        return( true );
      }
      catch( final SQLException sqle )
      {
        Logger.instance.log( sqle );
        throw new WcException( "WCS-300", sqle );
      }
    }
    else
    {
      Logger.instance.log( "ClipAttrs is not updated" );
    }
    // Reached when neither customizations nor clip attributes were written. The result then
    // reflects only whether proxy credentials changed.
    return( bModified );
  }

  /**
   *  Constructs JavaScript function call with given name and arguments.
   *
   * @param          szFuncName   function name
   * @param          args   array of arguments.
   * @return         <code>String</code> representing JavaScript function call.
   */
  private static final String jsFunction( final String szFuncName, final String[] args )
  {
    final StringBuffer sb =
      new StringBuffer( szFuncName ).append( '(' );

    // Arguments are joined with commas and are not quoted, so each must already be a JavaScript
    // expression. Example: ("f", {"a","this"}) gives "f(a,this)"; an empty array gives "f()".
    for( int i = 0; i < args.length; i++ )
    {
      sb.append( args[i] );
      if(i < args.length - 1)
        sb.append( ',' );
    }
    sb.append( ')' );
    return( sb.toString( ) );
  }       // jsFunction

  protected final Properties getExtAppParams( final WcProviderRequestContext rc )
  {
    return( WcProviderUtils.getExtAppParams( rc.getPortletRenderRequest( ) ) );
  }

  /**
   *  Adds a hidden HTML input with the given name and value to the parameter vector.
   *
   * @param          vctParams   vector the created <code>InputTag</code> is added to.
   * @param          szParamName name of the hidden input.
   * @param          szParamValue value of the hidden input.
   */
  protected static final void addHiddenParam( final Vector vctParams,
    final String szParamName,
    final String szParamValue )
  {
    // The tag's id and name are the same, so the value is submitted under szParamName.
    final InputTag it = new InputTag( szParamName, szParamName, "hidden" );

    it.setValue( szParamValue );
    vctParams.add( it );
  }

  protected void addHiddenParams( final RequestContext context, final Vector v )
  {
    final WcProviderRequestContext rc = ( WcProviderRequestContext )context;

    final PortletRenderRequest prr = rc.getPortletRenderRequest( );
    final String szExtApp = WcProviderUtils.getSerializedExtApp( prr );

    if(szExtApp != null)
    {
      /* Add external application information to request */
      addHiddenParam( v, "_orawcs_extapp", szExtApp );
    }

    addHiddenParam( v, "_orawcs_locale", rc.getLocale( ).toString( ) );

    if(prr != null)
    {
      final ProviderUser user = prr.getUser( );
      if(user != null)
        addHiddenParam( v, "_orawcs_subscriber", user.getName( ) );
    }

    addHiddenParam( v, "_orawcs_editPageUrl", rc.getRemoteUri( ) );

    /*
     *  Operation
     */
    addHiddenParam( v, "_orawcs_removeBinding", "" );
    addHiddenParam( v, "_orawcs_isEditDefault", String.valueOf( rc.isEditDefault( ) ) );
    addHiddenParam( v, "_orawcs_action", "browse" );
    addHiddenParam( v, "_orawcs_cancelAction", String.valueOf( false ) );
    addHiddenParam( v, "_orawcs_okAction", String.valueOf( false ) );

    /*
     *  Add database information
     */
    try
    {
      Logger.instance.log( "creating db info object" );
      final DbInfo dbInfo = new DbInfo( );
      if( dbInfo != null )
        addHiddenParam( v, "_orawcs_dbInfo", dbInfo.toString( ) );
      else
        Logger.instance.log( "dbInfo is null" );
    }
    catch( Exception e )
    {
      // A failure is only logged, and the page is then built without the database hidden field.
      Logger.instance.log( "exception while creating and stuffing db info object: " + e.getMessage( ) );
    }

    /*
     *  Now add clipping key information
     */
    final ClippingKey ck = rc.getClippingKey( );
    addHiddenParam( v, "_orawcs_providerId", ck.getProviderId( ) );
    addHiddenParam( v, "_orawcs_portletId", String.valueOf( ck.getPortletId( ) ) );
    addHiddenParam( v, "_orawcs_portletInstanceId", ck.getPortletInstanceName( ) );
    addHiddenParam( v, "_orawcs_userId", ck.getPortalUserId( ) );
  }  // addHiddenParams

  /**
   *  Creates Web Clipping Studio Jsp parameters array used by clipping editing page to call back studion.
   *
   * @param          req http request
   * @param          rc request context.
   */
  private final void initStudioParams(final HttpServletRequest req, final RequestContext rc)
  {
    new Properties();
    final Vector v = new Vector( );
    addHiddenParams( rc, v );
    // Exposes the hidden inputs to the page as an array of InputTag objects.
    req.setAttribute( "REQ_ATTR_EDITMODE_PARAMS", v.toArray( ) );
  }

  /**
   * Helper function to get whether clip def can be removed to
   * enable or disable remove clipping option in provider editpage ui
   * @param cdef
   */
  private static final boolean isRevertable( ClippingDef cdef )
  {
    // A null clip def is never revertable. Otherwise it is revertable when customized or when it
    // was not created by editing defaults.
    return( cdef != null &&
            ( cdef.isCustomized( ) ||
              !cdef.isCreatedByEditDefault( ) ) );
  }

  /**
   *  Initializes pieces of HTML as parts of the edit view that will be displayed by jsp page rendered by
   *  common <code>handleRequest</code> method.
   *  @param req the http request servlet that is currently being processed.
   *  @param rc the request context of the current request.
   *  @param cdef the clip def to interface with (may be null)
   *  @param l the locale used for localization
   */
  private final void initEditPageParts(final HttpServletRequest req,
    final WcProviderRequestContext rc,
    final ClippingDef cdef,
    final Locale l)
  {
    PortletDefinition pd = null;
    try {
      pd = getPortletDefinition( req );
    }
    catch( ProviderException e ) {
      //try to continue
      pd = new WcPortletDefinition();
    }

    /* Used throughout several parts of UI */
    req.setAttribute( "REQ_ATTR_EDITMODE_NO_URL", jsmsg( l, "PROVIDER_EDIT_NO_URL" ) );
    req.setAttribute( "REQ_ATTR_EDITMODE_HIDE_UNSUPP", jsmsg( l, "PROVIDER_EDIT_HIDING_UNSUPPORTED" ) );
    req.setAttribute( "REQ_ATTR_EDITMODE_UNHIDE_UNSUPP", jsmsg( l, "PROVIDER_EDIT_UNHIDING_UNSUPPORTED" ) );

    // Must precede initAttrMsgs, which depends on the REQ_ATTR_EDITMODE_TIMEOUT attribute set
    // here.
    initStartMsgs( req, rc, cdef, pd, l );

    initProxyAuthMsgs(req, rc, l);

    if( cdef != null ) {

      /* Set attributes groupbox */
      initAttrMsgs( req, rc, cdef, pd, l );


      /* Parametrizing groupbox and javascript table content are created only when portlet
         has some parameters.
      */
      final ParameterDefinition[] params = pd.getInputParameters( );
      // Without portlet input parameters, neither the customization inputs nor the parametrizing
      // table are created.
      if( params != null )
      {
        /*
         *  Set customize params group box
         */
        initCustParamsMsgs( req, rc, cdef, l );

        /*
         *  Following code creates temporary table that javascript will listen to.
         */
        initParameterize( req, rc, params, cdef, l );
      }
    }
  }   // initEditPageParts

  /**
   * Creates studio link.
   *
   * @param request HttpServlet request object.
   */
  private static final String getStudioLink( final HttpServletRequest request )
  {
      final StringBuffer sb = new StringBuffer( ).
        append( request.getScheme( ) ).
        append( "://" ).
        append( request.getServerName( ) ).
        append( ':' ).
        append( request.getServerPort( ) ).
        append( request.getContextPath( ) );

      sb.append( "/htdocs/wcstudio/jsp/wcs.jsp" );

      return( sb.toString( ) );
  }

  /**
   *  Initializes all messages for starting URL groupbox.
   *  @param req the http request servlet that is currently being processed.
   *  @param rc the request context of the current request.
   *  @param cdef the clip def to interface with (may be null)
   *  @param pd the portlet definition that this clip def applies to
   *  @param l the locale used for localization
   *  @see #initEditPageParts(HttpServletRequest,WcProviderRequestContext,ClippingDef,Locale)
   */
  private static final void initStartMsgs( final HttpServletRequest req,
                                            final WcProviderRequestContext rc,
                                            final ClippingDef cdef,
                                            final PortletDefinition pd,
                                            final Locale l
                                            )
  {
    final String lblFindClip = msg( l, "PROVIDER_EDIT_FIND_CLIP" );
    final String lblPendingCongr = msg( l, "PROVIDER_EDIT_PENDING_MSG_CONG" );
    final String lblPendingRevert = msg( l, "PROVIDER_EDIT_PENDING_MSG_REVERT" );
    final String lblPendingCancel = msg( l, "PROVIDER_EDIT_PENDING_MSG_CANCEL" );
    final String lblNonPending1 = msg( l, "PROVIDER_EDIT_NONPENDING_MSG_1" );
    final String lblNonPending2 = msg( l, "PROVIDER_EDIT_NONPENDING_MSG_2" );
    final String lblNonPending3 = msg( l, "PROVIDER_EDIT_NONPENDING_MSG_3" );
    final String lblNonBinding = msg( l, "PROVIDER_EDIT_NONBINDING_MSG" );
    final String lblUrlLoc = msg( l, "PROVIDER_EDIT_URL_LOCATION" );
    final String lblBtnChange = msg( l, "PROVIDER_EDIT_CHANGE_BUTTON" );
    final String lblBtnStart = msg( l, "PROVIDER_EDIT_START_BUTTON" );

    /*
     *  Create find clipping instruction info message.
     */
    final StringBuffer sbFindClipInstr = new StringBuffer( 128 );

    final String szCurrentUser = rc.getClippingKey( ).getPortalUserId( );

    // Ownership is compared against the portal user id of the current clipping key.
    final boolean bIsOwner = cdef != null && cdef.isCreatedBy( szCurrentUser );
    if(cdef != null)
    {
      if(cdef.isPending( ))
      {
        sbFindClipInstr.append( lblPendingCongr );
        if(isRevertable( cdef ))
          sbFindClipInstr.append( lblPendingRevert );
        sbFindClipInstr.append( lblPendingCancel );
      }
      else
      {
        sbFindClipInstr.append( lblNonPending1 );
        if(rc.isEditDefault( ))
          sbFindClipInstr.append( lblNonPending2 );
        else if(cdef.isRebindable( ))
        {
          sbFindClipInstr.append( lblNonPending2 );
          if(isRevertable( cdef ))
            sbFindClipInstr.append( lblNonPending3 );
        }
      }
    }
    else
    {
      sbFindClipInstr.append( lblNonBinding );
    }

    /*
     *  Determine portlet timeout.
     */
    final int iPtlTimeout = pd.getTimeout( );
    Logger.instance.log( "portlet timeout = " + iPtlTimeout + " seconds" );

    /* Determine text (start/change) for button */
    final boolean bAllowStudio = ( cdef != null && rc.isEditDefault( ) ) ||
          ( ( cdef != null ) && bIsOwner ) ||
          ( ( cdef != null ) && ( !rc.isEditDefault( ) ) && cdef.isRebindable( ) );

    // Stays empty for an existing clip on which studio is not allowed.
    String lblBtn = "";

    /* "Change" when studio is allowed on an existing clip, "Start" when there is no clip */
    if( bAllowStudio )
    {
      lblBtn = lblBtnChange;
    }
    else if( cdef == null )
    {
      lblBtn = lblBtnStart;
    }

    /* Prefer the URL location passed as request parameter */
    String szUrlLocation = req.getParameter( "_orawcs_urlLocation" );
    Logger.instance.log("Starting URL from Request Parameter = " + szUrlLocation);

    /* Not defined so look inside clipping def or wsrp subscription */
    if( szUrlLocation == null ||
        szUrlLocation.trim( ).length( ) == 0 )
    {
      szUrlLocation = getStartingUrl( rc );
      Logger.instance.log("Starting URL rewritten to be = " + szUrlLocation);
    }

    /*
     *  Put default starting url of studio if there is none.
     */
    if(szUrlLocation == null)
      szUrlLocation = DEFAULT_START_URL;

    req.setAttribute( "REQ_ATTR_EDITMODE_LBL_FINDCLIP", lblFindClip );
    req.setAttribute( "REQ_ATTR_EDITMODE_LBL_FINDCLIP_INSTR", sbFindClipInstr.toString( ) );
    req.setAttribute( "REQ_ATTR_EDITMODE_LBL_URL_LOC", lblUrlLoc );
    req.setAttribute( "REQ_ATTR_EDITMODE_LBL_BTN", lblBtn );
    // A missing clip def also allows studio, so a new clip can be started.
    req.setAttribute( "REQ_ATTR_EDITMODE_B_ALLOW_STUDIO", new Boolean( cdef == null || bAllowStudio ) );
    req.setAttribute( "REQ_ATTR_EDITMODE_STUDIO_LINK", getStudioLink( req ) );
    req.setAttribute( "REQ_ATTR_EDITMODE_START_URL", szUrlLocation );
    // initAttrMsgs reads this attribute back to build the timeout range text. initStartMsgs must
    // therefore run before initAttrMsgs.
    req.setAttribute( "REQ_ATTR_EDITMODE_TIMEOUT", new Integer( iPtlTimeout ) );
  }   // initStartMsgs

  /**
  *  Initializes all messages for proxy authentication groupbox.
  *
  *  @param req the http request servlet that is currently being processed.
  *  @param rc the request context of the current request.
  *  @param l the current locale.
  */
  private static final void initProxyAuthMsgs(HttpServletRequest req,
                                                WcProviderRequestContext rc,
                                                Locale l)
  {
    // 0. first we need to check some options to see if proxy authentication
    //    is necessary
    //
    ApplicationContext appCtx = ApplicationContext.getInstance();

    // 0.1 use proxy authentication ?
    boolean bUseAuth
        = appCtx.isTrue("wcs.http.proxy.use.auth");

    // 0.2 use global credentials ?
    boolean bDefined
        = appCtx.isDefined("wcs.http.proxy.auth.useglobal");
    boolean bUseGlobal
        = appCtx.isTrue("wcs.http.proxy.auth.useglobal");

    // 0.3 logged on as non-public user
    PortletRenderRequest prr = rc.getPortletRenderRequest();
    // A missing render request is treated as the PUBLIC user.
    String subscriber = (prr == null) ? "PUBLIC" : prr.getUser().getName();

    boolean bShowProxyAuth = false;
    // The proxy login box appears only when proxy authentication is on, useglobal is defined and
    // false, and the user is not PUBLIC.
    if (bUseAuth && bDefined && !bUseGlobal && ! "PUBLIC".equals(subscriber))
      bShowProxyAuth = true;

    req.setAttribute( "REQ_ATTR_EDITMODE_SHOW_PROXY_AUTH", new Boolean(bShowProxyAuth));

    // if we do not require proxy authentication then forget about the rest
    if (bShowProxyAuth)
    {
      req.setAttribute( "REQ_ATTR_EDITMODE_PROXY_HDRTEXT",
          msg( l, "PROVIDER_EDIT_PROXY_AUTH_HDR"));

      req.setAttribute( "REQ_ATTR_EDITMODE_PROXY_MSGTEXT",
          msg( l, "PROVIDER_EDIT_PROXY_AUTH_MSG"));

      req.setAttribute( "REQ_ATTR_EDITMODE_PROXY_USERNAME_LABEL",
          msg( l, "PROVIDER_EDIT_PROXY_AUTH_USERNAME"));

      req.setAttribute( "REQ_ATTR_EDITMODE_PROXY_PASSWORD_LABEL",
          msg( l, "PROVIDER_EDIT_PROXY_AUTH_PASSWORD"));

      ProxyCredentials pc = WcProxyCredentials.getInstance();
      String szPortalUser = getProviderUser(rc).getName();

      String szUsername = pc.getUsername(szPortalUser);
      // Only a digest of the stored password is passed to the page
      String szPassword =
          SecurityUtil.digestHex(pc.getPassword(szPortalUser));

      // If either the user name or the password digest is blank, both are cleared, so the page
      // never shows one without the other.
      if (szUsername ==  null ||
          szUsername.trim().equals("") ||
          szPassword == null ||
          szPassword.trim().equals(""))
      {
        szUsername = "";
        szPassword = "";
      }

      req.setAttribute( "REQ_ATTR_EDITMODE_PROXY_AUTH_USERNAME", szUsername);
      req.setAttribute( "REQ_ATTR_EDITMODE_PROXY_AUTH_PASSWORD", szPassword);
    }

  }

  /**
   *  Initializes the inputs for the customizable parameters of the clip def being customized.
   *  The initialized messages are put into the request attributes as Java objects.
   *  @param req the http request servlet that is currently being processed.
   *  @param rc the request context of the current request.
   *  @param cdef the clip def to interface with
   *  @param l the locale used for localization
   *  @see #initEditPageParts(HttpServletRequest,WcProviderRequestContext,ClippingDef,Locale)
   */
  private static final void initCustParamsMsgs(final HttpServletRequest req,
    final WcProviderRequestContext rc,
    final ClippingDef cdef,
    final Locale l)
  {
    /* Only needed when customizing and the clip def has customizable parameters */

    final Enumeration enumCustParams = cdef.getCustomizableParameters( );

    // Customizable inputs appear only when customizing, not when editing defaults, and only when
    // the clip def has customizable parameters.
    final boolean bCustomizing = !rc.isEditDefault( ) && enumCustParams.hasMoreElements( );

    if(!bCustomizing)
      return;

    final OrderedHashtable oh = new OrderedHashtable( );

    while( enumCustParams.hasMoreElements( ) ) {

      final WcrUrlParameter paramCust = ( WcrUrlParameter ) enumCustParams.nextElement( );

      // The input name is the prefix plus the parameter's unique hash, so each customizable
      // parameter gets its own form field.
      final String inputName = PROV_CUSTOMIZABLE_PREFIX + paramCust.getUniqueHash( );
      final InputTag it = new InputTag( inputName, inputName, "text" );

      it.setValue( paramCust.getValue( ) );
      it.setOnKeyPress( "checkEnterForOK(event)" );

      oh.put( paramCust.getUserFriendlyName( ), it );
    }

    req.setAttribute( "REQ_ATTR_EDITMODE_CUST_PARAM_PARAMS", oh );
    req.setAttribute( "REQ_ATTR_EDITMODE_CUST_PARAM_HDR", msg( l, "PROVIDER_EDIT_CLIP_INPUTS" ) );
    req.setAttribute( "REQ_ATTR_EDITMODE_CUST_PARAM_MSG", msg( l, "PROVIDER_EDIT_CLIP_PARAM_INPUT_MSG" ) );
  }

  /**
  *  Initializes the parametrizing groupbox of the edit page when editing defaults of a clip def
  *  that has parameters: the parametrizing table, the JavaScript objects describing the browse URLs
  *  and alerts for lost parameters.
  *
  * @param          req the http request servlet that is currently being processed.
  * @param          rc the request context of the current request.
  * @param          params array of portlet parameters that are allowed to be used for customizing
  *                 the content.
  * @param          cdef the clip def to interface with
  * @param          l the locale used for localization
  * @see #initEditPageParts(HttpServletRequest,WcProviderRequestContext,ClippingDef,Locale)
  * @see #createParamNamesMenu(int)
  * @see #fillParamList(ParameterDefinition[],Enumeration,SelectTag,Vector,int)
  */
  private static final void initParameterize( final HttpServletRequest req,
    final WcProviderRequestContext rc,
    final ParameterDefinition[] params,
    final ClippingDef cdef,
    final Locale l )
  {
    // Parametrizing is offered only when editing defaults of a clip def that has parameters.
    if( !rc.isEditDefault( ) || !cdef.hasParams( ) )
      return;

    // fillParamList changes customization numbers on the parameters read from cdefClone. The same
    // cdefClone is serialized to JavaScript below, so the JS table carries the adjusted numbers.
    final ClippingDef cdefClone = new ClippingDef( cdef );

    final Enumeration enumBrowseUrls = cdefClone.getBrowseUrls( );

    final String hdrText = msg( l, "PROVIDER_EDIT_CLIP_PARAM_INPUTS" );
    final String msgText = msg( l, "PROVIDER_EDIT_PARAMETRIZING_MSG" );
    final String msgText2 = msg( l, "PROVIDER_EDIT_CLIP_START_PARAM_MAG" );

    req.setAttribute( "REQ_ATTR_EDITMODE_PARAMETERIZE_HDR", hdrText );
    req.setAttribute( "REQ_ATTR_EDITMODE_PARAMETERIZE_MSG", msgText );
    req.setAttribute( "REQ_ATTR_EDITMODE_PARAMETERIZE_START_PARAM_MSG", msgText2 );

    final Hashtable htLostParamsUrls = new Hashtable( );
    final Vector vctCustTable = new Vector( );

    /* Create headers array of hashtables */
    req.setAttribute( "REQ_ATTR_EDITMODE_PARAMETERIZE_TABLE_HEADERS",
      createCustTableHeaders( l ) );

    int iUrlIndex = 0;

    /* Traverse list of urls available for the given clip def */

    while( enumBrowseUrls.hasMoreElements( ) )
    {
      final WcrBrowseUrl wbu = ( WcrBrowseUrl )enumBrowseUrls.nextElement( );

      final Vector vctLostParamsUrls = new Vector( );
      String szUrlToShow = wbu.getUrl( );

      /*
       *  If this is an SSO portlet if we need to override the startingUrl
       */
      final PortletRenderRequest prr = rc.getPortletRenderRequest( );
      // The SSO placeholder URL is shown as the external application's starting URL instead.
      if( szUrlToShow.equals( "http://sso.effective.uri" ) )
        szUrlToShow = WcProviderUtils.getStartingUrlFromExtApp( prr );

      SelectTag paramsMenu = null;
      SelectTag paramCusts = null;

      final Enumeration enumParams = wbu.getParameters( );

      /* Add parameter menu if there are parameters to the selected url */
      if( enumParams.hasMoreElements( ) )
      {
        paramsMenu = createParamNamesMenu( iUrlIndex );
        paramCusts = createParamCusts( params,
          paramsMenu.getName( ),
          iUrlIndex );

        /* Now fill the parameters list */
        fillParamList( params,
          enumParams,
          paramsMenu,
          vctLostParamsUrls,
          iUrlIndex );
      }

      final InputTag itUrl = new InputTag( "URLString-" + iUrlIndex,
        "URLString-" + iUrlIndex,
        "text" );

      itUrl.setMaxLength( 256 );
      itUrl.setSize( 40 );
      itUrl.setReadOnly( true );
      itUrl.setValue( szUrlToShow );

      final InputTag itDispName = new InputTag( "UserFriendlyName-" + iUrlIndex,
        "UserFriendlyName-" + iUrlIndex,
        "text" );

      itDispName.setMaxLength( 24 );
      itDispName.setSize( 10 );

      final String[] args = new String[]{
        PARAMS_PATH,
        "g_arrBrowseUrls",
        String.valueOf( iUrlIndex ),
        FORM_PATH + ".URL" + iUrlIndex + "Param",
        "this"
      };
      // The "return" prefix passes the handler's result back to the browser's change event.
      itDispName.setOnChange( "return " + jsFunction( "updateName", args ) );

      final InputTag itDefaultVal = new InputTag( "DefaultValue-" + iUrlIndex,
        "DefaultValue-" + iUrlIndex,
        "text" );

      itDefaultVal.setMaxLength( 24 );
      itDefaultVal.setSize( 10 );
      itDefaultVal.setOnChange( "return " + jsFunction( "updateValue", args ) );

      /*
       *  Now add the prepared content to our table.
       */
      final Hashtable htNewRow = new OrderedHashtable( );
      htNewRow.put( "PROVIDER_EDIT_PARAMETRIZING_INDEX", String.valueOf( iUrlIndex ) );

      htNewRow.put( "PROVIDER_EDIT_PARAMETRIZING_URL",
        itUrl.toString( ) );

      htNewRow.put( "PROVIDER_EDIT_PARAMETRIZING_PARAMETERS",
        ( paramsMenu == null ? "N/A" : paramsMenu.toString( ) ) );

      htNewRow.put( "PROVIDER_EDIT_PARAMETRIZING_CUSTOMIZABLE",
        ( paramCusts == null ? "None" : paramCusts.toString( ) ) );

      htNewRow.put( "PROVIDER_EDIT_PARAMETRIZING_DISPLAY_NAME",
        itDispName.toString( ) );

      htNewRow.put( "PROVIDER_EDIT_PARAMETRIZING_DEFAULT_VALUE",
        itDefaultVal.toString( ) );

      vctCustTable.add( htNewRow );

      iUrlIndex++;

      // Keyed by the browse URL object. Alerts are later produced in hashtable key order, not in
      // URL order.
      htLostParamsUrls.put( wbu, vctLostParamsUrls );

    }     // while
    req.setAttribute( "REQ_ATTR_EDITMODE_PARAMETERIZE_TABLE_CONTENT", vctCustTable );

    /*
     *  Initialize array of javascript objects that javascript can use to edit parameters.
     */
    final Properties props = new Properties( );
    // Keys are Class.toString() values ("class " plus the full name). toJsObject looks them up
    // with getClass().toString(), so only instances of exactly these classes find a JavaScript
    // constructor name.
    props.setProperty( WcrBrowseUrl.class.toString( ), "obj_BrowseUrl" );
    props.setProperty( WcrUrlParameter.class.toString( ), "obj_UrlParam" );
    req.setAttribute( "REQ_ATTR_EDITMODE_PARAMETERIZE_JSOBJ",
      toJsObject( rc, cdefClone, props ).toString( ) );

    /*
     *  Now iterate through all lost params and create an array of strings containing complete message
     *  to display for this purpose later.
     */
    final Vector vctAlerts = new Vector( );

    final Enumeration enumLost = htLostParamsUrls.keys( );

    while( enumLost.hasMoreElements( ) )
    {
      final WcrBrowseUrl wbu = ( WcrBrowseUrl )enumLost.nextElement( );

      final Vector vctLostParams = ( Vector )htLostParamsUrls.get( wbu );
      if(vctLostParams.isEmpty( ))
        continue;

      final String alert = jsmsg( l, "PROVIDER_EDIT_PARAMETRIZING_LOST_PARAMS" );
      // {0} in the localized message receives the lost parameter names and {1} the URL, both
      // escaped for JavaScript.
      final Object[] args = new Object[] {
        HtmlUtil.jsEscape( String.valueOf( vctLostParams ) ),
        HtmlUtil.jsEscape( String.valueOf( wbu.getUrl( ) ) )
      };
      vctAlerts.add( MessageFormat.format( alert, args ) );
    }
    req.setAttribute( "REQ_ATTR_EDITMODE_PARAMETERIZE_LOST_PARAMS", vctAlerts );

  }     // initParameterize

  /**
   *  Static function that creates OrderedHashtable for customization table headers based on
   *  given locale.
   *
   * @param          l current locale.
   */
  private static Hashtable createCustTableHeaders( final Locale l )
  {
    // Keys and their insertion order match the row keys built in initParameterize, so headers and
    // cells line up.
    final Hashtable htHeaders = new OrderedHashtable( );

    htHeaders.put( "PROVIDER_EDIT_PARAMETRIZING_INDEX",
                    msg( l, "PROVIDER_EDIT_PARAMETRIZING_INDEX" ) );

    htHeaders.put( "PROVIDER_EDIT_PARAMETRIZING_URL",
                    msg( l, "PROVIDER_EDIT_PARAMETRIZING_URL" ) );

    htHeaders.put( "PROVIDER_EDIT_PARAMETRIZING_PARAMETERS",
                    msg( l, "PROVIDER_EDIT_PARAMETRIZING_PARAMETERS" ) );

    htHeaders.put( "PROVIDER_EDIT_PARAMETRIZING_CUSTOMIZABLE",
                    msg( l, "PROVIDER_EDIT_PARAMETRIZING_CUSTOMIZABLE" ) );

    htHeaders.put( "PROVIDER_EDIT_PARAMETRIZING_DISPLAY_NAME",
                    msg( l, "PROVIDER_EDIT_PARAMETRIZING_DISPLAY_NAME" ) );

    htHeaders.put( "PROVIDER_EDIT_PARAMETRIZING_DEFAULT_VALUE",
                    msg( l, "PROVIDER_EDIT_PARAMETRIZING_DEFAULT_VALUE" ) );

    return( htHeaders );
  }

  /**
  *  Converts Java WcrUrlParameter into a object definition to be used in javascript editing.
  *
  * @param          rc current request context.
  * @param          param parameter to convert.
  * @param          objNames mapping translating the WcrUrlParameter Java class name
  *                 to a name of Javascript object representing it.
  * @return         StringBuffer representing Javascript definition statement for constructing
  *                 a WcrUrlParameter Javascript instance having the same content as the WcrUrlParameter
  *                 provided.
  */
  private static final StringBuffer toJsObject( final WcProviderRequestContext rc,
    final WcrUrlParameter param,
    final Properties objNames )
  {
    // The JavaScript constructor takes name, default value, encrypted flag, customization number
    // and friendly name, in that order. Null strings become the text "null".
    return( new StringBuffer( "new " ).
      append( objNames.getProperty( param.getClass( ).toString( ) ) ).
      append( '(' ).
      append( '\'' ).append( HtmlUtil.jsEscape( String.valueOf( param.getName( ) ) ) ).append( '\'' ).
      append( ',' ).
      append( '\'' ).append( HtmlUtil.jsEscape( String.valueOf( param.getDefValue( ) ) ) ).append( '\'' ).
      append( ',' ).
      append( param.isEncrypted( ) ).
      append( ',' ).
      append( param.getCustomizable( ) ).
      append( ',' ).
      append( '\'' ).append( HtmlUtil.jsEscape( String.valueOf( param.getUserFriendlyName( ) ) ) ).append( '\'' ).
      append( ')' ) );
  }

  /**
   *  Converts Java WcrBrowseUrl into a object definition to be used in javascript editing.
   *
   * @param          rc current request context.
   * @param          url WcrBrowsUrl to convert.
   * @param          objNames mapping translating the Java class names
   *                 to names of Javascript objects representing them.
   * @return         StringBuffer representing Javascript definition statement for constructing
   *                 a WcrBrowseUrl Javascript instance having the same content as the WcrBrowseUrl
   *                 provided.
   */
  private static final StringBuffer toJsObject( final WcProviderRequestContext rc,
    final WcrBrowseUrl url,
    final Properties objNames )
  {
    final StringBuffer sb =
      new StringBuffer( "new " ).
      append( objNames.getProperty( url.getClass( ).toString( ) ) ).
      append( '(' ).
      append( '\'' ).append( HtmlUtil.jsEscape( String.valueOf( url.getUrl( ) ) ) ).append( '\'' ).
      append( ',' ).
      append( "new Array(" );

    // Parameters are separated by ",\n". A URL without parameters yields "new Array()".
    for(final Enumeration enumParams = url.getParameters( );
          enumParams.hasMoreElements( );
          )
    {
      final WcrUrlParameter param = ( WcrUrlParameter )enumParams.nextElement( );
      sb.append( "\t\t" ).append( toJsObject( rc, param, objNames ).toString( ) );
      if(enumParams.hasMoreElements( ))
        sb.append( ',' ).append( '\n' );
    }
    sb.append( ')' );
    sb.append( ')' );
    return( sb );
  }

  /**
   *  Converts Java ClippingDef into a object definition to be used in javascript editing.
   *
   * @param          rc current request context.
   * @param          cdef ClippingDef to convert.
   * @param          objNames mapping translating the Java class names
   *                 to names of Javascript objects representing them.
   * @return         StringBuffer representing a Javascript array of the browse URLs
   *                 of the ClippingDef provided.
   */
  private static final StringBuffer toJsObject( final WcProviderRequestContext rc,
    final ClippingDef cdef,
    final Properties objNames )
  {
    // Produces a JavaScript array literal of browse URL objects. A clip def without URLs yields an
    // empty array.
    final StringBuffer sb = new StringBuffer( "new Array(\n" );
    final Enumeration enumBrowseUrls = cdef.getBrowseUrls( );

    while( enumBrowseUrls.hasMoreElements( ) )
    {
      final WcrBrowseUrl url = ( WcrBrowseUrl )enumBrowseUrls.nextElement( );
      sb.append( '\t' ).append( toJsObject( rc, url, objNames ).toString( ) );

      /* If it is not last element then add a comma separating */
      if( enumBrowseUrls.hasMoreElements( ) )
        sb.append( ',' ).append( '\n' );
    }
    sb.append( ')' );

    return( sb );
  }

  /**
  *  Helper method that determines whether provided clippingDef
  *  was created by the same user.
  */
  protected boolean isCreatedBy(final String szUserId, final ClippingDef cdef)
  {
    return( cdef.isCreatedBy( szUserId ) );
  }

  /**
   *  Initializes the messages for attributes part of the edit page.
   *  The initialized messages are put into the request attributes as Java objects:
   *  - REQ_ATTR_EDITMODE_ATTR_INPUTS is set to an OrderedHashtable keyed by user friendly names of
   *    attributes, whose values are either the attribute values (read only) or HTML input tags.
   *  - REQ_ATTR_EDITMODE_ATTR_DESCS is set to a Hashtable mapping input tags to Strings describing
   *    the attribute in question.
   *  - REQ_ATTR_EDITMODE_ATTR_HDRTEXT is set to String containing an attributes header.
   *  - REQ_ATTR_EDITMODE_ATTR_MSGTEXT is set to a message depending on whether the current user
   *    created the clip.
   *
   *  @param req the http request servlet that is currently being processed.
   *  @param rc the request context of the current request.
   *  @param cdef the ClippingDef to use to initialize.
   *  @param pd the portlet definition of the portlet being customized
   *  @param l the locale used for localization
   *  @see #initEditPageParts(HttpServletRequest,WcProviderRequestContext,ClippingDef,Locale)
   */
  private final void initAttrMsgs( final HttpServletRequest req,
    final WcProviderRequestContext rc,
    final ClippingDef cdef,
    final PortletDefinition pd,
    final Locale l )
  {
    /*
     *  Create attribute creator specific hdr and msg text.
     */
    final String hdrText = msg( l, "PROVIDER_EDIT_CLIP_PROPERTIES" );
    final String msgText1 = msg( l, "PROVIDER_EDIT_CLIP_SET_PROPS_MSG_1" );
    final String msgText2 = msg( l, "PROVIDER_EDIT_CLIP_SET_PROPS_MSG_2" );
    final String msgOutOfRange = msg( l, "PROVIDER_EDIT_OUT_OF_RANGE_MSG" );
    final String msgExpiration1 = msg( l, "PROVIDER_EDIT_EXPIRATION_MSG_1" );
    final String msgExpiration2 = msg( l, "PROVIDER_EDIT_EXPIRATION_MSG_2" );

    // Stays at 1 second when the property is missing or not a number; Integer.parseInt(null) also
    // throws NumberFormatException.
    int iMinClipTimeout = 1; //seconds

    final Properties appCtx = ApplicationContext.getInstance( );
    final String propName = "wcs.clip.timeout";
    try {
      iMinClipTimeout = Integer.parseInt( appCtx.getProperty( propName ) );
    }
    catch( NumberFormatException e ) {
    }

    // Example: a minimum of 1 and a portlet timeout of 30 give the message followed by "[1, 30].".
    final StringBuffer sbTimeoutDesc = new StringBuffer( 64 ).
      append( msgOutOfRange ).
      append( "[" ).
      append( iMinClipTimeout ).
      append( ", " ).
      append( req.getAttribute( "REQ_ATTR_EDITMODE_TIMEOUT" ) ).
      append( "]." );
    final StringBuffer sbExpirationDesc = new StringBuffer( 64 ).
      append( msgExpiration1 ).
      append( ' ' ).append( cdef.getExpiration( ) ).append( ' ' ).
      append( msgExpiration2 );

    final ClippingKey ck = rc.getClippingKey( );
    final boolean bIsCreator = isCreatedBy( ck.getPortalUserId( ), cdef );

    final String msgText = bIsCreator ? msgText1 : msgText2;

    final HttpUrlParameter[] params = getClippingAttrs( cdef, pd, rc );

    /*
     *  Create Clipping Attributes Inputs table
     */
    final OrderedHashtable oh = new OrderedHashtable( params.length );


    final Hashtable htDesc = new Hashtable( );

    for( int i = 0; i < params.length; i++ )
    {
      final HttpUrlParameter param = params[ i ];
      final String szAttrLabel = param.getUserFriendlyName( );
      final String szAttrName = param.getName( );

      Object oJustAdded;

      String szAttrValue;
      
      szAttrValue = param.getDefValue( );

      // Users who did not create the clip see plain values and no descriptions.
      if(!bIsCreator)
      {
        /* Render read only static text, not an entry field */
        oh.put( szAttrLabel, szAttrValue );
      }
      else
      {
        if( param.isBoolean( ) )
        {
          // Boolean.valueOf is true only for "true" in any case, so any other value preselects
          // "off".
          final boolean bChecked = Boolean.valueOf( szAttrValue ).booleanValue( );
          final SelectTag st = new SelectTag( szAttrName, szAttrName, 1 );
          final OptionTag otTrue = new OptionTag( "on", String.valueOf( true ) );
          final OptionTag otFalse = new OptionTag( "off", String.valueOf( false ) );
          otTrue.setSelected( bChecked );
          otFalse.setSelected( !bChecked );
          st.add( otTrue );
          st.add( otFalse );

          oh.put( szAttrLabel, st );
        }
        else if( param.isList( ) ) {
            final String[] szaValues = param.getList( );
            final String[] szaLocalizedValues = param.getLocalizedList( );

            final SelectTag st = new SelectTag( szAttrName, szAttrName, 1 );

            final int iSize = szaValues.length;

            for( int idx = 0; idx < iSize; ++idx ) {
                final String szValue = szaValues[ idx ];
                final String szLocalizedValue = szaLocalizedValues[ idx ];

                final OptionTag ot = new OptionTag( szValue, szLocalizedValue );

                // The first list entry is always preselected.
                ot.setSelected( idx == 0 );

                st.add( ot );
            }

            oh.put( szAttrLabel, st );
        }
        else
        {
          /* Render entry field - even for timeout, or expiration */
          final InputTag it = new InputTag( szAttrName, szAttrName, "text" );
          it.setValue( szAttrValue );
          it.setOnKeyPress( "checkEnterForOK(event)" );

          oh.put( szAttrLabel, it );
        }
        oJustAdded = oh.get( szAttrLabel );

        if( "_orawcs_clipTimeout".equals( szAttrName ) )
          htDesc.put( oJustAdded, sbTimeoutDesc.toString( ) );
        else if( "_orawcs_clipExpiration".equals( szAttrName ) )
        {
          /* Only describe the expiration time of a pending clip def
             whose expiration value was set explicitly
          */
          if( cdef.isPending( ) && cdef.getExpiration( ) != -1 )
            htDesc.put( oJustAdded, sbExpirationDesc.toString( ) );
        }
      }   //if( !bIsCreator )

      // Set on every pass with the same two tables, so the final attributes hold every attribute
      // added.
      req.setAttribute( "REQ_ATTR_EDITMODE_ATTR_INPUTS", oh );
      req.setAttribute( "REQ_ATTR_EDITMODE_ATTR_DESCS", htDesc );
    }
    req.setAttribute( "REQ_ATTR_EDITMODE_ATTR_MSGTEXT", msgText );
    req.setAttribute( "REQ_ATTR_EDITMODE_ATTR_HDRTEXT", hdrText );
  }     //initAttrMsgs

}   //class
