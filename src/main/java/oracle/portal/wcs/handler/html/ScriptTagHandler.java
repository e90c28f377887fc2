/*
 * Rewrites script tags so the page's JavaScript goes through the portal. Inline script text is
 * passed through handleScriptText. A src URL is either rewritten as a resource link or, when
 * inlining is switched on and the page arrived over HTTP, fetched and rendered into the tag's own
 * text. Inlining swaps the request's input and output contexts for ones bound to the script, runs
 * WcScriptEngine on them, and restores the originals in a finally block, so the page render
 * continues on its own contexts. Scripts of other types only get their src resolved against the
 * base URI.
 */
package oracle.portal.wcs.handler.html;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.engine.WcScriptEngine;
import oracle.portal.wcs.model.UrlNode;
import oracle.portal.wcs.request.DefaultRequestContext;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.transport.AbstractInputContextFactory;
import oracle.portal.wcs.transport.BufferedInputContext;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.OutputContext;
import oracle.portal.wcs.transport.StringWriterOutputContext;
import oracle.portal.wcs.transport.TransportException;
import oracle.portal.wcs.transport.TransportTimeoutException;
import oracle.portal.wcs.transport.http.HttpInputContext;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlToken;

/**
 * ScriptTagHandler is the base class for rewritting script tags.
 */

public class ScriptTagHandler extends HtmlTokenHandler {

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
        Logger.instance.log("handle script tag : " + t);
        AttributeSet attrSet = t.getAttributeSet();
        String szType = (String)attrSet.getAttribute("type");
        String szLanguage = (String)attrSet.getAttribute("language");
        String szSrc = (String)attrSet.getAttribute("src");

