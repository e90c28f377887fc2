/*
 * Rewrites the attributes of parsed HTML tags so that embedded script and links keep working
 * inside the page that hosts them. handleToken reads the request's render mode bits and either
 * passes the tag's JavaScript event handlers through the script engine or removes them. Script
 * text is rendered by briefly swapping the request context's input and output for in-memory string
 * streams. The static rewriteUrl overloads and rewriteUrlWithTarget turn a link plus a target
 * frame name into an application URL whose parameters carry the node id, its relationship, the
 * method, the base URI and the resolved address.
 */
package oracle.portal.wcs.handler.html;

import java.util.Enumeration;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.HttpHeaderConstants;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.common.html.DefaultMutableUrl;
import oracle.portal.wcs.common.html.HtmlConstants;
import oracle.portal.wcs.common.html.MutableUrl;
import oracle.portal.wcs.engine.RenderConstants;
import oracle.portal.wcs.engine.WcScriptEngine;
import oracle.portal.wcs.model.UrlNode;
import oracle.portal.wcs.model.UrlNodeConstants;
import oracle.portal.wcs.request.DefaultRequestContext;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.request.StudioRequestConstants;
import oracle.portal.wcs.session.SessionConstants;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.OutputContext;
import oracle.portal.wcs.transport.StringReaderInputContext;
import oracle.portal.wcs.transport.StringWriterOutputContext;
import oracle.portal.wcs.util.HtmlUtil;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.WcEncoder;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlTextToken;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;

/**
 * Implements the constant interfaces so that values such as NODE_RELATION_RESOURCE can be used
 * unqualified. Subclasses inherit handleTarget and consumeToken for per-tag work.
 */
