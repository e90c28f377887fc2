/*
 * Rewrites the src of frame tags so that each frame loads through the portal as a known node. The
 * target attribute is removed from every token that has attributes, about:blank and javascript:
 * sources are kept, and other sources are mapped to a node URL. A frame whose name matches a node
 * under the top of the current URL node reuses that node's id; otherwise the name is qualified
 * with the current node id. A per-request counter in REQUEST_FRAME_COUNTER numbers frames that
 * lack a name.
 */
package oracle.portal.wcs.handler.html;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.client.TrackingConstants;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.common.html.DefaultMutableUrl;
import oracle.portal.wcs.common.html.MutableUrl;
import oracle.portal.wcs.model.UrlNode;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.request.StudioRequestConstants;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlToken;

/**
 * Frame tag handler
 */
public class FrameTagHandler extends HtmlTokenHandler 
                             implements StudioRequestConstants,
                                        TrackingConstants
{
    public HtmlToken handleToken(HtmlToken t, RequestContext reqCtx)
        throws WcException
    { 
        Logger.instance.log("handle Frame tag ..");
        
        /* handle attributes first */
        AttributeSet attrSet = t.getAttributeSet();
        // Tokens without attributes return before target removal and without touching the frame
        // counter.
        if(attrSet == null)
            return t;

        /* remove 'target' attribute */
        attrSet.removeAttribute("target");
        
        // retrieve 'name' which will be used as target
        String szName = (String)attrSet.getAttribute("name");
        String szSrc = (String)attrSet.getAttribute("src");
        
        // leave "about:blank" untouched
        if("about:blank".equals(szSrc))
            return t;
        
        // leave javascript sources untouched
        if(szSrc != null && szSrc.startsWith("javascript:"))
            return t;
        
        if(szSrc != null)
        {
            /* if szName is null, generate it a name */

            if(szName == null)
            {
                UrlNode node = (UrlNode)reqCtx.getAttribute
                                   ("REQUEST_URL_NODE");

                // With a URL node at depth 2 and a counter value of 1, the generated name is
                // _orawcs_undef_window_2_1; with no node the name stays null.
                if(node != null)
                    szName = new StringBuffer("_orawcs_undef_window_")
                    .append(node.getDepth())
                    .append("_")
                    .append(getFrameCounter(reqCtx).toString())
                    .toString();
            }

            attrSet.addAttribute("src", 
                                 rewriteFrameSrcUrl(reqCtx, 
                                                    szSrc,
                                                    szName).toString());
        }
        
        // Runs for frames with or without a src, so the counter counts every frame that got past
        // the early returns.
        incrementCounter(reqCtx);
        
        return t;
    }
    
    private Integer getFrameCounter(RequestContext reqCtx)
    {
        Integer ret = (Integer)reqCtx.getAttribute(
                            "REQUEST_FRAME_COUNTER");
        if(ret == null)
        {
            ret = new Integer(0);
            reqCtx.setAttribute("REQUEST_FRAME_COUNTER",
                                ret);
        }
        return ret;
    }
    
    private void incrementCounter(RequestContext reqCtx)
    {
        int i = getFrameCounter(reqCtx).intValue();
        
        reqCtx.setAttribute("REQUEST_FRAME_COUNTER",
                            new Integer(++i));
    }
    
    protected MutableUrl rewriteFrameSrcUrl(RequestContext reqCtx,
                                            String         szUrl,
                                            String         szName)
              throws WcException
    {
        String szBaseUri = reqCtx.getBaseUri();
        
        // get current frame
        UrlNode node = (UrlNode)reqCtx.getAttribute
                           ("REQUEST_URL_NODE");
        UrlNode frameNode = (node == null ? null : node.getTop().getNode(szName));
        
        int iRelation = -1;
        
        // With no match the name becomes currentNodeId.name, for example n1.menu; with no current
        // node the prefix is null-node, and a null name is appended as the text null.
        if(frameNode == null)
        {
            /* frame node not found: prefix the name with the current
             * node id and use the unknown-frame relation (3)
             */
            szName = (new StringBuffer(node == null ? 
                                       "null-node" : 
                                       node.getId())
                      .append(".")
                      .append(szName)).toString();
            iRelation = NODE_RELATION_CHILD;
        }
        else
        {
            /* known frame relation (1) */
            szName = frameNode.getId();
            iRelation = NODE_RELATION_FRAME;
        }

        /* generate a mutable URL from the new name */
        
        MutableUrl url = rewriteUrl(reqCtx, szName, iRelation, szBaseUri, szUrl);

        Logger.instance.log("writing current frame " + url);
        
        ((DefaultMutableUrl)url).addParameter("_orawcs_isFrame",
                                              String.valueOf(true));
        return url;
    }

}