        Logger.instance.log("type = " + szType);
        Logger.instance.log("language = " + szLanguage);
        Logger.instance.log("src = " + szSrc);
        // A tag counts as JavaScript when it has neither type nor language, when type is
        // text/javascript, or when language is javascript, javascript1.1 or javascript1.2, all
        // compared ignoring case; for example type="text/vbscript" falls to the else branch.
        if ((szType == null && szLanguage == null) ||
            (szType != null && szType.equalsIgnoreCase("text/javascript")) ||
            (szLanguage != null && 
             (szLanguage.equalsIgnoreCase("javascript") ||
              szLanguage.equalsIgnoreCase("javascript1.1") ||
              szLanguage.equalsIgnoreCase("javascript1.2")))) {

            // there is a new script tag, deal with it
            String szText = t.getText();
            // Blank or whitespace-only text is left as it is, so empty script bodies never reach
            // handleScriptText.
            if (szText != null && szText.trim().length() > 0) {
                handleText(t, szText, reqCtx);
            }

            if (szSrc != null && szSrc.trim().length() > 0) {
                Logger.instance.log("java script src = " + szSrc);
                Boolean Binline = 
                    (Boolean)reqCtx.getAttribute("REQUEST_INLINE_JAVASCRIPT");
                // Inlining needs either the request flag set to true or the wcs.inline.js system
                // property present with any value, and in both cases the page itself must have
                // been read through an HttpInputContext, whose session and headers the fetch
                // reuses.
                if (((Binline != null && Binline.booleanValue()) || 
                     System.getProperty("wcs.inline.js") != null) &&
                    getPageInputContext(reqCtx) instanceof HttpInputContext) {
                    Logger.instance.log("INFO", "script source inlining");
                    inlineSrc(t, szSrc, reqCtx);
                    // The fetched code now sits in the tag text, so src is dropped to keep the
                    // browser from loading the script a second time.
                    attrSet.removeAttribute("src");
                } else {
                    // handleSrc runs first as a subclass hook; the src written on the next line,
                    // rewritten from the original szSrc, is the value the token keeps.
                    handleSrc(attrSet, szSrc, reqCtx);
                    attrSet.addAttribute("src", 
                        rewriteUrl(reqCtx, szSrc, NODE_RELATION_RESOURCE)
                            .toString());
                }
            }
        } else if (szSrc != null && szSrc.trim().length() > 0) {
            Logger.instance.log("other script src = " + szSrc);
            resolveBase(attrSet, szSrc, reqCtx);
        }
        return t;
    }

    /**
     * Unwraps one BufferedInputContext layer so the HttpInputContext checks see the context the
     * page was read through.
     */
    private static InputContext getPageInputContext(RequestContext reqCtx) {
        InputContext inCtx = reqCtx.getInputContext();
        // the page of a fuzzy match is buffered
        return (inCtx instanceof BufferedInputContext) ? ((BufferedInputContext)inCtx).getInputContext() : inCtx;
    }

    protected void handleSrc(AttributeSet attrSet, String szSrc, 
                             RequestContext reqCtx) 
            throws WcException {
        String szSrcNew =       
                    rewriteUrl(reqCtx, szSrc, NODE_RELATION_RESOURCE).toString();
        Logger.instance.log("js new src = " + szSrcNew);
        attrSet.addAttribute("src", szSrcNew);
    }

    /**
     * Only resolves src against the page's base URI; the URL is not routed through rewriteUrl.
     */
    protected void resolveBase(AttributeSet attrSet, String szSrc, 
                               RequestContext reqCtx)
            throws WcException {
        attrSet.addAttribute("src",
                             UrlUtil.resolveBaseUri(reqCtx.getBaseUri(),
                                                    szSrc));
    }

    protected void handleText(HtmlToken t, String szScriptText, 
                              RequestContext reqCtx) 
            throws WcException {
        t.setText(handleScriptText(szScriptText, reqCtx));
    }

    protected void inlineSrc(HtmlToken t, String szSrc,
                             RequestContext reqCtx) 
            throws WcException {
        // The originals are saved before anything is swapped so the finally block can put them
        // back even when rendering throws.
        InputContext inCtxOrig = reqCtx.getInputContext();
        OutputContext outCtxOrig = reqCtx.getOutputContext();
        InputContext inCtxPage = getPageInputContext(reqCtx);
        try {
            if (inCtxPage instanceof HttpInputContext) {
                HttpInputContext httpInCtx = (HttpInputContext)inCtxPage;
                String szUrl = UrlUtil.resolveBaseUri(reqCtx.getBaseUri(),
                                                      szSrc);
                Logger.instance.log("Fetching source from " + szSrc);
                InputContext inCtx
                    = AbstractInputContextFactory
                            .getInputContextFactory(1)
                                .createInputContext(szUrl,
                                                    httpInCtx.getSessionContext(),
                                                    httpInCtx.getHeaders(),
                                                    reqCtx);
                inCtx.setContentType("application/x-javascript");
                // The script is rendered into an in-memory writer; the casts below require reqCtx
                // to be a DefaultRequestContext, otherwise a ClassCastException ends the call.
                StringWriterOutputContext outCtx 
                    = new StringWriterOutputContext();
                outCtx.setContentType("application/x-javascript");
                ((DefaultRequestContext)reqCtx).setInputContext(inCtx);
                ((DefaultRequestContext)reqCtx).setOutputContext(outCtx);
                try {
                    WcScriptEngine.getInstance().render(reqCtx);
                } catch (TransportTimeoutException tte) {
                    // A timeout is swallowed only when REQUEST_INSIDE_CLIP equals
                    // RENDER_AFTER_CLIP; with no clip attribute or any other value it propagates,
                    // and the finally block still restores the contexts.
                    Integer iInClip 
                        = (Integer)reqCtx.getAttribute("REQUEST_INSIDE_CLIP");
                    if (iInClip != null 
                        && iInClip == HtmlTokenHandler.RENDER_AFTER_CLIP) {
                        Logger.instance.log("Warning: Javascript timeout after clip is rendered. The exception is ignored and logged here.");
                        Logger.instance.log(tte);
                    } else {
                        throw tte;
                    }
                }

                // The rendered script is wrapped between an HTML comment opener naming the source
                // and a //--> closer, so src a.js gives text starting with <!-- WC_ScriptInline:
                // a.js.
                t.setText("\n<!-- WC_ScriptInline: " + szSrc + "\n" +
                          outCtx.getWriter().toString() + "\n//-->\n");

                // Only in render mode exactly 1, and only when the request carries a UrlNode, is
                // the script's input context recorded on that node.
                if (reqCtx.getRenderMode() == 1) {
                    UrlNode node = (UrlNode)reqCtx.getAttribute("REQUEST_URL_NODE");
                    if (node != null) {
                        node.addJsInputContext(inCtx);
                    }
                }
            }
        } catch (TransportException e) {
            // A TransportException reaching here is logged as a warning and not rethrown, so the
            // page render carries on with the token's text unchanged.
            Logger.instance.log("WARNING", 
                                "Failed to inline JavaScript with source " +
                                szSrc);
            Logger.instance.log(e);
        } finally {
            ((DefaultRequestContext)reqCtx).setInputContext(inCtxOrig);
            ((DefaultRequestContext)reqCtx).setOutputContext(outCtxOrig);
        }
    }
}
