/*
 * Runs the text inside a style tag through the script engine as CSS and writes the result back
 * into the token. processStyle points the request at a string reader and writer, renders, and then
 * makes the first quoted @import URL absolute against the base URI when the output contains no
 * "http". The original input and output contexts are restored in finally. A timeout after the clip
 * is logged and ignored. Any other WcException is logged, and the unprocessed text is returned.
 */
package oracle.portal.wcs.handler.html.clipper;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.engine.WcScriptEngine;
import oracle.portal.wcs.request.DefaultRequestContext;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.OutputContext;
import oracle.portal.wcs.transport.StringReaderInputContext;
import oracle.portal.wcs.transport.StringWriterOutputContext;
import oracle.portal.wcs.transport.TransportTimeoutException;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlStyleToken;
import oracle.portal.wcs.util.parser.html.HtmlTextToken;
import oracle.portal.wcs.util.parser.html.HtmlToken;

/**
 * Html Style Tag handler for the Clip Show.
 */
public class StyleTagClipShowHandler extends LinkTagClipShowHandler
{
    /**
     * custom token handler.
     */
    public HtmlToken handleToken(final HtmlToken t, final RequestContext reqCtx) throws WcException
    {
        Logger.instance.log("handle style tag ..");

        t.getAttributeSet();

        // The token must be a style token whose text token is an HtmlTextToken, or these casts
        // throw.
        final HtmlStyleToken stTok = (HtmlStyleToken) t;
        final HtmlTextToken stText = (HtmlTextToken) stTok.getTextToken();

        // The text token's string form is used as the CSS source and is replaced by the processed
        // result.
        stText.setText(processStyle(stText.toString(), reqCtx));
        return stTok;
    }

    public static String processStyle(final String szStyle, final RequestContext reqCtx) throws WcException
    {
        Logger.instance.log("Processing style " + szStyle);

        final InputContext inCtxOrig = reqCtx.getInputContext();
        final OutputContext outCtxOrig = reqCtx.getOutputContext();

        String szRet = szStyle;

        try {
            // The original input's response encoding is reused for the in-memory CSS source.
            final InputContext inCtx = new StringReaderInputContext(szStyle, inCtxOrig.getResponseEncoding());

            inCtx.setContentType("text/css");
            final StringWriterOutputContext outCtx = new StringWriterOutputContext();

            outCtx.setContentType("text/css");

            ((DefaultRequestContext) reqCtx).setInputContext(inCtx);
            ((DefaultRequestContext) reqCtx).setOutputContext(outCtx);

            try {
                WcScriptEngine.getInstance().render(reqCtx);
                szRet = outCtx.getWriter().toString();
                // Check if there is an "@import".
                final int impIdx = szRet.indexOf("@import");
                // Three conditions must hold: "@import" is present, a double quote follows it, and
                // "http" appears nowhere in the output. Any absolute URL anywhere in the output
                // skips the rewrite.
                if (impIdx >= 0 && szRet.indexOf('\"', impIdx) >= 0 && szRet.indexOf("http") == -1) {

                    Logger.instance.log("found @import rule in the style tag and ");
                    Logger.instance.log("the import URL is relative, rewriting to make it absolute...");

                    String impUrl, part1, baseUri;
                    int urlStart = szRet.indexOf('\"', impIdx) + 1;

                    part1 = szRet.substring(0, urlStart);
                    impUrl = szRet.substring(urlStart);

                    baseUri = reqCtx.getBaseUri();

                    if (baseUri.endsWith("/") && impUrl.startsWith("/")) {
                        impUrl = impUrl.substring(1);
                    }

                    baseUri = baseUri.concat(impUrl);
                    szRet = part1.concat(baseUri);
                }

            }
            catch (final TransportTimeoutException tte) {
                // Ignorable if the timeout is happening after clip is rendered.
                final Integer iInClip = (Integer) reqCtx.getAttribute("REQUEST_INSIDE_CLIP");

                // A timeout after the clip is rendered is logged and ignored, leaving szRet as the
                // input. Any other timeout propagates.
                if (iInClip != null && iInClip.equals(RENDER_AFTER_CLIP)) {
                    // Ignored after writing out to the log
                    Logger.instance.log("Warning: Style timeout after clip is"
                                        + " rendered. The exception is ignored"
                                        + " and logged here.");
                    Logger.instance.log(tte);
                }
                else {
                    throw tte;
                }
            }
            catch (final WcException wce) {
                // A failed render leaves szRet as the original style text.
                Logger.instance.log("Caught exception!!");
                Logger.instance.log(wce);
            }
            Logger.instance.log("Processed : " + szRet);
        }
        finally {
            ((DefaultRequestContext) reqCtx).setInputContext(inCtxOrig);
            ((DefaultRequestContext) reqCtx).setOutputContext(outCtxOrig);
        }
        // Returns the processed CSS, or the input text when rendering failed.
        return szRet;
    }
}
