package oracle.portal.wcs.client;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

import oracle.portal.wcs.InvalidClippingKeyException;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.ClientPropertiesConstants;
import oracle.portal.wcs.common.WcExternalPrincipal;
import oracle.portal.wcs.common.WindowNameConstants;
import oracle.portal.wcs.engine.WcStudioEngine;
import oracle.portal.wcs.model.UrlNodeConstants;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.repository.NoClipDefFoundException;
import oracle.portal.wcs.repository.WcProxyCredentials;
import oracle.portal.wcs.repository.WcRepository;
import oracle.portal.wcs.repository.WcRepositoryUtils;
import oracle.portal.wcs.request.DefaultStudioRequestContext;
import oracle.portal.wcs.session.InvalidSessionException;
import oracle.portal.wcs.session.SessionConstants;
import oracle.portal.wcs.session.SessionContext;
import oracle.portal.wcs.session.SessionContextManager;
import oracle.portal.wcs.session.StudioClippingKey;
import oracle.portal.wcs.session.TransportSessionContext;
import oracle.portal.wcs.transport.AbstractInputContextFactory;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.InputContextFactory;
import oracle.portal.wcs.transport.OutputContext;
import oracle.portal.wcs.transport.ProxyCredentials;
import oracle.portal.wcs.transport.http.DefaultHttpOutputContext;
import oracle.portal.wcs.transport.http.HttpInputContextFactory;
import oracle.portal.wcs.util.HttpServletRequestUtil;
import oracle.portal.wcs.util.LocaleUtil;
import oracle.portal.wcs.util.SecurityUtil;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.log.Logger;

/**
 * The implementation of the <tt>StudioJsp</tt> class is used by the content UI
 * JSPs when in studio mode. 
 * <p>
 * It performs the following tasks:
 * <ul>
 * <li>Init the WCS environment: set the session attributes and locale 
 * <li>Handle the different actions depending on the incoming request
 * <li>Save the clipping when requested
 * </ul>
 * <p>
 */