public class HtmlTokenHandler implements
        HtmlConstants,
        HttpHeaderConstants,
        UrlNodeConstants,
        RenderConstants,
        StudioRequestConstants,
        SessionConstants
{
    /**
     * Returns the same token, changed in place. Bit 0x100 of the render mode turns off all
     * handling. Otherwise bit 1 takes precedence over bits 2 and 4. For example, mode 3 rewrites
     * events, mode 6 strips them, mode 0x101 leaves them alone, and mode 0 does nothing.
     */
    public HtmlToken handleToken( HtmlToken t, RequestContext reqCtx )
    throws WcException
    {
        //no action
        AttributeSet attrSet = t.getAttributeSet();
        // Tags without attributes, or tokens that are not tags, need no work.
        if ( attrSet == null ) return t;
        
        int iRenderMode = reqCtx.getRenderMode();
        if ((0x100 & iRenderMode) == 0) {
            if ((1 & iRenderMode) > 0) {
                rewriteScriptEvent( attrSet, reqCtx );
            }
            else if ( ((2 & iRenderMode) > 0)
            || ((4 & iRenderMode) > 0) )
            {
                disableScriptEvent( attrSet, reqCtx );
            }
        }
        return t;
    }
    
    /**
     * Each attribute that HtmlUtil reports as a JavaScript event has its value rendered as script
     * and written back under the same name.
     */
    private void rewriteScriptEvent( AttributeSet attrSet, RequestContext reqCtx )
    throws WcException
    {
        String szName, szValue;
        Enumeration eNum = attrSet.getAttributeNames();
        while ( eNum.hasMoreElements() ) {
            szName = (String) eNum.nextElement();
            if ( HtmlUtil.isJavascriptAttribute( szName ) ) {
                szValue = (String) attrSet.getAttribute( szName );
                Logger.instance.log( "handle script event <"+szName+">, "
                + "value = " +szValue );
                // The flag is set only while the event's script is rendered, so the engine can
                // tell inline handler text apart from a full script.
                reqCtx.setAttribute( "REQUEST_HTML_SCRIPT_EVENT", Boolean.TRUE );
                String szNewValue = handleScriptText( szValue, reqCtx );
                reqCtx.removeAttribute( "REQUEST_HTML_SCRIPT_EVENT" );
                Logger.instance.log( "new value = " +szNewValue );
                attrSet.addAttribute( szName, szNewValue );
            }
        }
    }
    
    /**
     * Drops every event-handler attribute, so the tag is kept but none of its inline script can
     * run.
     */
    private void disableScriptEvent( AttributeSet attrSet, RequestContext reqCtx )
    throws WcException
    {
        String szName;
        Enumeration eNum = attrSet.getAttributeNames();
        while ( eNum.hasMoreElements() ) {
            szName = (String) eNum.nextElement();
            if ( HtmlUtil.isJavascriptAttribute( szName ) ) {
                attrSet.removeAttribute( szName );
            }
        }
    }
    
    /**
     * The request context must be a DefaultRequestContext, because of the casts. The engine
     * renders whatever input context the request holds, so the original input and output are saved
     * here and put back in the finally block. The outer HTML parse then carries on with its own
     * streams even if rendering throws.
     */
    protected String handleScriptText( String szScriptText, RequestContext reqCtx )
    throws WcException
    {
        InputContext  inCtxOrig = reqCtx.getInputContext();
        OutputContext outCtxOrig = reqCtx.getOutputContext();
        
        String szNewScriptText = szScriptText;
        try {
            //switch context to parse script text as text only!
            Logger.instance.log( "handling Js in html : " + szScriptText );
            
            // Reuses the page's response encoding and marks the content as JavaScript, so the
            // engine handles the text as script rather than HTML.
            StringReaderInputContext inCtx = new StringReaderInputContext(
            szScriptText, inCtxOrig.getResponseEncoding());
            inCtx.setContentType("application/x-javascript");
            
            StringWriterOutputContext outCtx = new StringWriterOutputContext();
            outCtx.setContentType("application/x-javascript");
            
            ((DefaultRequestContext) reqCtx).setInputContext( inCtx );
            ((DefaultRequestContext) reqCtx).setOutputContext( outCtx );
            
            WcScriptEngine.getInstance().render( reqCtx );
            // The rewritten script is whatever the engine wrote into the string buffer.
            szNewScriptText = outCtx.getWriter().toString();
        }
        finally {
            //restore ic/ oc
            ((DefaultRequestContext) reqCtx).setInputContext( inCtxOrig );
            ((DefaultRequestContext) reqCtx).setOutputContext( outCtxOrig );
        }
        
        Logger.instance.log( "new Js in html : " + szNewScriptText );
        return szNewScriptText;
    }
    
    
    /**
     * Defaults the form method to "get".
     */
    public static MutableUrl rewriteUrl( RequestContext reqCtx, String szUrl, int iMode )
    throws WcException
    {
        return rewriteUrl( reqCtx, szUrl, "get", iMode );
    }
    
    /**
     * Uses the current node from the request, or an empty id when there is none.
     */
    public static MutableUrl rewriteUrl( RequestContext reqCtx, String szUrl, String szMethod, int iMode )
    throws WcException
    {
        String szBaseUri = reqCtx.getBaseUri();
        UrlNode node = (UrlNode) reqCtx.getAttribute("REQUEST_URL_NODE");
        String szNodeId = "";
        if ( node != null ) {
            szNodeId = node.getId();
        }
        return rewriteUrl( reqCtx, szNodeId, iMode, szBaseUri, szUrl, szMethod );
    }
    
    public static MutableUrl rewriteUrl( RequestContext reqCtx, String szNodeId,
    int iNodeRelationship, String szBaseUri, String szUrlExt )
    {
        return rewriteUrl( reqCtx, szNodeId, iNodeRelationship,
                             szBaseUri, szUrlExt, "get" );
    }
    
    /**
     * Maps the HTML frame keywords to the names of the hosting nodes. Both _top and _blank map to
     * the top node's name, so new windows stay in the top frame. Any other name, including _media
     * and _search, leaves the attribute unchanged.
     */
    protected void handleTarget( RequestContext rc,
    AttributeSet attrSet, String szTarget )
    {
        UrlNode node = (UrlNode) rc.getAttribute("REQUEST_URL_NODE");
        if ( szTarget.equalsIgnoreCase("_top") ) {
            attrSet.addAttribute("target", node.getTop().getName() );
        }
        else if ( szTarget.equalsIgnoreCase( "_blank" )
                  || szTarget.equalsIgnoreCase("about:blank")  )
        {
            attrSet.addAttribute("target", node.getTop().getName() );
        }
        else if ( szTarget.equalsIgnoreCase("_parent") ) {
            attrSet.addAttribute("target", node.getParent().getName() );
        }
        else if ( szTarget.equalsIgnoreCase("_self") ) {
            attrSet.addAttribute("target", node.getName() );
        }
        else if ( szTarget.equalsIgnoreCase("_media")
                  ||szTarget.equalsIgnoreCase("_search") )
        {
           //no action
        }
    }
    
    /**
     * Picks the node that will receive the link. For _self, or the current node's own name, it
     * uses the current node. For _parent it uses the parent, or the current node when there is no
     * parent. For _top and _blank it uses the top node; if there is no top node, it drops through
     * to the name lookup below.
     */
    public static MutableUrl rewriteUrlWithTarget( RequestContext reqCtx, String szUrl, int iMode, String szMethod, String szTarget )
    throws WcException
    {
        String szBaseUri = reqCtx.getBaseUri();
        UrlNode node = (UrlNode) reqCtx.getAttribute("REQUEST_URL_NODE");
        if ( szTarget.equalsIgnoreCase("_self")
        || szTarget.equalsIgnoreCase(node!=null ? node.getName():"" ) )
        {
            return rewriteUrl( reqCtx, (node!=null ? node.getId():""), iMode, szBaseUri, szUrl, szMethod);
        }
        else if ( szTarget.equalsIgnoreCase("_parent") ) {
            UrlNode parent = (node!=null ? node.getParent():null);
            if( parent!=null){
                return rewriteUrl( reqCtx, parent.getId(), iMode, szBaseUri, szUrl, szMethod );
            }
            else
                return rewriteUrl( reqCtx, (node!=null ? node.getId():""), iMode, szBaseUri, szUrl, szMethod);
        }
        else if ( szTarget.equalsIgnoreCase("_top") ) {
            UrlNode top = (node!=null ? node.getTop():null);
            if( top!=null){
                return rewriteUrl( reqCtx, top.getId(), iMode, szBaseUri, szUrl, szMethod );
            }
        }
        else if ( szTarget.equalsIgnoreCase("_blank")
                  || szTarget.equalsIgnoreCase("about:blank") )
        {
            UrlNode top = (node!=null ? node.getTop():null);
            if( top!=null){
                return rewriteUrl( reqCtx, top.getId(), iMode, szBaseUri, szUrl, szMethod );
            }
        }
        
        // A named frame is looked up among the nodes under the top node.
        UrlNode target = (node!=null?node.getTop().getNode(szTarget):null);
        if( target!=null){
            return rewriteUrl( reqCtx, target.getId(), iMode, szBaseUri, szUrl, szMethod );
        }
        
        
        
        // An unknown name gets an id built from it, so the node can be created later. For example,
        // top id "p1" with target "menu" gives "p1.menu", and with no current node it gives
        // ".menu".
        String szNodeId = new StringBuffer( (node != null ? node.getTop().getId():"" ) ).append( "." ).append( szTarget ).toString();
        
        return rewriteUrl( reqCtx, szNodeId, iMode, szBaseUri, szUrl, szMethod );
    }
    
    
    /**
     * Resource nodes are routed through the JS URL and all other relationships through the
     * application URL. The output parameters of the request are added between the node and method
     * parameters.
     */
    public static MutableUrl rewriteUrl( RequestContext rc, String szNodeId,
    int iNodeRelationship, String szBaseUri, String szUrlExt, String szMethod )
    {
        String szPageUrl = rc.getApplicationUrl();
        String szJsUrl = rc.getJsUrl();
        DefaultMutableUrl urlMut = new DefaultMutableUrl();
        if ( iNodeRelationship != NODE_RELATION_RESOURCE ) {
            urlMut.setUrl( szPageUrl );
        }
        else
            urlMut.setUrl( szJsUrl );
        // Non-ASCII characters are encoded with the request encoding before the link is resolved
        // against the base URI.
        String szEncodedExtUrl = WcEncoder.encodeNonAscii( szUrlExt,
                                                  rc.getInputContext().
                                                  getRequestEncoding() );
        // An empty or blank link is passed through as given instead of being resolved, so it does
        // not turn into the base URI.
        urlMut
        .addParameter( "_orawcs_nodeId", szNodeId )
        .addParameter( "_orawcs_nodeIdType", String.valueOf(iNodeRelationship) )
        .addParameter( rc.getOutputParams() )
        .addParameter( "_orawcs_method", szMethod)
        .addParameter( "_orawcs_base", szBaseUri)
        .addParameter( "_orawcs_url", szUrlExt==null || szUrlExt.trim().length()==0
                       ? szUrlExt
                       : UrlUtil.resolveBaseUri( szBaseUri, szEncodedExtUrl )
        );
        
        return urlMut;
    }
    /**
     * Replaces the token with an empty text token so that nothing is written for it. If the token
     * cannot be created, the original token is returned.
     */
    protected HtmlToken consumeToken( HtmlToken t )
    {
        try {
            HtmlTextToken htt = (HtmlTextToken) t.createToken( HtmlTokenConstants.TT_TEXT );
            htt.setText("");
            return htt;
        }
        catch ( WcException e ) {
            
        }
        return t;
    }
}
