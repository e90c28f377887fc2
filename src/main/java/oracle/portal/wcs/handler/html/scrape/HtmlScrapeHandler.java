/*
 * Filters clipped HTML tokens down to text runs and a/img start tags, and feeds each one into a
 * scrape result set held on the request context. The superclass's handleToken runs first, and a
 * null from it ends processing. For a kept token, the handler takes the stack token last pushed,
 * sets its path relative to the clip path, stamps the request base URI on it, and passes it to the
 * ScrapeDataHandler through the result set's accept. Scraped tokens are consumed by returning
 * null; all other tokens pass through unchanged.
 */
package oracle.portal.wcs.handler.html.scrape;

import oracle.portal.wcs.ContentTypeConstants;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.HtmlConstants;
import oracle.portal.wcs.handler.html.HtmlTokenHandlerMap;
import oracle.portal.wcs.handler.html.clipper.HtmlClipHandler;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;
import oracle.portal.wcs.util.parser.html.StackToken;
import oracle.webclipping.data.WcResultSet;

public class HtmlScrapeHandler extends HtmlClipHandler 
                                       implements ContentTypeConstants, 
                                                  HtmlConstants
{
  static HtmlScrapeHandler 				ms_self;

  static {
    ms_self = new HtmlScrapeHandler();
  } 

  public static HtmlClipHandler getInstance()
  {
    return ms_self;
  }

  public Token handleToken(Token token, RequestContext reqCtx)
    throws WcException
  {
    HtmlToken htk = (HtmlToken) super.handleToken(token, reqCtx);
    if (htk == null) {
      return null;
    }
    switch (htk.getType()) {
      case HtmlTokenConstants.TT_START_TAG:
        // Other start tags pass through unchanged; a and img start tags fall into the TT_TEXT case
        // and are scraped.
        if (!"a".equals(htk.getTag()) && !"img".equals(htk.getTag())) {
          return htk;
        } // fall through for "a", "img"s
      case HtmlTokenConstants.TT_TEXT:
        break;
      default:
        return htk; 
    } 

    // Needs REQUEST_TOKEN_STACK_LASTPUSH, REQUEST_SCRAPE_DATAHANDLER and REQUEST_SCRAPE_RESULTSET
    // set on the request, and none of them is checked for null.
    StackToken stk = (StackToken) reqCtx.getAttribute("REQUEST_TOKEN_STACK_LASTPUSH");
    setRelativePath(reqCtx, stk);

    stk.setBaseUri(reqCtx.getBaseUri());

    ScrapeDataHandler dataHandler = (ScrapeDataHandler) reqCtx.getAttribute("REQUEST_SCRAPE_DATAHANDLER");
    WcResultSet rs = (WcResultSet) reqCtx.getAttribute("REQUEST_SCRAPE_RESULTSET");

    rs.accept(dataHandler, stk);

    return null;
  }

  /** 
   * relative,in the sense the stack open with root  on element clip path
   */         
  protected void setRelativePath(RequestContext reqCtx, StackToken stk)
  {
    String szClipPath = (String) reqCtx.getAttribute("REQUEST_CLIP_PATH");
    // Drops as many leading characters as the clip path has, so the stack path must begin with the
    // clip path; e.g. /html/body/table/td with clip path /html/body gives /table/td.
    String szRel = stk.getPath().substring(szClipPath.length());
    stk.setRelativePath(szRel);
  }

  public HtmlTokenHandlerMap getHtmlTokenHandlerMap()
  {
    return null;
  }
}
