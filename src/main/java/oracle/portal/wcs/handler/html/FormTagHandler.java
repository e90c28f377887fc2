/*
 * Keeps a per-request stack of parameter lists in the REQUEST_REMOTE_PARAMLIST attribute, pushing
 * an empty Vector on each form start tag and popping it on the end tag, so nested forms each get
 * their own level. Non-end tokens then go through the generic handling and the
 * privateHandleAttributes hook, which subclasses override; end tags skip both.
 * mutableUrlToFormInputs is a helper for subclasses that turns URL parameters into hidden inputs.
 */
package oracle.portal.wcs.handler.html;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.common.html.MutableUrl;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;

/**
 * Form tag handler
 */
public class FormTagHandler extends HtmlTokenHandler 
{
    public HtmlToken handleToken(HtmlToken t, RequestContext reqCtx)
        throws WcException
    { 

        Logger.instance.log("handle Form tag ..." + t);
        
        /* end tag */
        if(t.getType() == HtmlTokenConstants.TT_END_TAG)
            return handleEndTag(t, reqCtx);

        /* push a parameter stack on the form start tag */

        if(t.getType() == HtmlTokenConstants.TT_START_TAG)
            handleStartTag(reqCtx);

        /* handle generic token first */

        super.handleToken(t, reqCtx);

        /* attribute handling hook for subclasses */
        privateHandleAttributes(t, reqCtx);

        return t; 
    }

    protected void privateHandleAttributes(HtmlToken t, RequestContext reqCtx)
              throws WcException
    {}

    /**
     * internal method to push a parameter stack
     *
     * @param reqCtx request context
     */
    private void handleStartTag(RequestContext reqCtx)
            throws WcException
    {
        // The stack is created on the first form of the request and reused by later forms.
        Stack stack = (Stack)reqCtx.getAttribute
                ("REQUEST_REMOTE_PARAMLIST");

        if(stack == null)
        {
            stack = new Stack();
            reqCtx.setAttribute("REQUEST_REMOTE_PARAMLIST", stack);
        }
        stack.push(new Vector());
    }

    private HtmlToken handleEndTag(HtmlToken t, RequestContext reqCtx)
            throws WcException
    {
        /* pop the parameter stack pushed by the start tag */

        Stack stack = (Stack)reqCtx.getAttribute
                ("REQUEST_REMOTE_PARAMLIST");
        Vector vctParams = null;

        // An end tag with no pushed level, such as a stray </form>, leaves the stack untouched.
        if(stack != null && stack.empty() == false)
            vctParams = (Vector)stack.pop();

        return t;
    }
    


    protected HtmlToken mutableUrlToFormInputs(MutableUrl  urlMut,
                                               HtmlToken   t)
              throws WcException
    {
            /* convert into form input text element */
            Enumeration eNum = urlMut.getParameterNames();
            // holder only serves as a dummy head while the chain is built; the caller receives the
            // token after it.
            HtmlToken holder = (HtmlToken)t.createToken(HtmlTokenConstants.TT_START_TAG);
            HtmlToken prev = holder;
            while(eNum.hasMoreElements())
            {
                String szName = (String)eNum.nextElement();
                String szValue = urlMut.getParameter(szName);

                // Builds one hidden input per parameter, in the order getParameterNames gives: a=1
                // and b=2 become two linked tokens, name a with value 1, then name b with value 2.
                HtmlToken next = (HtmlToken)t.createToken(HtmlTokenConstants.TT_START_TAG);
                next.setTag("input");
                AttributeSet attrSet = new AttributeSet();
                attrSet.addAttribute("name", szName);
                attrSet.addAttribute("type", "hidden");
                attrSet.addAttribute("value", szValue);
                next.setAttributeSet(attrSet);

                prev.setNext(next);
                prev = next;
            }

            return (HtmlToken)holder.getNextToken();
    }
       
}
