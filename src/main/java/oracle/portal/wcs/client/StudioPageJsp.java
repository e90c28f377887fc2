/*
 * Handles a studio page request by looking up a handler for the action name, letting it update the
 * engine's model, checking content types, writing the toolbar and then letting the handler render.
 * One shared instance holds the action table, which the constructor fills and every request reads.
 * Handlers follow one template: BaseActionHandler runs prepareUpdate, where subclasses choose a
 * listener, an output action parameter and a render mode, and then asks the engine to update the
 * model. An unknown action skips both the update and the render, but still gets the checks and the
 * toolbar.
 */
package oracle.portal.wcs.client;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import oracle.portal.wcs.ContentTypeConstants;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.HtmlActionListener;
import oracle.portal.wcs.engine.WcStudioEngine;
import oracle.portal.wcs.request.RequestConstants;
import oracle.portal.wcs.request.StudioRequestContext;
import oracle.portal.wcs.session.InvalidSessionException;
import oracle.portal.wcs.session.SessionContext;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.http.HttpClientTransportLiaison;
import oracle.portal.wcs.transport.http.HttpInputContext;
import oracle.portal.wcs.transport.http.HttpOutputContext;
import oracle.portal.wcs.transport.http.HttpTransportLiaison;
import oracle.portal.wcs.util.ContentTypeUtil;
import oracle.portal.wcs.util.log.Logger;

