package oracle.portal.wcs.handler.html;

import java.util.EmptyStackException;
import java.util.Stack;
import java.util.Vector;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;

/**
 * InputTagHandler records the names of named form fields and adds hidden
 * inputs that keep the order of these parameters.
 */
public class InputTagHandler extends HtmlTokenHandler {

    /** 
     * To handle the current attribute. Override the method defined in 
     * HtmlTokenHandler.
     *
     * @param t the html token
     * @param reqCtx the request context
     * @return the html token being handled
     * @exception WcException WebCenter Exception
     */
    @Override
    public HtmlToken handleToken(HtmlToken t, RequestContext reqCtx) 
            throws WcException {

        // Markers for named fields are added only when a parameter list stack exists and is not
        // empty; otherwise the token passes through unchanged.
        Logger.instance.log("handle input tag ..");
        
        super.handleToken(t, reqCtx);
        
        // tokens are left untouched while this render mode bit is set
        final int escapeRenderMode = 16;
        if ((reqCtx.getRenderMode() & escapeRenderMode) == escapeRenderMode) {
            return t;
        } else if ("select".equals(t.getTag()) 
                && t.getType() == HtmlTokenConstants.TT_END_TAG) {
            // The hidden order input saved at the select start tag is chained after the end tag,
            // so it lands outside the select. If none was saved, the next token is set to null.
            t.setNext((HtmlToken)reqCtx.getAttribute("RememberParamOrder"));
            // Cleared so a later select cannot pick up this marker.
            reqCtx.removeAttribute("RememberParamOrder");
            return t;
        }
              
        AttributeSet attrSet = t.getAttributeSet();
        if (attrSet != null && attrSet.isDefined("name")) {

            String szName = (String)attrSet.getAttribute("name");
            Stack stack = 
                (Stack)reqCtx.getAttribute("REQUEST_REMOTE_PARAMLIST");
            if (stack == null) {
                return t;
            }
            try {
                // Peeking an empty stack throws EmptyStackException, which is caught below and
                // skips recording.
                Vector vct = (Vector)stack.peek();
                if (vct != null) {
                    // The order is the list size before the name is added, so the first recorded
                    // field gets _orawcs_param_0 and the second gets _orawcs_param_1.
                    HtmlToken htkInputOrder =
                        createInputOrder(t, szName, vct.size());

                    // An input gets its marker right after it. Any other named tag keeps the
                    // marker in RememberParamOrder until a select end tag attaches it.
                    if ("input".equals(t.getTag())) {
                        t.setNext(htkInputOrder);
                    } else {
                        reqCtx.setAttribute("RememberParamOrder", 
                                            htkInputOrder);
                    }
                    
                    vct.add(szName);
                    Logger.instance.log("adding " + szName + " to the param list");
                }
            } catch (EmptyStackException e) {
                // no parameter list in scope
            }
            return t;
        } else {
            return t;
        }
    }

    /**
     * Builds a hidden input that maps a position to a field name. For example, order 2 and name
     * "city" give name="_orawcs_param_2" value="city".
     */
    private static final HtmlToken createInputOrder(HtmlToken t, 
                                        String szName, 
                                        int iOrder) 
            throws WcException {
        
        HtmlToken newInput = (HtmlToken)t.createToken(HtmlTokenConstants.TT_START_TAG);
        newInput.setTag("input");
        AttributeSet attrSet = new AttributeSet();
        attrSet.addAttribute("name", "_orawcs_param_" + iOrder);
        attrSet.addAttribute("type", "hidden");
        attrSet.addAttribute("value", szName);
        newInput.setAttributeSet(attrSet);
        
        return newInput;
    }
    
}
