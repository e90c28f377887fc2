/*
 * Rewrites tag attributes so that links and forms go through an inline controller URL rather than
 * straight to their targets. For a, area and link tags with a non-javascript href, the href
 * becomes the controller URL carrying the base URI and the original href as parameters, and the
 * target is forced to _self. For img, iframe, frame, script and input tags, src is only resolved
 * against the base URI. Forms have their method, base and action packed into the controller URL
 * and are then switched to post. setInlineUrl has to be called before rewrite, because every
 * rewritten URL starts from getInlineUrl.
 */
package oracle.portal.wcs.client;

import java.util.Locale;

import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.util.HtmlUtil;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.WcEncoder;

/**
 * HTML Action listener for inline mode.
 */
public class  HtmlInlineShowActionListener extends HtmlShowActionListener
{
    /// The inline URL
    private String m_szInlineUrl;

    /// The request context
    private WcProviderRequestContext m_rc;
    
    /**
     * Constructor
     */
    public HtmlInlineShowActionListener( )
    {
        super( );
    }

    /**
     * Set a request context
     * @param rc The Request Context
     */
    public void setRequestContext(WcProviderRequestContext rc)
    {
        m_rc = rc;
    }
      
    /**
     * Set the inline controller URL
     * @param szUrl The Url
     */
    public void setInlineUrl(String szUrl)
    {
        // Becomes the prefix of every rewritten href and form action, so it must be set before
        // rewrite runs.
        m_szInlineUrl = szUrl;
    }
                           
    /**
     * @see HtmlShowActionListener#rewrite
     */
    public AttributeSet rewrite( String szTag, 
                                 AttributeSet as, 
                                 String szEncoding, 
                                 Locale l,
                                 String szBaseUri )
    {
        // Tag names are compared with equals, which is case-sensitive, so a tag given as "A" or
        // "FORM" falls through every branch and is returned unchanged.
        if( szTag.equals( "a" ) || 
            szTag.equals( "area" ) || 
            szTag.equals( "link" ) )
        {
            if( as != null )
            {
                String szHref = (String)as.getAttribute( "href" );
                if( szHref != null )
                {
                    // Hrefs that are javascript calls keep their original value and get no target;
                    // only real URLs are wrapped.
                    if( !HtmlUtil.isJavascriptCall(szHref) )
                    {
                        String szInlineHref;
                        szInlineHref = UrlUtil.appendParam( getInlineUrl(), 
                                                            "_orawcs_base",
                                                            WcEncoder.encodeNonAscii(szBaseUri, szEncoding) );
                        
                        szInlineHref = UrlUtil.appendParam( szInlineHref, 
                                                            "_orawcs_url",
                                                            WcEncoder.encodeNonAscii(szHref, szEncoding) );
                        // addAttribute replaces the old href, so the original survives only inside
                        // the _orawcs_url parameter.
                        as.addAttribute( "href", szInlineHref );
 
                        // set target so result comes to the same frame
                        //
                        as.insert( "target", "_self", 0 );
                    }
                }
            }
        }
        else if( szTag.equals("img") ||
                 szTag.equals("iframe") || 
                 szTag.equals("frame") ||
                 szTag.equals("script")|| 
                 szTag.equals("input") )
        {
            if( as != null )
            {
                String szSrc = (String)as.getAttribute( "src" );
                if( szSrc != null )
                {
                    // Unlike links, these sources are not routed through the controller; they are
                    // only made absolute, so they still load directly.
                    as.addAttribute( "src", UrlUtil.resolveBaseUri(szBaseUri, WcEncoder.encodeNonAscii(szSrc, szEncoding)) );
                }
            }
        }
        else if( szTag.equals( "form" ) )
        {
            // This stays null when the tag has no attribute set, and a fresh set is created below.
            String szAction = null;
            
            if( as == null ) 
            {                
                as = new AttributeSet();
            }
            else
            {
                szAction = (String)as.getAttribute( "action" );
            }
            
            if( szAction == null )
            {                
                szAction = "";  // this takes care of default, which is current URL
            }
            
            // A javascript action keeps its action and method, but it still gets target _self
            // below.
            if( !HtmlUtil.isJavascriptCall(szAction) )
            {
                String szMathod = (String)as.getAttribute( "method" );
                // Defaults to get, as HTML does. The original method is sent as _orawcs_method
                // because the form itself is switched to post.
                if(szMathod==null) szMathod="get";
                
                String szActionRewritten;            
                szActionRewritten = UrlUtil.appendParam( getInlineUrl(),
                                                         "_orawcs_method",
                                                         szMathod );
                szActionRewritten = UrlUtil.appendParam( szActionRewritten,
                                                         "_orawcs_base",
                                                         szBaseUri);

                // Only the action is appended with the "UTF8" argument; the base URI is appended
                // as given.
                szActionRewritten = UrlUtil.appendParam( szActionRewritten, 
                                                         "_orawcs_url",
                                                         szAction,
                                                         "UTF8" );
                // replace "action" 
                as.addAttribute( "action", szActionRewritten );

                // and switch method to "post" for rewritten form 
                as.insert( "method", "post", 0 );
            }

            // set target so form result comes to the same frame
            //
            as.insert( "target", "_self", 0 );
        }
        
        // For forms this can be a newly created set. For other tags a null input is returned as
        // null.
        return as;
    }

    /**
     * Return the inline controller url.
     * @return The URL
     */
    protected String getInlineUrl()
    {
        // Protected so that a subclass can supply the controller URL some other way.
        return m_szInlineUrl;
    }


}
