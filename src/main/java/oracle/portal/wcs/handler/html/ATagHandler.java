/*
 * Rewrites the href of anchor start tags so that links keep working inside the clipped page.
 * Mailto links are replaced by a script call that disables them, javascript: links have their
 * script rewritten and escaped again, and other links except about:blank become rewritten URLs for
 * the next node. End tags pass through unchanged, and the superclass's generic tag handling runs
 * before the href is examined.
 */
package oracle.portal.wcs.handler.html;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.HtmlUtil;
import oracle.portal.wcs.util.XmlUtil;
import oracle.portal.wcs.util.parser.html.HtmlToken;
import oracle.portal.wcs.util.parser.html.HtmlTokenConstants;

/**
 * A tag handler
 */
public class ATagHandler extends HtmlTokenHandler 
{

    public HtmlToken handleToken(HtmlToken t, RequestContext reqCtx)
        throws WcException
    { 
        /* end tag */
        if(t.getType() == HtmlTokenConstants.TT_END_TAG)
            return t;

        /* handle generic tag adjustment first */

        super.handleToken(t, reqCtx);

        /* handling of href URL */

        AttributeSet attrSet = t.getAttributeSet();
        if(attrSet.isDefined("href"))
        {
            String szHref = (String)attrSet.getAttribute("href");
            // A defined href whose value is null is left alone.
            if (szHref != null)
            {
                // Mail links are not followed; the href is overwritten with a call to
                // oraWcsDisableByAlert.
                if(szHref.startsWith("mailto:"))
                {
                    attrSet.addAttribute("href", 
                                         "javascript:oraWcsDisableByAlert();");
                }
                else if(HtmlUtil.isJavascriptCall(szHref))
                {
                    /* escape the script text before handling it */
                    String szJs = szHref.substring
                                      ("javascript:".length());
                    // The script body that follows the 11-character javascript: prefix is
                    // XML-escaped before handleScriptText sees it.
                    szJs = XmlUtil.xmlEscape(szJs, XmlUtil.UNICODE_FORMAT);
                    String szNewJs = handleScriptText(szJs, reqCtx);

                    // Escape szNewJs
                    StringBuffer sb = new StringBuffer(szNewJs.length());
                    char cNewJs[] = szNewJs.toCharArray();
                    // Escapes the handled script for a double-quoted attribute: a<b&"x" becomes
                    // a&lt;b&amp;&quot;x&quot;, and every other character, including >, is copied
                    // as is.
                    for (int i=0; i < cNewJs.length; i++)
                    {
                        char c = cNewJs[i];
                        switch(c)
                        {
                          case '<' : 
                                sb.append("&lt;");
                                break;
                          case '"' :
                                sb.append("&quot;");
                                break;
                          case '&' :
                                sb.append("&amp;");
                                break;
                          default  : 
                                sb.append(c); 
                                break;
                        }
                    }
                    attrSet.addAttribute("href", 
                                         "javascript:"+sb.toString());
                }
                else if (!szHref.equals("about:blank"))
                {
                    // With a target, handleTarget runs before the URL is rewritten with the target
                    // name and the get method; without one, plain rewriteUrl is used.
                    if(attrSet.isDefined("target"))
                    {
                        String szTarget = (String)attrSet.getAttribute("target");
                        handleTarget(reqCtx, attrSet, szTarget);
                        attrSet.addAttribute("href", 
                                             rewriteUrlWithTarget(reqCtx,
                                                                  szHref,
                                                                  NODE_RELATION_NEXT,
                                                                  "get",
                                                                  szTarget).toString());
                    }
                    else
                        attrSet.addAttribute("href", 
                                rewriteUrl(reqCtx, szHref, NODE_RELATION_NEXT).toString()
                                            );
                }
            }
        }

        return t; 
    }
}
