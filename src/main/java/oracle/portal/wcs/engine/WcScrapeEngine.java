/*
 * Scrape-mode rendering engine shared as one instance: before handing off to the inherited
 * provider render, it puts on the request a new scrape data handler built from the clip-elements
 * attribute (which must hold a ScrapingDef) and an empty result set, so the inherited pass can
 * read and fill them.
 */
package oracle.portal.wcs.engine;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.handler.html.scrape.ScrapeDataHandler;
import oracle.portal.wcs.repository.ScrapingDef;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.webclipping.data.WcResultSet;

public class WcScrapeEngine extends WcProviderEngine 
{
    private static WcScrapeEngine ms_self = new WcScrapeEngine();

    public static WcScrapeEngine getInstance() {
        return ms_self;
    }

    @Override
    public void render(RequestContext reqCtx) throws WcException {
        Logger.instance.log("WcScrapeEngine render called ...");
        reqCtx.setAttribute("REQUEST_SCRAPE_DATAHANDLER", new ScrapeDataHandler((ScrapingDef) reqCtx.getAttribute("REQUEST_CLIP_ELEMENTS")));
        reqCtx.setAttribute("REQUEST_SCRAPE_RESULTSET", new WcResultSet());
        super.render(reqCtx);
        Logger.instance.log("WcScrapeEngine render called DONE");
    }
}
