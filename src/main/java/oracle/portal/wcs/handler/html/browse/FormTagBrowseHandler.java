/*
 * Rewrites a form's action in browse mode. A javascript: action has its script body passed through
 * handleScriptText and the prefix put back. Any other action is rewritten as the next page URL,
 * carrying the form's target when one is set, and the form is made to submit by post.
 */
package oracle.portal.wcs.handler.html.browse;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.common.html.MutableUrl;
import oracle.portal.wcs.handler.html.FormTagHandler;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.HtmlUtil;
import oracle.portal.wcs.util.parser.html.HtmlToken;

/**
 * FormTagBrowseHandler rewrites form tags in browse mode.
 */
public class FormTagBrowseHandler extends FormTagHandler {

    @Override
    protected void privateHandleAttributes(HtmlToken t, RequestContext reqCtx) 
        throws WcException 
    {
        AttributeSet attrSet = t.getAttributeSet();

        int urlType = NODE_RELATION_NEXT;
        // Both default to empty, so a form without an action is rewritten from an empty URL
        // string.
        String szAction = "", szJs = "";
        if (attrSet.isDefined("action")) {
            szAction = (String)attrSet.getAttribute("action");
        }

        if (HtmlUtil.isJavascriptCall(szAction)) {
            szJs = szAction.substring("javascript:".length());
            attrSet.addAttribute("action", "javascript:" + handleScriptText(szJs, reqCtx));
        } else {
            MutableUrl urlMut = null;
            String szMethod = (String)attrSet.getAttribute("method");
            // A missing or blank method is passed to the rewrite as get, while the attribute
            // written back below is post in every case.
            if (szMethod == null || szMethod.trim().length() == 0) {
                szMethod = "get";
            }
            if(attrSet.isDefined("target")){
                // the form's target is passed on to the rewritten URL
                String szTarget = (String)attrSet.getAttribute("target");
                handleTarget(reqCtx, attrSet, szTarget);
                urlMut = 
                rewriteUrlWithTarget(reqCtx, szAction, 
                            urlType, szMethod, szTarget);
            } else{
                urlMut = rewriteUrl(reqCtx, szAction, szMethod, urlType);
            }

            // An existing method, even a blank one, is overwritten in place; an absent one is
            // inserted as the first attribute, so <form action=x> becomes <form method=post
            // action=...>.
            if (attrSet.getAttribute("method") != null) {
                // exists and override
                attrSet.addAttribute("method", "post");
                attrSet.addAttribute("action", urlMut.toString());
            } else {
                // non exists and insert as the first attribute
                attrSet.insert("method", "post", 0);
                attrSet.addAttribute("action", urlMut.toString());
            }
        }
    }
}
