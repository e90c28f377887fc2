/*
 * Copies the upstream response's status code and headers into the output before content handling
 * starts. Any Expires header is also recorded on the request as the REQUEST_EXPIRATION attribute.
 */
package oracle.portal.wcs.handler;

import java.util.Hashtable;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.OutputContext;
import oracle.portal.wcs.transport.http.HttpInputContext;
import oracle.portal.wcs.transport.http.HttpOutputContext;

/**
 * This hanlder is executed before the main content handling. It 
 * performs HTTP specific pre-processing, e.g. copy response code
 * to the output.
 */
public class PreProcessor
{

    public static void process(RequestContext reqCtx)
            throws WcException
    {
        OutputContext outCtx = reqCtx.getOutputContext();
        InputContext inCtx = reqCtx.getInputContext();
        Hashtable htHeaders;

        // Acts only when both contexts are HTTP ones; for any other pair it returns without
        // changes.
        if ((outCtx instanceof HttpOutputContext) && (inCtx instanceof HttpInputContext))
        {
            ((HttpOutputContext) outCtx).setStatus(((HttpInputContext) inCtx).getResponseStatus());
            htHeaders = ((HttpInputContext) inCtx).getResponseHeaders(); 
            ((HttpOutputContext) outCtx).setHeaders(htHeaders);
            // The lookup uses the exact key "Expires", so a header stored under other
            // capitalization is not found.
            String szExpires = (String) htHeaders.get("Expires");
            if (szExpires != null)
            {
                reqCtx.setAttribute("REQUEST_EXPIRATION", szExpires);
            }
        }
    }
}