public class StudioPageJsp extends StudioJsp implements RequestConstants
  {
  public static StudioPageJsp getStudioPageInstance()
    {
    return ms_self;  // Single instance of this object.
    }

  /**
   * Created when the class loads and returned by getStudioPageInstance, so every caller shares
   * this object and its handler table.
   */
  private static StudioPageJsp ms_self = new StudioPageJsp(); // single instance of StudioPageJsp
  /**
   * Maps an action name to its handler; filled by the constructor through addAction and then only
   * read per request.
   */
  private Hashtable m_htActionHandlers = new Hashtable();

  protected StudioPageJsp()
    {
    // Several names reuse a handler class: "unsection" gets the browse handler and "unselect" the
    // section handler, each as its own instance.
    addAction("browse", new BrowseActionHandler());
    addAction("back",new BackActionHandler());
    addAction("forward",new ForwardActionHandler());
    addAction("section",new SectionActionHandler());
    addAction("unsection",new BrowseActionHandler());
    addAction("clip",new ClipActionHandler());
    addAction("unselect", new SectionActionHandler());
    addAction("zoomin", new ZoomInActionHandler());
    addAction("zoomout", new ZoomOutActionHandler()); 
    addAction("popupcancel", new PopupCancelActionHandler()); 
    }
  /**
   * A later put with the same key replaces the earlier handler; Hashtable throws
   * NullPointerException for a null key or handler.
   */
  protected void addAction(String szKey, StudioActionHandler sah)
    {
    m_htActionHandlers.put(szKey, sah);
    }
  protected String handlePrivateAction(HttpServletRequest request, WcStudioRequestContext reqCtx, SessionContext sessCtx, String szAction, JspWriter out) throws InvalidSessionException, WcException
    {
    String szCurrNodeId = null;
    // An unknown action gives null here, so szCurrNodeId stays null and no render happens below.
    StudioActionHandler sac = (StudioActionHandler) m_htActionHandlers.get(szAction);
    // The model is updated before either content-type check, so a WCS-508 or WCS-503 exception is
    // thrown after the update has already run.
    if (sac != null)
      szCurrNodeId = sac.updateModel(reqCtx, getEngine());

    // Make sure requests and resource content types are supported.
    String szReqContentType = request.getContentType();
    Logger.instance.log("Request content type = " + szReqContentType);

    // A null request content type passes the check, as isRequestContentTypeSupported returns true
    // for it.
    if(!isRequestContentTypeSupported(szReqContentType))
      throw new WcException("WCS-508", szReqContentType);
    
    {
    	InputContext ic = reqCtx.getInputContext();
    	// The client's host is handed on only when the input came over an HTTP client transport
    	// and the request reports a host.
    	if (ic != null && ic instanceof HttpInputContext)
    		{
    		HttpInputContext hic = (HttpInputContext)ic;
    		HttpTransportLiaison htl = hic.getTransportLiaison();
    		if (htl != null && htl instanceof HttpClientTransportLiaison)
    			{
    			HttpClientTransportLiaison hctl = (HttpClientTransportLiaison)htl;
    			String remoteHost = request.getRemoteHost();
    			if(remoteHost != null)
						hctl.setRemoteHost(remoteHost);
    			}
    		}
    }

    String szRscContentType = reqCtx.getInputContext().getContentType();
    Logger.instance.log("Resource content type = " + szRscContentType);
    
    if(!isResourceContentTypeSupported(szRscContentType))
      throw new WcException("WCS-503", szRscContentType);

    // Write toolbar rendering.
    writeToolbar(request,reqCtx,szCurrNodeId,out);

    if (sac != null)
      sac.render(reqCtx);
    return szCurrNodeId;
    }
  
  protected boolean isRequestContentTypeSupported(String szReqContentType)
    {
    // The type is first normalised by ContentTypeUtil.getContentType and then must equal the
    // form-encoded type, ignoring case; any other value returns false.
    if (szReqContentType != null)
      {
      szReqContentType = ContentTypeUtil.getContentType(szReqContentType);
      if (!szReqContentType.equalsIgnoreCase("application/x-www-form-urlencoded"))
        return false;
      }
    return true;
    }
  
  protected boolean isResourceContentTypeSupported(String szContentType)
    {
    // Only the HTML and image codes pass; every other code falls to the default and is rejected.
    int iCt = ContentTypeUtil.contentTypeToInt(szContentType);
    switch (iCt)
      {
      case ContentTypeConstants.CONTENT_TYPE_TEXT_HTML:
      case ContentTypeConstants.CONTENT_TYPE_IMAGES:
        return true;
      default:
        return false;
      }
    }
  private interface StudioActionHandler
    {
    public String updateModel(WcStudioRequestContext rc, WcStudioEngine engine) throws WcException;
    public void render(WcStudioRequestContext rc) throws WcException;
    }
  protected static abstract class BaseActionHandler implements StudioActionHandler
    {
    /**
     * Template step: subclass setup in prepareUpdate runs first, then the engine's updateModel
     * returns the node id used for the toolbar.
     */
    public String updateModel(WcStudioRequestContext rc, WcStudioEngine engine) throws WcException
      {
      prepareUpdate(rc);
      return engine.updateModel(rc);
      }
    public void render(WcStudioRequestContext rc) throws WcException
      {
      // Rendering goes to the engine singleton, not to the engine passed into updateModel.
      WcStudioEngine.getInstance().render(rc);
      }
    /**
     * Does nothing by default, so a handler without an override just updates the model.
     */
    protected void prepareUpdate(WcStudioRequestContext rc) throws WcException
      {
      }
    }
  private class BrowseActionHandler extends BaseActionHandler
    {
    public void prepareUpdate(WcStudioRequestContext rc) throws WcException
      {
      HtmlActionListener lis = HtmlBrowseActionListener.getInstance();
      rc.setAttribute("REQUEST_ACTION_LISTENER", lis);
      // Records the browse action in the output parameters alongside the browse listener and
      // render mode.
      rc.addOutputParam("_orawcs_action", "browse");
      rc.setRenderModeBrowse();
      }
    }
  private class BackActionHandler extends BrowseActionHandler
    {
    public void prepareUpdate(WcStudioRequestContext rc) throws WcException
      {
      // Browse setup runs first; setAction then marks the request as a back step.
      super.prepareUpdate(rc);
      rc.setAction(WcStudioRequestContext.ACTION_BACK);
      }
    }
  private class ForwardActionHandler extends BrowseActionHandler
    {
    public void prepareUpdate(WcStudioRequestContext rc) throws WcException
      {
      // Same browse setup as the parent, then the request is marked as a forward step.
      super.prepareUpdate(rc);
      rc.setAction(WcStudioRequestContext.ACTION_FORWARD);
      }
    }
  private class SectionActionHandler extends BaseActionHandler
    {
    public void prepareUpdate(WcStudioRequestContext rc) throws WcException
      {
      HtmlActionListener lis = HtmlSectionActionListener.getInstance();
      rc.setAttribute("REQUEST_ACTION_LISTENER", lis);
      rc.addOutputParam("_orawcs_action", "section");
      rc.setRenderModeSection();
      }
    }
  private class ZoomInActionHandler extends SectionActionHandler
    {
    public void prepareUpdate(WcStudioRequestContext rc) throws WcException
      {
      // Section setup runs first so the zoom, and the model update after it, happen in section
      // mode.
      super.prepareUpdate(rc);
      WcStudioEngine.getInstance().zoomIn(rc);
      }
    }
  private class ZoomOutActionHandler extends SectionActionHandler
    {
    public void prepareUpdate(WcStudioRequestContext rc) throws WcException
      {
      super.prepareUpdate(rc);
      // Zooms out after the section setup and before the engine updates the model.
      WcStudioEngine.getInstance().zoomOut(rc);
      }
    }
  private class PopupCancelActionHandler extends BaseActionHandler
    {
    public String updateModel(WcStudioRequestContext rc, WcStudioEngine engine) throws WcException
      {
      // Any Throwable from the update is logged and swallowed, so cancelling a popup does not fail
      // the request.
      try
        {
        return super.updateModel(rc, engine);
        }
      catch (Throwable e)
        {
        Logger.instance.log("WARNING","Cancel Popup window failed.");
        Logger.instance.log("DEBUG", e);
        }
      // On failure the context's own node id is returned, so the toolbar still gets a node.
      return rc.getNodeId();
      }
    public void render(WcStudioRequestContext rc) throws WcException
      {
      // The cast assumes an HTTP output context; any other kind throws ClassCastException.
      HttpOutputContext oc = (HttpOutputContext) rc.getOutputContext();

      try
        {
        // Instead of rendering the page, the client is redirected to closeme.html; an IOException
        // is only logged.
        oc.redirect("closeme.html");
        }
      catch (IOException e)
        {
        Logger.instance.log(e);
        }
      }
    }
  private class ClipActionHandler extends BaseActionHandler
    {
    public void prepareUpdate(WcStudioRequestContext rc) throws WcException
      {
      // Clip mode uses the clip preview listener; writeToolbar treats "clip" specially.
      HtmlActionListener lis = HtmlClipPreviewActionListener.getInstance();
      rc.setAttribute("REQUEST_ACTION_LISTENER", lis);
      rc.setRenderModeClip();
      rc.addOutputParam("_orawcs_action", "clip");
      }
    }
    
    /***************************************************************
    *  This method handles rendering of the toolbar.
    *
    *  @param request the HTTP servlet request
    *  @param reqCtx the studio request context
    *  @param szCurrNodeId the current node id (for toolbar rendering)
    *  @param out the JSP writer the toolbar is written to
    ****************************************************************/
	private final void writeToolbar(HttpServletRequest request, 
	                                StudioRequestContext reqCtx, 
	                                String szCurrNodeId, 
	                                JspWriter out)
	  throws WcException
		{
				
		// Toolbar parameters are built from the request, including the action name read on the
		// next line.
		Hashtable htParams = generateToolbarParameters(request);
		String szAction = (String)htParams.get("_orawcs_action");
		boolean bClipAction = "clip".equals(szAction);
		// Only replace the node ID for non-clip actions.
		if(!bClipAction && szCurrNodeId != null){
			// For non-clip actions the node id from the model update replaces the request's; clip
			// actions keep the request's node id.
			htParams.put("_orawcs_nodeId", szCurrNodeId);
		}			
		
		// Write the toolbar to the client, as long
		// as this isn't a clip action in frame preview
		// mode.
		if(!reqCtx.isFrame() || !bClipAction){
			// The toolbar is skipped only for a clip action in frame mode: frame plus clip writes
			// nothing, while frame plus browse or non-frame plus clip still writes it.
			refreshToolbar(htParams, out);						
		}			
		}

  }
