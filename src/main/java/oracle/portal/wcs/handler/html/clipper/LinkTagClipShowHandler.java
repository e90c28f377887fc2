/*
 * Replaces stylesheet link tags with inline style tokens holding the fetched stylesheet after it
 * has been run through the script engine. handleToken inlines only links with rel "stylesheet",
 * type "text/css" and an href. Anything else goes to LinkTagHandler. inlineSrc swaps the request's
 * input and output contexts and REQUEST_INLINE_STYLE for the fetch and render, then restores all
 * three in finally. The link is replaced only when the page's input context is an
 * HttpInputContext; otherwise the token is returned unchanged.
 */
package oracle.portal.wcs.handler.html.clipper;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.engine.WcScriptEngine;
import oracle.portal.wcs.handler.html.LinkTagHandler;
import oracle.portal.wcs.request.DefaultRequestContext;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.transport.AbstractInputContextFactory;
import oracle.portal.wcs.transport.BufferedInputContext;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.OutputContext;
import oracle.portal.wcs.transport.StringWriterOutputContext;
import oracle.portal.wcs.transport.TransportTimeoutException;
import oracle.portal.wcs.transport.http.HttpInputContext;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlStyleToken;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;

/**
 * Html link handler for the Clip Show. Inlines CSS link files.
 */
public class LinkTagClipShowHandler extends LinkTagHandler
{

    /**
     * custom token handler.
     */
    public HtmlToken handleToken(final HtmlToken t, final RequestContext reqCtx) throws WcException
    {
        Logger.instance.log("handle link tag ..");
        final AttributeSet attrSet = t.getAttributeSet();

        // A tag with no attribute set cannot be a stylesheet link, so base link handling applies.
        if (attrSet == null) {
            return super.handleToken(t, reqCtx);
        }
        final String szRel = (String) attrSet.getAttribute("rel");
        final String szType = (String) attrSet.getAttribute("type");
        final String szHref = (String) attrSet.getAttribute("href");

        // The equals tests are case-sensitive. A rel of "Stylesheet" or a missing type keeps the
        // link as a link.
        if (szRel != null
            && szRel.equals("stylesheet")
            && szType != null
            && szType.equals("text/css")
            && szHref != null)
        {
            Logger.instance.log("Inlining .." + t);
            return inlineSrc(t, szHref, reqCtx);
        }

        return super.handleToken(t, reqCtx);
    }

    /**
     * Translates the src URL into an input context and renders the input source
     * inline as a style token.
     *
     */
    protected HtmlToken inlineSrc(final HtmlToken t, final String szSrc, final RequestContext reqCtx)
        throws WcException
    {
        final InputContext inCtxOrig = reqCtx.getInputContext();
        final OutputContext outCtxOrig = reqCtx.getOutputContext();
        // the page of a fuzzy match is buffered
        final InputContext inCtxPage = (inCtxOrig instanceof BufferedInputContext) ? ((BufferedInputContext) inCtxOrig).getInputContext() : inCtxOrig;

        HtmlToken ret = t;

        Boolean BInlineOrig = (Boolean) reqCtx.getAttribute("REQUEST_INLINE_STYLE");
        // The caller's value is saved so finally can put it back, with null saved as FALSE.
        BInlineOrig = BInlineOrig == null ? Boolean.FALSE : BInlineOrig;

        reqCtx.setAttribute("REQUEST_INLINE_STYLE", Boolean.TRUE);
        try {
            // For any other input type, ret stays the original link token.
            if (inCtxPage instanceof HttpInputContext) {
                final HttpInputContext httpInCtx = (HttpInputContext) inCtxPage;
                // The href is resolved against the request's base URI before it is fetched.
                final String szUrl = UrlUtil.resolveBaseUri(reqCtx.getBaseUri(), szSrc);

                Logger.instance.log("Fetching source from " + szSrc);
                // The fetch reuses the page's session context and headers.
                final InputContext inCtx =
                    AbstractInputContextFactory.getInputContextFactory(1).createInputContext(szUrl,
                        httpInCtx.getSessionContext(), httpInCtx.getHeaders(), reqCtx);

                inCtx.setContentType("text/css");
                final StringWriterOutputContext outCtx = new StringWriterOutputContext();

                outCtx.setContentType("text/css");

                ((DefaultRequestContext) reqCtx).setInputContext(inCtx);
                ((DefaultRequestContext) reqCtx).setOutputContext(outCtx);

                try {
                    // Output goes into the StringWriter context set above, not to the page output.
                    WcScriptEngine.getInstance().render(reqCtx);
                }
                    catch (final TransportTimeoutException tte) {
                    // Ignorable if the timeout is happening after clip is rendered.
                    final Integer iInClip = (Integer) reqCtx.getAttribute("REQUEST_INSIDE_CLIP");

                    // A timeout after the clip has been rendered is only logged, and the link is
                    // still replaced with whatever was written. Any other timeout propagates after
                    // finally restores the contexts.
                    if (iInClip != null && iInClip.equals(RENDER_AFTER_CLIP)) {
                        // Ignored after writing out to the log
                        Logger.instance.log("Warning: Style timeout after clip is" + " rendered. The exception is ignored"
                            + " and logged here.");
                        Logger.instance.log(tte);
                    }
                    else {
                        throw tte;
                    }
                }
                // Replace the link tag with a style tag.
                final HtmlStyleToken stTok = (HtmlStyleToken) t.createToken(HtmlTokenConstants.TT_STYLE);

                // The CSS is wrapped in comment markers that name the source URL.
                stTok.setText("\n<!-- WC_StyleInline: " + szSrc + "\n" + outCtx.getWriter().toString() + "\n//-->\n");

                final AttributeSet stAttr = new AttributeSet();

                stAttr.addAttribute("type", "text/css");
                // The new style start token is given type "text/css".
                stTok.getStartToken().setAttributeSet(stAttr);
                ret = stTok;
            }
        }
        finally {
            ((DefaultRequestContext) reqCtx).setInputContext(inCtxOrig);
            ((DefaultRequestContext) reqCtx).setOutputContext(outCtxOrig);
            // Restored last, so nested inlining sees the caller's flag again.
            reqCtx.setAttribute("REQUEST_INLINE_STYLE", BInlineOrig);
        }
        return ret;
    }

}
