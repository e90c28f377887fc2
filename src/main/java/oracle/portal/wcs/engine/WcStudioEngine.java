/*
 * Drives the studio side of clipping: it keeps a per-session URL model of visited pages and a
 * section depth, classifies each request, updates the model, renders, and finally turns a chosen
 * candidate region into a stored clipping definition. init must run first, because it puts the
 * model and the depth string into the session, and the zoom, navigation and updateModel methods
 * throw WCS-102 when they are missing. updateModel resolves the current node through
 * getRequestType, records it on the request as REQUEST_URL_NODE and writes the model back to the
 * session; render then stores the response expiration on that node. In clip mode the chosen
 * candidate id and node id are kept in the session, and createClippingDef later reads them,
 * together with that expiration and the model's consumed time, to build the definition that
 * saveClipping inserts through the repository.
 */
package oracle.portal.wcs.engine;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.client.BridgeConstants;
import oracle.portal.wcs.client.BridgeDataObject;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.common.WcExternalPrincipal;
import oracle.portal.wcs.model.UrlModel;
import oracle.portal.wcs.model.UrlNode;
import oracle.portal.wcs.model.UrlNodeConstants;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.repository.NoClipDefFoundException;
import oracle.portal.wcs.repository.WcRepository;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.request.StudioRequestConstants;
import oracle.portal.wcs.request.StudioRequestContext;
import oracle.portal.wcs.session.InvalidSessionException;
import oracle.portal.wcs.session.SessionConstants;
import oracle.portal.wcs.session.SessionContext;
import oracle.portal.wcs.session.StudioClippingKey;
import oracle.portal.wcs.transport.BufferedOutputContext;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.OutputContext;
import oracle.portal.wcs.transport.TransportException;
import oracle.portal.wcs.transport.http.HttpInputContext;
import oracle.portal.wcs.util.HttpServletRequestUtil;
import oracle.portal.wcs.util.log.Logger;