public class StudioJsp 
extends BaseJsp 
implements UrlNodeConstants,     ClientPropertiesConstants,
           TrackingConstants,    BridgeConstants,
		   SessionConstants,     WindowNameConstants
{
	/** the name of the application jsp */
	static final String PAGE_JSP                = "page.jsp";

	/** the name of the application js jsp */
	static final String JS_JSP                  = "js.jsp";

	/** the name of the application toolbar jsp */
	static final String TOOLBAR_JSP             = "toolbar.jsp";
    
	/* The name of the file containing the WcStudio properties */
	static final String            PROPS_FILE   = "wcstudio.properties";

	
	/**
	 * Perform action value: no clipping was saved or removed
	 * (browse, cancel, back, ...)
     */
	public static final int  PERFORM_ACTION_ELSE = 0;

	/**
	 * Perform action value: a cancel has been submitted from the
	 * provider edit page, bypassing the save action 
	 */
	public static final int  PERFORM_ACTION_PORTAL_CANCEL = -1;

	/**
	 * The StudioJsp class is a singleton.
     */
	public static StudioJsp getStudioInstance()
	{
		return ms_self;
	}
	
	/**
	 * The instance is created when the class loads, so getStudioInstance never returns null.
	 */
	private static StudioJsp        ms_self = new StudioJsp();
    
    protected static final String WEBAPP_STUDIO_DIRNAME = "wcstudio";

	/** 
	 * Constructor. This is a protected constructor.
	 * To obtain an instance of a <tt>StudioJsp</tt>
	 * use <tt>StudioJsp.getStudioInstance</tt>
	 */
	protected StudioJsp()
	{
		super();
	}
	
	/**
	 * This method <b>must</b> be called before any other calls
	 * are made to the StudioClient API. It will initialize the 
	 * StudioClient with the URL and parameters
	 * specified by the parameter provided.
	 *
	 * @param    req         The <tt>HttpServletRequest</tt> object that will provide the parameters.
	 */
	public void initWcs 
		( HttpServletRequest      req            )
		throws InvalidSessionException, 
		WcException
	{
		WcStudioRequestContext reqCtx  = createRequestContext(req);
		
		// Requests coming from _WebPage skip the portal initialisation and go straight to updating
		// the model.
		if (!"_WebPage".equals(req.getParameter("_orawcs_from")))
		{
			init(reqCtx, req);
		}
		handleRequest(reqCtx, req);	
	}
	
	/**
	 * Initialize the <tt>StudioClient</tt>. 
	 * @param    reqCtx         The request context.
	 * @param    req            The <tt>HttpServletRequest</tt> object that will provide the parameters.
	 */
	private void init
		(	WcStudioRequestContext reqCtx, 
			HttpServletRequest       req
		)
		throws InvalidSessionException, 
				WcException
	{
        Logger.instance.log("TRACE","initWcs <" + reqCtx.getClippingKey() + ">");
		// remove the bridge data object, if any
		SessionContextManager.removeBridgeDataObject(reqCtx.getClippingKey());
		SessionContext               sessCtx   = reqCtx.getSessionContext();
		Hashtable                    htParams  = HttpServletRequestUtil.getRequestParameters(req);
        // save proxyCredentials if needed.
        saveProxyCredentials(htParams);
		initFromPortal(htParams, sessCtx);
		WcStudioEngine.getInstance().init(reqCtx);
	}
    
    public static boolean saveProxyCredentials(Hashtable params){
        String un = (String)(params.get("wcs.http.proxy.username"));
        String pw = (String)(params.get("wcs.http.proxy.password"));
        String szSubscriber = (String)(params.get("_orawcs_subscriber"));  
        // All three of subscriber, username and password must be present, otherwise nothing is
        // stored and false is returned.
        if (!((szSubscriber == null) || (un == null) || (pw == null))){
            ProxyCredentials pc = WcProxyCredentials.getInstance();
            String szCurrentUsername = pc.getUsername(szSubscriber);
            String szCurrentPassword = pc.getPassword(szSubscriber);
            String hexPassword = SecurityUtil.digestHex(szCurrentPassword);
            boolean bNeedCommit = false;
            // a commit is needed when either the username or the password differs
            if (un.equals(szCurrentUsername) == false) {
                bNeedCommit = true;
            }
            // The page sends the password back as the hex digest of the stored one. When it
            // matches, the stored plain password is kept, so a resubmitted digest never overwrites
            // it; any other value is taken as a new password.
            if (pw.equals(hexPassword) == false) {
                bNeedCommit = true;
            }
            // the password came in from the page hexdigested.
            else {
                pw = szCurrentPassword;
            }
            // The credentials are written only when something changed. True is returned only when
            // they were written.
            if (bNeedCommit) {
                Logger.instance.log("Updating Proxy Credentials for " + szSubscriber + " with username = " + un);
                pc.add(szSubscriber, un, pw);
                return true;
            }
        }
        return false;
    }
    
	/**
	 * Update the model with the outside initiating URL
	 * @param    reqCtx         The request context.
	 * @param    req            The <tt>HttpServletRequest</tt> object that will provide the parameters.
	 */
	private void handleRequest
		(	WcStudioRequestContext reqCtx, 
			HttpServletRequest       req
		)
		throws InvalidSessionException, 
				WcException
	{
		setAppAndJsUrl(reqCtx, req);
		SessionContext               sessCtx   = reqCtx.getSessionContext();
		// get the URL and base URL from the HTTP request
		InputContextFactory            inCtxFact   = HttpInputContextFactory.getInstance();
		TransportSessionContext        xSessCtx    = sessCtx.getTransportSessionContext();
		String                         szUrl       = req.getParameter("_orawcs_url");
		String                         szBase      = req.getParameter("_orawcs_base");
		
		// Create the input context from those parameters
		Hashtable htHdrs = HttpServletRequestUtil.getHttpRequestHeaders(req);
		// The target is _orawcs_url resolved against _orawcs_base and always fetched with GET.
		InputContext                   inCtx       = inCtxFact.createInputContext(xSessCtx, UrlUtil.resolveBaseUri(szBase, szUrl), "get", null, htHdrs);
		reqCtx.setInputContext(inCtx);
		WcStudioEngine.getInstance().updateModel(reqCtx);
	}
		
	protected WcStudioEngine getEngine()
	{
		return WcStudioEngine.getInstance();
	}

	//---------------------------------------------------------------------------
    

	protected void setAppAndJsUrl
		(	DefaultStudioRequestContext reqCtx, 
			HttpServletRequest          req
		)
	{
		String                         szReqJspUrl = req.getRequestURL().toString();
        String                         szAppJspUrl = PAGE_JSP;
        // compute JSP relative paths
        int index = szReqJspUrl.lastIndexOf('/');
        if (index >= 0) {
            szAppJspUrl = szReqJspUrl.substring(0, index + 1) + szAppJspUrl;
        }
		reqCtx.setApplicationUrl(szAppJspUrl);
		setJsUrl(reqCtx, req, JS_JSP);
	}	
	
	/**
	 * Process the incoming request according to the specified action.
	 *
     * @param req the HTTP request issued from the client UI
     * @param resp the HTTP response that will be sent back to the client UI
     * @param outType expected content type (browser or WCS)
     * @param out the output stream that will send the response
	 */
	public String handleStudioAction
		(	
			HttpServletRequest      req, 
			HttpServletResponse   resp,
			String                outType, 
			JspWriter               out
		)
		throws WcException
		{
		WcStudioRequestContext   reqCtx    = createRequestContext(req);
		SessionContext           sessCtx   = reqCtx.getSessionContext();

		// create the input and output context from the context factories
		int inCtxType = 1;
		InputContextFactory           inCtxFct = AbstractInputContextFactory.getInputContextFactory(inCtxType);
		
		TransportSessionContext       xSessCtx = sessCtx.getTransportSessionContext();
		InputContext                  inCtx    = inCtxFct.createInputContext(reqCtx, xSessCtx);
		OutputContext                 outCtx   = new DefaultHttpOutputContext(outType, out, resp);

		// perform any specific preparations for the contexts in a hook method
		prepareContexts(inCtx, outCtx);

		// the contexts are added to the request context in order to be propagated throughout the app
		reqCtx.setInputContext(inCtx);
		reqCtx.setOutputContext(outCtx);
		setAppAndJsUrl(reqCtx, req);
		// add the parameters containing the security info
		reqCtx.addOutputParam(getClippingKeyValues(reqCtx));
		// get the action to process
		String  szAction = req.getParameter("_orawcs_action");
		Logger.instance.log("Action in Studio = " + szAction);
		
		// A missing or blank action is rejected with WCS-011 before any handler runs.
		if ((szAction == null) || (szAction.trim().length() == 0))
		{
			throw new WcException("WCS-011");
		}
		else 
		{
			String szPopup = req.getParameter("_orawcs_wind_popup");
			// A popup answered with "popno" is handled as popupcancel, whatever action was sent.
			if ("popno".equals(szPopup)) szAction = "popupcancel";
		}
		return handlePrivateAction(req, reqCtx, sessCtx, szAction, out);
	}

	//---------------------------------------------------------------------------
    
    /**
     * Create the specific request context
     *
     * @param req the HTTP request issued from the client UI
     *
     * @return the request context object
     */
    public WcStudioRequestContext createRequestContext (HttpServletRequest req)
                                throws InvalidClippingKeyException
    {
        return new WcStudioRequestContext(req);
    }

	//---------------------------------------------------------------------------
	/**
	 * Perform any specific preparations for the input and output context
	 * as an <tt>InputContext</tt>, <tt>OutputContext</tt> has just been created.
     * @param inCtx the input context
     * @param outCtx the output context
	 */
	protected void prepareContexts(InputContext inCtx, OutputContext outCtx)
	{
		// do nothing by default
	}
	//---------------------------------------------------------------------------
	/**
	 * performs and returns the target URL after handling the specific action.
	 * Default implementation returns null.
	 * This method should be overridden by derived classes to perform
	 * any additional studio related action.
	 * 
	 * <p>
	 * 
     * @param req the HTTP request issued from the client UI
     * @param reqCtx the request context
     * @param sessCtx the session context
     * @param szAction the action to process
     * @param out the output stream that will send the response
     * @return url to fetch the outcome of the action; if returned, to be used by the derived class
	 */
	protected  String handlePrivateAction
		(  HttpServletRequest req, 
		   WcStudioRequestContext    reqCtx,  
		   SessionContext            sessCtx,    
		   String                    szAction, 
		   JspWriter                 out
		) throws InvalidSessionException, WcException
	{
		return null;
	}
	//---------------------------------------------------------------------------
	/**
	 * Returns a set of parameters that must not be retained as output parameters.
	 * More specifically, all parameters in the returned list should not be added 
	 * to any URL generated.
	 * 
     * @param req the HTTP request issued from the client UI
     * @return the set of parameters that shouldn't be retained.
	 */
	public final HashSet getUnusedParams(HttpServletRequest req)
	{
		HashSet hsUnusedParams = new HashSet();
		// remove the parameters used in parametrization mode
		hsUnusedParams.add("_mode");
		hsUnusedParams.add("_backurl");
		hsUnusedParams.add("_type");
		hsUnusedParams.add("_pref");
		hsUnusedParams.add("_schema");
		hsUnusedParams.add("_dad");
		hsUnusedParams.add("_title");
		hsUnusedParams.add("_referencepath");
		
		hsUnusedParams.add("_providerid");
		hsUnusedParams.add("_portletid");
		
		// Without a _referencepath parameter this adds the literal name "JPDK_ACTION_null".
		hsUnusedParams.add("JPDK_ACTION_" + req.getParameter("_referencepath"));
		
		// also drop the parametrizing parameters of the request
		fillParametrizingParameters(req, hsUnusedParams);
		return hsUnusedParams;
	}
	//---------------------------------------------------------------------------
	private void fillParametrizingParameters(HttpServletRequest req, HashSet hsUnusedParams)
	{
		// Put JPDK reserved params
		hsUnusedParams.add("parametrizeme");
		Enumeration enumParams = req.getParameterNames();
		while (enumParams.hasMoreElements())
		{
			String szParamName = (String)enumParams.nextElement();
			// The last test matches any name of the form URL...Param, for example URLFooParam.
			boolean bIsParam = szParamName.startsWith("Customizable-")
								|| szParamName.startsWith("URLSubmit")
								|| szParamName.startsWith("URLString-")
								|| szParamName.startsWith("UserFriendlyName-")
								|| szParamName.startsWith("DefaultValue-")
								|| (szParamName.startsWith("URL") && szParamName.endsWith("Param"));
			if (bIsParam)
			{
				hsUnusedParams.add(szParamName);
			}
		}
	}
	//---------------------------------------------------------------------------
	/**	Verifies if the action requires a redirect to the provider edit page.
	*	@param  htParams  The request parameters.
	*	@return if the provider doesn't need to be edited anymore and therefore
	*	a redirect has to be performed.
	*/
	public boolean isRedirectNeeded 
		(	Hashtable htParams 
		)
	{
		String  szAction       = (String)(htParams.get("_orawcs_action"));
		String  szPortalCancel = (String)(htParams.get("_orawcs_cancelAction"));
		Logger.instance.log("TRACE","##### Action = " + szAction + ", portal cancel = " + szPortalCancel);
		return "cancel".equals(szAction)                                // browse studio cancel
		    || "select".equals(szAction)                                // browse studio select
		    || ((szPortalCancel != null) && Boolean.valueOf(szPortalCancel).booleanValue());  // portal cancel
	}
	//---------------------------------------------------------------------------
	/**	Performs all actions specific to renderer. 
	*	@param  rc        the request context.
	*	@param  cdPrevious the previous clipping definition.
	*	@param  htParams  The request parameters.
	*	@return  the clipping definition id when created
	*/
	public int performActions 
		(	WcStudioRequestContext  rc, 
			ClippingDef             cdPrevious, 
			Hashtable               htParams 
		) throws InvalidSessionException, WcException
	{
		String                    szAction      = (String)(htParams.get("_orawcs_action"));
		String                    szPortalCancel = (String)(htParams.get("_orawcs_cancelAction"));

		StudioClippingKey         key  = (StudioClippingKey)rc.getClippingKey();
		// The bridge data is always taken out of the manager here. Only a select puts it back, so
		// after any other action a later lookup by this key finds nothing.
		BridgeDataObject          data = SessionContextManager.removeBridgeDataObject(key);

		Logger.instance.log("performActions: bridge data = " + data);
		if ("select".equals(szAction) && (data != null)) SessionContextManager.setBridgeData(key, data);

		// This must run before checkForRepository, because it stores _orawcs_dbInfo in the
		// session, which the repository reset reads.
		updateSession(htParams, data, rc.getSessionContext());

		// A plain cancel returns before the portal-cancel check, so it neither removes nor
		// restores a clipping.
		if ("cancel".equals(szAction))  return PERFORM_ACTION_ELSE;
		// try to delete clipping
		// when a clip is createdBy the current userId, the previous clipping def is saved again
		// when creating a clip, the cdPrevious is null
		if ((szPortalCancel != null) && Boolean.valueOf(szPortalCancel).booleanValue())
		{
			Logger.instance.log("Perform cancel action from provider edit page to remove the clip ...");
			// A null previous definition means the clip was being created, so cancelling removes
			// it.
			if (cdPrevious == null)
			{
				Logger.instance.log("TRACE","#####: cdPrevious is null");
				removeClipping(rc);
			}
			else 
			{
				// Only the creator gets the previous definition restored and saved again. For any
				// other user the clip is removed.
				if (cdPrevious.isCreatedBy(rc.getClippingKey().getPortalUserId()))
				{
						// override the session property "SESSION_CLIPPING_DEF" with the stored clipping def
						Logger.instance.log("TRACE","#####: Overriding action with old Clipping Def:" + cdPrevious);
						SessionContext sc = rc.getSessionContext();
                                                sc.setAttribute("SESSION_CLIPPING_DEF", cdPrevious);
						Logger.instance.log("checking for repository");
						checkForRepository(sc);
						saveClipping(rc);
    					}
    				else removeClipping(rc);
			}
			// This returns -1 rather than a clip id, so redirect leaves out the clip id and drops
			// _orawcs_urlLocation.
			return PERFORM_ACTION_PORTAL_CANCEL;
		}
		if (isSaveNeeded(szAction))
		{
				SessionContext sc = rc.getSessionContext();
                Logger.instance.log("performActions: save is needed, checking for repository");
				checkForRepository( sc );
				int iClipId = saveClipping(rc);
				Logger.instance.log("===> Create a new Clip ID = "+iClipId);
				// The id returned by the engine is passed on to redirect, which appends it unless
				// it is 0 or -1.
				return iClipId;
		}
		else
		{
			return PERFORM_ACTION_ELSE;
		}
	}
	
	private void checkForRepository(SessionContext sc){
       Logger.instance.log("checkForRepository: verifying SessionContext");
	   // With no session context there is nothing to restore from, so the check is skipped.
	   if (sc == null){
	     return;
	   }
	   try{
		WcStudioEngine wse = WcStudioEngine.getInstance();		
		WcRepository wcr = wse.getRepository();
		Logger.instance.log("checkForRepository: Repository is there");
		if(wcr != null){
			Logger.instance.log("checkForRepository: non-null repository");
		}else{
		  Logger.instance.log("checkForRepository: null repository");
		}
	   }catch(java.lang.IllegalStateException iSE){
	   	   Logger.instance.log("checkForRepository: Repository is not there, restoring the repository via information passed from bridge db info");
	   	   WcRepositoryUtils.resetRepository(sc, "_orawcs_dbInfo");
	   }
	}

	/**
	 * New bridge data is set on top of whatever initFromPortal put in the session.
	 */
	protected  void updateSession 
		(	Hashtable          htParams,
			BridgeDataObject   data,
			SessionContext     sessCtx
		) 
	{
								
		// initialize the session context
		initFromPortal(htParams,sessCtx);
		// update the bridge data object if a new one was returned
		if (data != null) sessCtx.setAttribute("SESSION_BRIDGE_DATA_OBJECT", data);		
	}

	
	/**	Indicates if a save of the current clipping is needed
	*	depending on the action to perform.
	*/
	protected  boolean isSaveNeeded
		( String                  szAction   
		)
	{
		return "select".equals(szAction); // browse studio select
	}
	
	private void removeClipping(WcStudioRequestContext rc) throws WcException
	{
        Logger.instance.log("TRACE","##### Removing clipping");		
		try
		{
			WcStudioEngine.getInstance().removeClipping(rc.getSessionContext(), rc.getClippingKey());
            Logger.instance.log("TRACE","##### Done removing clipping");		
		}
		catch(NoClipDefFoundException e)
		{
            Logger.instance.log("ERROR","##### Failed removing clipping");		
			Logger.instance.log(e);
		}
	}
	
	/**	Saves the Clipping.
	*	@return the newly created clipping definition id.
	*/
	protected int saveClipping( WcStudioRequestContext reqCtx)
		throws InvalidSessionException, WcException
	{
		return WcStudioEngine.getInstance().saveClipping(reqCtx);
	}
	
	/**
	 * Initialize the WCS environment with the values contained in the
	 * htParams. 
	 */
	private void initFromPortal(Hashtable htParams, SessionContext sc)
	{
		TransportSessionContext xSessCtx = sc.getTransportSessionContext();
		if (xSessCtx != null)
		{
			// set the subscriber in the transport session context
			String szSubscriber = (String)(htParams.get("_orawcs_subscriber"));
			// A missing subscriber leaves the previous one in place.
			if (szSubscriber != null) xSessCtx.setSubscriber(szSubscriber);
		}
		// retrieve and set the bridge data object
		BridgeDataObject data = retrieveBridgeDate(htParams);
		if (data != null) sc.setAttribute("SESSION_BRIDGE_DATA_OBJECT", data);

                // get the db info out of the params.
		Logger.instance.log("initFromPortal: getting bridge db info from htParams");		
		String bridgeDbInfo = (String)(htParams.get("_orawcs_dbInfo"));
		// The db info is kept in the session because checkForRepository needs it to rebuild a lost
		// repository.
		if (bridgeDbInfo != null) {
		    sc.setAttribute( "_orawcs_dbInfo", bridgeDbInfo );
		}
		else{
		  Logger.instance.log("initFromPortal: bridgeDbInfo is null");
		}
	}

	/**
	 * Creates the BridgeDataObject from the request.
	 */
	private BridgeDataObject retrieveBridgeDate(Hashtable htParams)
	{
		BridgeDataObject data = null;
		String szUrl = (String)(htParams.get("_orawcs_editPageUrl"));		
		Logger.instance.log("##### Bridge Edit Page Url is " + szUrl );
		if (szUrl != null)
		{
			// A bridge data object exists only when an edit page URL is given. Otherwise the
			// locale, edit-default flag, principal and timeout below are read but not kept.
			data = new BridgeDataObject();
			data.setBackUrl(szUrl);
		}
				
		String szLocale = (String)(htParams.get("_orawcs_locale"));
		Logger.instance.log("##### Bridge Locale is " + szLocale );
		if ((szLocale != null) && (data != null)) data.setLocale(LocaleUtil.parseLocale(szLocale));

		String szIsEditDefault = (String)(htParams.get("_orawcs_isEditDefault"));
		Logger.instance.log("##### Bridge is Edit Default is " + szIsEditDefault );
		if ((szIsEditDefault != null) && (data != null)) data.setIsEditDefault(Boolean.valueOf(szIsEditDefault));

		String szExtApp = (String)(htParams.get("_orawcs_extapp"));
		if (szExtApp != null) { 
			// The principal is deserialized even when there is no bridge data object to hold it.
			WcExternalPrincipal wcep = WcExternalPrincipal.deserialize(szExtApp);
			Logger.instance.log("deserialized ExternalPrincipal:" + wcep);
			if(data != null){ data.setExternalPrincipal(wcep);}
		}	
		String szTimeout = (String)(htParams.get("_orawcs_portletTimeout"));
		Logger.instance.log("##### Bridge timeout is " + szTimeout );
		if (szTimeout != null)
		{
			try
			{
				// A timeout that is not an integer is logged and ignored, and the object keeps its
				// default.
				int iTimeout = Integer.parseInt(szTimeout);
				if (data != null) data.setTimeout(iTimeout);
			}
			catch(NumberFormatException e)
			{
				Logger.instance.log("WARNING","Timeout value from editPage " + szTimeout + " is not valid");
			}
		}
		return data;
	}

	/**
	* Exit from the wcs application
	* <p>
	* @param  reqCtx         The request context.
	* @return                the back url.
	* @throws WcException    if the back Url is null 
	*/
	public String exitWcs (WcStudioRequestContext reqCtx)
	throws WcException
	{
		StudioClippingKey skey = (StudioClippingKey)reqCtx.getClippingKey();
                        Logger.instance.log("TRACE","exitWcs <" + skey + ">");		
		// remove the session from the session context manager
		SessionContext sc;
		try
		{
			sc = reqCtx.getSessionContext();
		}
		catch(InvalidSessionException ise)
		{
			// the session has timed out
                        Logger.instance.log("TRACE","exitWcs : session already timedout for clip <" + skey + ">");
			return getBackUrl(skey);
		}
		// The session is removed before the back URL is read. This works because getBackUrl reads
		// from the manager, not from the session.
		SessionContextManager.removeSessionContext(sc);
		return getBackUrl(skey);
	}
	//---------------------------------------------------------------------------
	/**
	* Retrieves the back Url from the bridge data object.
	* <p>
	*
	* @param  skey           the studio clipping key.
	* @return                the back url.
	* @throws WcException    if the bridge data object or the back Url is missing 
	*/
	private String getBackUrl(StudioClippingKey skey) throws WcException
	{
		BridgeDataObject bdo = SessionContextManager.getBridgeDataObject(skey);
		// This throws WCS-102 when there is no bridge data and WCS-101 when the back URL is blank.
		if( bdo == null)
		{
			throw new WcException("WCS-102");
		}
		String szBackUrl = bdo.getBackUrl();
		if ((szBackUrl == null) || (szBackUrl.trim().length()==0))
		{
			throw new WcException("WCS-101");
		}
		// remove the bridge data object from the SessionContextManager as it is not needed anymore
		SessionContextManager.removeBridgeDataObject(skey);
		return szBackUrl;
	}
	
	
	/**	Creates a <tt>StudioClippingKey</tt> from the corresponding parameters
	*         of the <tt>HttpServletRequest</tt> provided.
	*	@param  req          The <tt>HttpServletRequest</tt>.
	*	@return              the newly created <tt>StudioClippingKey</tt>.
     *	@throws InvalidClippingKeyException when a parameter is not present
	*/
	public StudioClippingKey createClippingKey(HttpServletRequest req)
	throws InvalidClippingKeyException
	{
		// An IllegalArgumentException from parsing the key is rethrown as WCS-015 with the same
		// message.
		try { return HttpServletRequestUtil.createStudioClippingKey(req); }
		catch (IllegalArgumentException e) { throw new InvalidClippingKeyException("WCS-015", e.getMessage()); }
	}
	
	protected void refreshToolbar(Hashtable htParams, JspWriter out)
	{

		// RefreshToolbar
		try
		{
			out.println("<script type=\"text/javascript\">");
			out.println("<!--");	
			// The reload runs only when a first frame exists, so a page shown without a frameset
			// does nothing.
			out.println("if ((typeof top.frames[0]) != 'undefined') {");
			out.write("top.frames[0].location.replace('");
			out.write(TOOLBAR_JSP);
			out.write("?");
			out.write(UrlUtil.paramsToString(htParams));
			out.println("');");
			out.println("}");
			out.println("//-->");
			out.println("</script>");
		}
		catch(IOException ioex)
		{
			ioex.printStackTrace();
		}
	}
	
	/**
	 * Generates the parameters needed by the toolbar
	 */
	protected Hashtable generateToolbarParameters(HttpServletRequest req)
		throws InvalidClippingKeyException
	{
	    WcStudioRequestContext rc      = createRequestContext(req);
		// A copy is made so that the put below does not change the map returned by
		// getClippingKeyValues.
		Hashtable              htParams = new Hashtable(getClippingKeyValues(rc));
		String                 szAction = req.getParameter("_orawcs_action");
		htParams.put("_orawcs_action", convertActionToToolbar(szAction));
		return htParams;
	}
	
	protected String convertActionToToolbar(String szAction)
	{
		// Zoom and unselect actions show the section toolbar, and navigation actions the browse
		// toolbar. Other actions are passed through unchanged.
		if (szAction == null)
		{
			return null;
		}
		else if (szAction.equals("zoomin") || szAction.equals("zoomout") || szAction.equals("unselect"))
		{
			return "section";
		}
		else if (szAction.equals("back") || szAction.equals("forward") || szAction.equals("unsection"))
		{
			return "browse";
		}
		return szAction;
	}
	
	public String javascriptLink(HttpServletRequest req)
	{
		String szServletPathRoot = req.getServletPath();
                // The servlet path must contain "wcstudio". Otherwise lastIndexOf gives -1 and
                // substring throws StringIndexOutOfBoundsException.
                szServletPathRoot        = szServletPathRoot.substring(0,
		                                    szServletPathRoot.lastIndexOf(WEBAPP_STUDIO_DIRNAME));

		StringBuffer sb = new StringBuffer()
		.append(req.getScheme())
		.append("://")
		.append(req.getServerName())
		.append(':')
		.append(req.getServerPort())
        	.append(req.getContextPath())
		.append(szServletPathRoot)
		.append(WEBAPP_STUDIO_DIRNAME)
		.append("/jsp/")
		.append("studio.js");

		return sb.toString();
	}


	public String getBackUrl(WcStudioRequestContext reqCtx)
	throws WcException
	{
		// This returns "" when no bridge data is found, and null when the data holds no back URL.
		String szBackUrl = "";
		BridgeDataObject data = null;
		try
		{
			// The session attribute is tried first. The manager entry is the fallback once the
			// session has expired.
			data = (BridgeDataObject)reqCtx.getSessionContext().getAttribute("SESSION_BRIDGE_DATA_OBJECT");
			if (data != null) szBackUrl = data.getBackUrl();
		}
		catch (InvalidSessionException ise)
		{
			// session has timed out -> retrieve the bridge data object from the session context manager
			data = SessionContextManager.getBridgeDataObject((StudioClippingKey)reqCtx.getClippingKey());
			if (data != null) szBackUrl = data.getBackUrl();
		}
		return szBackUrl;
	}

	/**
	 * Initialize the page parameters
	 */
	public Hashtable generatePageParameters(HttpServletRequest req)
		throws WcException
	{
	    WcStudioRequestContext rc      = createRequestContext(req);
		Hashtable              htParams = getClippingKeyValues(rc);
		// by default request browse action
		htParams.put("_orawcs_action", "browse");
		// initialize the FROM parameter
		String szFromPage = req.getParameter("_orawcs_from");			
		if (szFromPage != null) htParams.put("_orawcs_from", szFromPage);
		// initialize the subscriber
		String szSubscriber = req.getParameter("_orawcs_subscriber");
		if (szSubscriber != null) htParams.put("_orawcs_subscriber", szSubscriber);
		return htParams;
	}

	/**
	 * Writes a page that redirects the browser to the given URL
	 */
	public void redirect(String szRedirectUrl, Locale loc, JspWriter out, HttpServletResponse resp, int iClippingDefId)
			throws IOException
	{
		//	Append Clipping id parameter to redirect URL, needed to create a new Clip entry or modify the existing one
		//	0 or -1 clipping ID do not have to be passed.
		if( (iClippingDefId != PERFORM_ACTION_ELSE) && (iClippingDefId != PERFORM_ACTION_PORTAL_CANCEL) )
		{ 
			szRedirectUrl = UrlUtil.appendParam(szRedirectUrl, "_orawcs_clipId", String.valueOf(iClippingDefId));
		}
		//	In case of cancel, remove the obsolete url location parameter
		if( iClippingDefId == PERFORM_ACTION_PORTAL_CANCEL)
		{ 
			szRedirectUrl = UrlUtil.removeParam(szRedirectUrl, "_orawcs_urlLocation");
			Logger.instance.log("Redirect Portal Page URL after cancel : " + szRedirectUrl);
		}
		out.print("<html");
		out.print(" dir=\"" + LocaleUtil.getHtmlDir(loc) + "\"");
		out.print(" lang=\"" + LocaleUtil.parseLocale(loc) + "\"");
		out.println(">");

		out.println("<head>");
		out.println("</head>");
		out.println("<body onload=\"autoRedirect()\">");
		out.println(ClientMessagesUtil.getMessage(loc, "STUDIO_REDIRECT_ALERT_MSG"));
		out.println("<script type=\"text/javascript\" language=\"JavaScript\">");
		out.println("<!--");
		out.println("function autoRedirect()");
		out.println("{");
		// The URL is escaped because it sits inside a single-quoted script string.
		out.println("location.href = '" + escapeJsString(szRedirectUrl) + "';");
		out.println("}");
		out.println("// --></script>");
		out.println("</body>");
		out.println("</html>");
	}

	/**
	 * Escapes a value for use inside a single-quoted JavaScript string
	 * embedded in a script element.
	 */
	private static String escapeJsString(String szValue)
	{
		if (szValue == null) return null;
		// Backslashes are doubled first so the escapes added by the next two replacements are not
		// doubled again. "<" becomes \x3C so a "</script>" inside the value cannot close the
		// script element; for example a'b<c becomes a\'b\x3Cc.
		return szValue.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3C");
	}

    protected final StringBuffer getBaseLink(HttpServletRequest req)
    {
        String szServletPathRoot = req.getServletPath();
        
        // locate and remove the webapp path:
        int iEnd = szServletPathRoot.lastIndexOf(WEBAPP_STUDIO_DIRNAME);
        szServletPathRoot     = szServletPathRoot.substring(0, iEnd);
        return new StringBuffer()
         .append(req.getScheme())
         .append("://")
         .append(req.getServerName())
         .append(':')
         .append(req.getServerPort())
         .append(req.getContextPath())
         .append(szServletPathRoot);
    }
}