public class WcStudioEngine extends WcEngine 
                               implements SessionConstants, 
                                          StudioRequestConstants,
                                          RenderConstants,
                                          UrlNodeConstants,
                                          BridgeConstants
{

    /**
     * Session depth settings: the starting depth given to new sessions and the bounds that zoomIn
     * and zoomOut clamp to; the constructor may override all three from application properties.
     */
    private static int DEFAULT_SECTION_DEPTH = 3;
    private static int DEFAULT_MAX_SECTION_DEPTH = 15;
    private static int DEFAULT_MIN_SECTION_DEPTH = 1;

    /**
     * Declared after the depth fields, so in static initialization order the defaults 3, 15 and 1
     * are already set when the constructor reads or replaces them.
     */
    private static WcStudioEngine ms_self = new WcStudioEngine(); 

    /**
     * Multiplier that getClipTimeout applies to the model's consumed time plus one second.
     */
    private static double CLIP_TIMEOUT_FACTOR = 10.0;

    public static WcStudioEngine getInstance() {
        return ms_self;
    }

    /**
     * Each property, when present, must be an integer string and replaces the static default for
     * the whole class; an absent property keeps the default.
     */
    protected WcStudioEngine() {
        ApplicationContext appCtx = ApplicationContext.getInstance();

        String szDepth = appCtx.getProperty("wcs.section.depth");
        String szMaxDepth = appCtx.getProperty("wcs.section.depth.max");
        String szMinDepth = appCtx.getProperty("wcs.section.depth.min");

        DEFAULT_SECTION_DEPTH = (szDepth != null) 
                                    ? Integer.parseInt(szDepth) 
                                    : DEFAULT_SECTION_DEPTH;

        DEFAULT_MAX_SECTION_DEPTH = (szMaxDepth != null)
                                        ? Integer.parseInt(szMaxDepth)
                                        : DEFAULT_MAX_SECTION_DEPTH;

        DEFAULT_MIN_SECTION_DEPTH = (szMinDepth != null)
                                        ? Integer.parseInt(szMinDepth)
                                        : DEFAULT_MIN_SECTION_DEPTH;
    }

    /**
     * Raises the session's depth, stored as a string, by one and caps it at the maximum; with
     * maximum 15, depth 4 becomes 5 and depth 15 stays 15.
     */
    public void zoomIn(StudioRequestContext reqCtx) 
    throws InvalidSessionException, WcException 
    {
        SessionContext sc = reqCtx.getSessionContext();
        String szDepth = (String) sc.getAttribute("SESSION_SECTION_DEPTH");

        // The depth is put into the session by init, so a missing value means the studio session
        // was never initialised.
        if (szDepth == null) {
            throw new WcException("WCS-102");
        }

        int iDepth = Integer.parseInt(szDepth) ;
        iDepth ++ ;

        if (iDepth > DEFAULT_MAX_SECTION_DEPTH) {
            iDepth = DEFAULT_MAX_SECTION_DEPTH;
        }
 
        sc.setAttribute("SESSION_SECTION_DEPTH", Integer.toString(iDepth));
    }

    /**
     * Lowers the session's depth by one, never below the minimum; with minimum 1, depth 3 becomes
     * 2 and depth 1 stays 1.
     */
    public void zoomOut(StudioRequestContext reqCtx) 
    throws InvalidSessionException, WcException 
    {
        SessionContext sc = reqCtx.getSessionContext();
        String szDepth = (String) sc.getAttribute("SESSION_SECTION_DEPTH");

        if (szDepth == null) {
            throw new WcException("WCS-102");
        }
        
        int iDepth = Integer.parseInt(szDepth) ;
        iDepth -- ;

        if (iDepth < DEFAULT_MIN_SECTION_DEPTH) {
            iDepth = DEFAULT_MIN_SECTION_DEPTH;
        }

        sc.setAttribute("SESSION_SECTION_DEPTH", Integer.toString(iDepth));
    }
 
    /**
     * Reports whether zoomIn would actually raise the depth, using the same increment and bound
     * without changing the session; with maximum 15, depth 14 gives true and 15 gives false.
     */
    public boolean hasZoomIn(StudioRequestContext reqCtx) 
    throws InvalidSessionException, WcException 
    {
        SessionContext sc = reqCtx.getSessionContext();
        String szDepth = (String) sc.getAttribute("SESSION_SECTION_DEPTH");

        if (szDepth == null) {
            throw new WcException("WCS-102");
        }
        
        int iDepth = Integer.parseInt(szDepth) ;
        iDepth ++ ;
        
        if (iDepth > DEFAULT_MAX_SECTION_DEPTH) {
            return false;
        }
        else {
            return true;
        }
    }
 
    /**
     * Mirror of hasZoomIn for zoomOut: true only when the decremented depth is still at or above
     * the minimum, so depth 1 with minimum 1 gives false.
     */
    public boolean hasZoomOut(StudioRequestContext reqCtx) 
    throws InvalidSessionException, WcException 
    {
        SessionContext sc = reqCtx.getSessionContext();
        String szDepth = (String) sc.getAttribute("SESSION_SECTION_DEPTH");

        if (szDepth == null) {
            throw new WcException("WCS-102");
        }
        
        int iDepth = Integer.parseInt(szDepth) ;
        iDepth -- ;
        
        if (iDepth < DEFAULT_MIN_SECTION_DEPTH) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Both navigation checks ask the session's URL model about the request's node id, and need the
     * model stored by init.
     */
    public boolean hasPrevious(StudioRequestContext reqCtx) 
    throws InvalidSessionException, WcException 
    {
        SessionContext sc = reqCtx.getSessionContext();
        UrlModel model = (UrlModel) sc.getAttribute("SESSION_URL_MODEL");

        if (model == null) {
            throw new WcException("WCS-102");
        }
        return model.hasPrevious(reqCtx.getNodeId());
    } // hasPrevious

    public boolean hasNext(StudioRequestContext reqCtx) 
    throws InvalidSessionException, WcException 
    {
        SessionContext sc = reqCtx.getSessionContext();
        UrlModel model = (UrlModel) sc.getAttribute("SESSION_URL_MODEL");

        if (model == null) {
            throw new WcException("WCS-102");
        }
        return model.hasNext(reqCtx.getNodeId());
    } // hasNext


    /**
     * Classifies the request from its navigation flags, popup tracking parameter, URL, node id and
     * node relation; the checks run in a fixed order and the first match wins, so a back or
     * forward move or a popup answer overrides any URL or relation also present.
     */
    private int getRequestType(StudioRequestContext reqCtx) throws WcException {
        if (reqCtx.movesBack()) {
            return REQUEST_TYPE_MOVEBACK;
        }

        if (reqCtx.movesForward()) {
            return REQUEST_TYPE_MOVEFORWARD;
        }

        String szUrl = reqCtx.getUrl();
        int iRelation = reqCtx.getNodeRelation();
        String szNodeId = reqCtx.getNodeId();
        String szPopup = (String) reqCtx.getTrackingParams().get("_orawcs_wind_popup");

        if ("popyes".equals(szPopup)) {
            return REQUEST_TYPE_POPUP_CONFIRM;
        }

        if ("popno".equals(szPopup)) {
            return REQUEST_TYPE_POPUP_CANCEL;
        }

        // A resource relation is classed as a script request before any URL or node id is
        // considered.
        if (iRelation == NODE_RELATION_RESOURCE) {
            return REQUEST_TYPE_SCRIPT;
        }

        // A URL with neither a node id nor a relation (-1) starts a new traversal, which
        // updateModel handles by clearing the model.
        if (szUrl != null && szNodeId == null && iRelation == -1) {
            return REQUEST_TYPE_INITIAL;
        }

        if (szUrl != null && szNodeId != null 
            && (iRelation == NODE_RELATION_NEXT || iRelation == NODE_RELATION_CHILD)) 
        {
            return REQUEST_TYPE_TRACKING;
        }
        
        // Both a frame request on a known node and a request with neither URL nor relation reuse
        // an existing node; updateModel then takes the given node id or, when none is given, the
        // model's current node.
        if (szUrl != null && szNodeId != null && iRelation == NODE_RELATION_FRAME) {
            return REQUEST_TYPE_REUSE;
        }

        if (szUrl == null && iRelation == -1) {
            return REQUEST_TYPE_REUSE;
        }

        // Any other combination, such as a URL and a node id with relation -1, is rejected.
        throw new WcException("WCS-012");
    }

    /**
    * Updates the model given an inbound request 
    * This might bring about a new start of traversal, a redirect 
    * from another url or a traversal in an existing path
    */ 
    public String updateModel(StudioRequestContext reqCtx) 
    throws InvalidSessionException, WcException 
    {
        SessionContext sc = reqCtx.getSessionContext();
        UrlModel model = (UrlModel) sc.getAttribute("SESSION_URL_MODEL");

        if (model == null) {
            throw new WcException("WCS-102");
        }

        InputContext inCtx = reqCtx.getInputContext();
        String szNodeId = reqCtx.getNodeId();

        Logger.instance.log("TRACE", "updateModel node id = " + szNodeId);
        Logger.instance.log("TRACE", "updateModel inCtx = " + inCtx);
        UrlNode node = null;

        // Every branch except the two tracking cases falls through to the common tail below, which
        // records the node and writes the model back; all paths return the id of the resolved
        // node's top node.
        int iType = getRequestType(reqCtx);
        Logger.instance.log("DEBUG", "request type = " + iType);
        String szPopupNodeId;

        switch (iType) {
            case REQUEST_TYPE_INITIAL:
                // Clearing drops the previous traversal so the new node starts a fresh model.
                model.clear();
                node = model.createNode(inCtx);
                reqCtx.setAttribute("REQUEST_URL_NODE", node);
                break;

            case REQUEST_TYPE_TRACKING:
                Logger.instance.log("node relation = " + reqCtx.getNodeRelation());
                // A tracking request always creates a new node from the inbound input context and
                // then links it after a previous node or under a parent; both inner cases return
                // directly and any other relation is rejected, so control never falls into the
                // reuse case.
                node = model.createNode(inCtx);

                switch (reqCtx.getNodeRelation()) {
                    case NODE_RELATION_NEXT : 
                        UrlNode prev = model.getNode(szNodeId);

                        if ("_WebPage".equals(reqCtx.getTrackingParams().get("_orawcs_from"))) {
                            // Request forwarded from page.jsp to wcs.jsp: use the top node
                            Logger.instance.log("Use top node for request forwarded from page.jsp to wcs.jsp");
                            prev = prev.getTop();
                        }

                        // The previous page's response encoding is recorded on the request as
                        // REQUEST_PREV_INPUT_CHARSET for handling the new node.
                        if (prev != null) {
                            String szPrevEncoding = prev.getInputContext().getResponseEncoding();
                            reqCtx.setAttribute("REQUEST_PREV_INPUT_CHARSET", szPrevEncoding);
                            Logger.instance.log("TRACE", "previous charset = " + szPrevEncoding);
                        }

                        // Links the new node after the previous node, or after the top node chosen
                        // above, and stores the model back in the session before returning the new
                        // node's top id.
                        model.updatePrevious(prev.getId(), node);
                        node.getRoot().print(); // print hierarchy
                        reqCtx.setAttribute("REQUEST_URL_NODE" , node);
                        sc.setAttribute("SESSION_URL_MODEL", model);
                        return node.getTop().getId();

                    case NODE_RELATION_CHILD :
                        // The parent node id is the part of szNodeId before the first "."
                        int iIdx = szNodeId.indexOf(".");
                        // For example node id 3.2 gives parent id 3; the id must contain a dot for
                        // this split to work.
                        String szParentId = szNodeId.substring(0, iIdx); 
                        UrlNode parent = model.getNode(szParentId);
                        // The parent's response encoding is handed on under the same attribute as
                        // in the next-relation case.
                        String szParentEncoding = parent.getInputContext().getResponseEncoding();
                        reqCtx.setAttribute("REQUEST_PREV_INPUT_CHARSET", szParentEncoding);
                        Logger.instance.log("TRACE", "parent charset = " + szParentEncoding);
                        model.updateParent(szNodeId, node);
                        node.getRoot().print(); // print hierarchy
                        reqCtx.setAttribute("REQUEST_URL_NODE", node);
                        sc.setAttribute("SESSION_URL_MODEL", model);
                        return node.getTop().getId();

                    default: 
                        throw new WcException("WCS-013");
                } // switch
 
            case REQUEST_TYPE_REUSE :
                // In this case szNodeId is possibly null
                // and need to get the current node from the model
                if (szNodeId == null) {
                    node = model.getCurrent();
                }// if
                else {
                    node = model.getNode(szNodeId);
                }// else

                Logger.instance.log("WcStudioEngine reuse node = " + node.getId());
                // Reuse serves the stored input context of an existing node instead of building a
                // new one, and that context must be an HTTP input context.
                HttpInputContext hic = (HttpInputContext) node.getInputContext();
                
                // While authorization is pending on that context's session, its stored headers are
                // replaced by the current request's headers; the loop only logs the header names.
                if (hic.getSessionContext().isAuthPending()) {
                    // Use the headers of the current request
                    Logger.instance.log("Use new HttpHeaders for Authorization ...");

                    Hashtable htHeaders = reqCtx.getInputHeaders();

                    Enumeration eNum = htHeaders.keys();
                    while (eNum.hasMoreElements()) {
                        String szName = (String) eNum.nextElement();
                        Logger.instance.log("\tname = " + szName);
                    }
                    hic.setHeaders(htHeaders);
                }

                reqCtx.setInputContext(hic);

                // In clip mode a non-frame request records the selected candidate and derives its
                // path and signature, while a frame request is marked as inside a found clip with
                // path /.
                if (isClipMode(reqCtx)) {
                    if (! reqCtx.isFrame()) {
                        updateClipAttributes(reqCtx);
                    }
                    else {
                        Logger.instance.log("No clip id in clip mode");
                        reqCtx.setAttribute("REQUEST_INSIDE_CLIP"
                                                , RenderConstants.RENDER_INSIDE_CLIP);
                        reqCtx.setAttribute("REQUEST_CLIP_FOUND", Boolean.TRUE);
                        reqCtx.setAttribute("REQUEST_CLIP_PATH", "/");
                    }
                }
                break;

            case REQUEST_TYPE_MOVEBACK :
                // The model picks the node relative to the given id, and that node's stored input
                // context becomes the request's input context.
                node = model.moveBack(szNodeId);
                reqCtx.setInputContext(node.getInputContext());
                break;

            case REQUEST_TYPE_MOVEFORWARD :
                node = model.moveForward(szNodeId);
                reqCtx.setInputContext(node.getInputContext());
                break;

            case REQUEST_TYPE_POPUP_CONFIRM:
                // Popup answers name their node through the popup node id tracking parameter
                // rather than the request's node id, and leave the request's input context
                // unchanged.
                szPopupNodeId = (String) reqCtx.getTrackingParams().get("_orawcs_popup_nodeId");
                node = model.confirmPopup(szPopupNodeId);
                break;

            case REQUEST_TYPE_POPUP_CANCEL:
                szPopupNodeId = (String) reqCtx.getTrackingParams().get("_orawcs_popup_nodeId");
                node = model.cancelPopup(szPopupNodeId);
                break;

            default:
                // No node is available for this request type
                throw new WcException("WCS-012");

        } // switch
 
        // Common tail for initial, reuse, move and popup requests: the node becomes
        // REQUEST_URL_NODE, which render reads later, and the model is written back to the
        // session.
        node.getRoot().print();
        reqCtx.setAttribute("REQUEST_URL_NODE", node); 
        sc.setAttribute("SESSION_URL_MODEL", model);
        return node.getTop().getId();
    }// updateModel


    /**
     * For example render mode 5 has bit 4 set and gives true, while mode 3 gives false.
     */
    protected boolean isClipMode(RequestContext reqCtx) throws WcException {
        // Clip mode is on when the show-clip render bit (4) is set
        return ((reqCtx.getRenderMode()&4) > 0);
    }

    @Override
    public void render(RequestContext reqCtx) throws WcException {

        // The mode is read once so the same bit decides both wrapping the output in a buffer
        // before the inherited render and putting the original output context back after it.
        int iRenderMode = reqCtx.getRenderMode();
        OutputContext oc = reqCtx.getOutputContext();

        // When in clip mode ... buffer the output
        if ((iRenderMode & 4) > 0) {
            reqCtx.setOutputContext(new BufferedOutputContext(oc));
        }

        super.render(reqCtx);
        
        // When done - restore RequestContext's OutputContext
        if ((iRenderMode & 4) > 0) {
            reqCtx.setOutputContext(oc);
        }

        // Store the expiration on the current node
        UrlNode currNode = (UrlNode) reqCtx.getAttribute("REQUEST_URL_NODE");

        // The expiration stored here is turned into minutes by createClippingDef when this node is
        // clipped; requests without a node are skipped.
        if (currNode != null) {
            currNode.setExpires((String) reqCtx.getAttribute("REQUEST_EXPIRATION"));
        }
    }

    /**
     * Remembers which candidate on which node was chosen, so setPathSigFromSession and later
     * createClippingDef can find it again from the session alone.
     */
    private void updateClipAttributes(StudioRequestContext reqCtx) 
    throws InvalidSessionException, WcException 
    {
        SessionContext sessionCtx = reqCtx.getSessionContext();

        sessionCtx.setAttribute("SESSION_CANDIDATE_ID", reqCtx.getClipId());
        sessionCtx.setAttribute("SESSION_CANDIDATE_NODE_ID", reqCtx.getNodeId());
        setPathSigFromSession(reqCtx);
    }

    /**
     * Looks up the candidate stored in the session and splits its text at the first colon; for
     * example /1/3:abc gives path /1/3 and signature abc, and a:b:c gives path a and signature
     * b:c.
     */
    protected void setPathSigFromSession(StudioRequestContext reqCtx) 
    throws InvalidSessionException 
    {
        // Frames have no candidate to split; the reuse branch of updateModel sets their clip path
        // to / itself.
        if (reqCtx.isFrame()) {
            Logger.instance.log("setPathSigFromSession should not be called for FRAMES");
            return;
        }// if

        SessionContext sessionCtx = reqCtx.getSessionContext();
        String szClipId = (String) sessionCtx.getAttribute("SESSION_CANDIDATE_ID");
        String szNodeId = (String) sessionCtx.getAttribute("SESSION_CANDIDATE_NODE_ID");
        UrlModel model = (UrlModel) sessionCtx.getAttribute("SESSION_URL_MODEL");
        UrlNode node = model.getNode(szNodeId);

        // szFullId: path + ":" + signature
        Hashtable htCandidates = node.getCandidateHashtable();
        String szFullId = ((StringBuffer) htCandidates.get(szClipId)).toString();
        String szPath = szFullId.substring(0, szFullId.indexOf(":"));
        String szSig = szFullId.substring(szFullId.indexOf(":")+1);
        Logger.instance.log("TRACE", "szPath: " + szPath);
        Logger.instance.log("TRACE", "szSig: " + szSig);
        reqCtx.setAttribute("REQUEST_CLIP_PATH", szPath);
        reqCtx.setAttribute("REQUEST_CLIP_SIGNATURE", szSig);
    }

    /**
     * Must run before the zoom, navigation and update methods, which throw WCS-102 without the
     * model and depth set here; the depth starts at the configured default, 3 unless overridden.
     */
    public void init(StudioRequestContext reqCtx) 
    throws InvalidSessionException, TransportException
    {
        // Replace any existing model, closing its transport session first
        SessionContext sessCtx = reqCtx.getSessionContext();
        UrlModel model = (UrlModel) sessCtx.getAttribute("SESSION_URL_MODEL"); 
        if (model != null) {
            sessCtx.getTransportSessionContext().closeTransportSession();
            Logger.instance.warn("REPLACING_EXISTING_MODEL");
        }
        model = new UrlModel();
        sessCtx.setAttribute("SESSION_URL_MODEL", model);
        sessCtx.setAttribute("SESSION_SECTION_DEPTH", Integer.toString(DEFAULT_SECTION_DEPTH));
        handleExternalApplication(reqCtx.getSessionContext());
    }


    /**
     * Only when the session carries bridge data with an external principal is that principal
     * passed to the transport session; otherwise nothing happens.
     */
    private void handleExternalApplication(SessionContext sctx) 
    throws TransportException 
    {
        BridgeDataObject data = (BridgeDataObject) sctx.getAttribute("SESSION_BRIDGE_DATA_OBJECT");
        if (data == null) {
            return;
        }

        WcExternalPrincipal ep = data.getExternalPrincipal();
        if (ep == null) {
            return;
        }

        sctx.getTransportSessionContext().pass(ep);
    }// handleExternalApplication


    /**
     * Builds a pending clipping definition. With the whole-page tracking parameter it clips the
     * request's node at path / with an empty signature; otherwise it uses the candidate stored by
     * updateClipAttributes and splits its text at the last colon, so a:b:c gives path a:b and
     * signature c.
     */
    protected ClippingDef createClippingDef(StudioRequestContext reqCtx) 
    throws InvalidSessionException, WcException {
        
        SessionContext sc = reqCtx.getSessionContext();
        UrlModel model = (UrlModel) sc.getAttribute("SESSION_URL_MODEL");

        if (model == null) {
            throw new InvalidSessionException((StudioClippingKey) reqCtx.getClippingKey());
        }

        String szNodeId = null;
        UrlNode node = null;
        String szWholePageClip = (String) reqCtx.getTrackingParams().get("_orawcs_pageClip");
        String szPath = null;
        String szSig = null;

        if (szWholePageClip != null) {
            szNodeId = reqCtx.getNodeId();
            node = model.getNode(szNodeId);
            Logger.instance.log("TRACE", "WcStudioEngine whole page, node id = " + szNodeId);
            szPath = "/";
            szSig = "";
        }
        else {
            szNodeId = (String) sc.getAttribute("SESSION_CANDIDATE_NODE_ID");
            Logger.instance.log("TRACE", "WcStudioEngine clip node id in session = " + szNodeId);
            node = model.getNode(szNodeId);

            Hashtable ht = node.getCandidateHashtable();
            String szClipId = (String) sc.getAttribute("SESSION_CANDIDATE_ID");
            Logger.instance.log("TRACE", "WcStudioEngine clip id = " + szClipId);
            String szPathPlusSig = ((StringBuffer) ht.get(szClipId)).toString();

            int iIndex = szPathPlusSig.lastIndexOf(":");
            szPath = szPathPlusSig.substring(0, iIndex);
            szSig = szPathPlusSig.substring(iIndex+1);
        }

        // The model's input contexts for the node become part of the definition, after the first
        // one may have its URL swapped by handleSSOEffectiveUrl.
        Vector vctInCtxs = model.getInputContexts(szNodeId);
        handleSSOEffectiveUrl(vctInCtxs, reqCtx);

        int iTimeout = getClipTimeout(model);

        // Uses the expiration that render stored on the node, and the node's trimmed title.
        int iExpiration = HttpServletRequestUtil.getExpirationInMinutes(node.getExpires());
        ClippingDef cd = new ClippingDef(szPath, szSig
                                , node.getTitle().trim(), iTimeout, iExpiration, vctInCtxs);
        // The definition is returned marked pending, and saveClipping inserts it as is.
        cd.setPending(true);
        Logger.instance.log("Have built clipping def: \n" + cd);
        return cd;
    }

    /**
     * Scales the model's consumed time plus one second by the factor and raises it to the
     * configured minimum; 2500 ms consumed gives (2.5+1)*1000*10 = 35000, and a minimum of 60000
     * lifts it to 60000.
     */
    private int getClipTimeout(UrlModel model) {
        int iTimeout = (int) ((model.getTimeConsumed()/1000.0+1.0)*1000.0*CLIP_TIMEOUT_FACTOR);
        String szMinClipTimeout = ApplicationContext.getInstance().getProperty("wcs.clip.timeout");
        try {
            // A missing or non-numeric minimum makes parseInt throw, and the computed value is
            // then kept unchanged.
            if (iTimeout < Integer.parseInt(szMinClipTimeout)) {
                iTimeout = Integer.parseInt(szMinClipTimeout);
            }
        }
        catch (NumberFormatException e) {
            // return computed timeout based on clip time
        }
        return iTimeout;
    }

    /**
     * Deletes the stored definition for the key and drops the one cached in the session, so a
     * later saveClipping builds a fresh definition.
     */
    public void removeClipping(SessionContext sc, ClippingKey ck) 
    throws NoClipDefFoundException 
    {
        WcRepository wcr = getRepository();
        wcr.removeClippingDef(ck);
        sc.removeAttribute("SESSION_CLIPPING_DEF");
    }

    /**
     * Saves the definition cached in the session, or one built from the current candidate when
     * none is cached, and returns the repository's insert result; database errors are reported as
     * WCS-300.
     */
    public int saveClipping(StudioRequestContext reqCtx) 
    throws InvalidSessionException, WcException 
    {
        SessionContext sc = reqCtx.getSessionContext();
        ClippingDef cd = (ClippingDef) sc.getAttribute("SESSION_CLIPPING_DEF");
        ClippingKey ck = reqCtx.getClippingKey();

        if (cd == null) {
            cd = createClippingDef(reqCtx);
        }

        WcRepository wcr = getRepository();
        Logger.instance.log("About to save clipping def: " + cd + "\n for key = " + ck);
        try {
            return wcr.insertClippingDef(cd, ck);
        }
        catch (SQLException e) {
            throw new WcException("WCS-300", e);
        }
    }

    /**
     * Needs bridge data with an external principal, otherwise returns at once; it then checks only
     * the first input context, which must exist.
     */
    private void handleSSOEffectiveUrl(Vector vctHic, StudioRequestContext reqCtx) 
    throws InvalidSessionException , WcException  
    {
        SessionContext sc = reqCtx.getSessionContext();
        BridgeDataObject bdo = (BridgeDataObject) sc.getAttribute("SESSION_BRIDGE_DATA_OBJECT");

        if (bdo == null) {
            return;
        }
 
        WcExternalPrincipal wcep = bdo.getExternalPrincipal();
        if (wcep == null) {
            return;
        }

        HttpInputContext hic = (HttpInputContext) vctHic.elementAt(0);
        // When that context's URL equals the principal's effective URI, ignoring case and
        // surrounding spaces, it is replaced with a fixed URL.
        if (wcep.getEffectiveUri().trim().equalsIgnoreCase(hic.getUrl().trim())) {
            hic.setUrl("http://sso.effective.uri");
        }
    } // handleSSOEffectiveUrl

} // WcStudioEngine
