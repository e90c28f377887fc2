/*
 * Rewrites URL attributes of a, area, link, img, iframe, frame, script and form tags so they
 * resolve against the base URI, with non-ASCII characters encoded in the page encoding. A single
 * shared instance is handed out by getInstance. The constructor is protected, so the inline and
 * SSO listeners in this package extend it, override rewrite and can call this version through
 * super. Tags outside the list, null attribute sets and missing attributes come back unchanged.
 */
package oracle.portal.wcs.client;

import java.util.Locale;

import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.common.html.HtmlConstants;
import oracle.portal.wcs.common.html.MutableUrl;
import oracle.portal.wcs.provider.WcProviderUtils;
import oracle.portal.wcs.util.HtmlUtil;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.WcEncoder;

/**
 * Basic Html Action Listener
 */
public class HtmlShowActionListener extends HtmlBaseActionListener implements HtmlConstants
{
    /**
     * Built eagerly when the class loads and returned by every getInstance call.
     */
    private static HtmlShowActionListener ms_self = new HtmlShowActionListener();
    private String m_szPageUrl;

    /**
     * Return the singleton
     * @return The singleton
     */
    public static HtmlShowActionListener getInstance()
    {
        return ms_self;
    }


    /**
     * Constructor
     */
    protected HtmlShowActionListener()
    {
        super();        
    }


    /**
     * @see HtmlActionListener#writeAfter
     */
    public String writeAfter( MutableUrl url,
                              Locale l )
    {
        WcProviderUtils.getPortalBase( url.getUrl() );
        // Nothing is written after the content.
        return "";
    }


    /**
     * @see HtmlActionListener#rewrite
     */
    public AttributeSet rewrite( String szTag, 
                                 AttributeSet as,
                                 String szEncoding,
                                 Locale l, 
                                 String szBaseUri )
    {
        if( szTag.equals( "a" ) || 
            szTag.equals( "area" ) || 
            szTag.equals( "link" ) )
        {
            if( as != null )
            {
                String szHref = (String)as.getAttribute( "href" );
                if( szHref != null )
                {
                    // Javascript hrefs skip this first encoding step.
                    if( !HtmlUtil.isJavascriptCall(szHref) )
                    {
                        szHref = WcEncoder.encodeNonAscii(szHref, szEncoding);
                    }
                    as.addAttribute( "href", szHref );
                    // resolve relative hrefs against the base URI
                    as.addAttribute( "href", UrlUtil.resolveBaseUri(szBaseUri, WcEncoder.encodeNonAscii(szHref, szEncoding)));
                }
            }
        }
        else if( szTag.equals( "img" ) ||
                 szTag.equals( "iframe" ) || 
                 szTag.equals( "frame" ) ||
                 szTag.equals( "script" ) )
        {
            if( as != null )
            {
                String szSrc = (String)as.getAttribute( "src" );
                if( szSrc != null )
                {
                    // An absent src leaves the set as it was.
                    as.addAttribute( "src", UrlUtil.resolveBaseUri(szBaseUri, WcEncoder.encodeNonAscii(szSrc, szEncoding)) );
                }
            }
        }
        else if( szTag.equals( "form" ) )
        {
            if( as != null )
            {
                String szAction = (String)as.getAttribute( "action" );
                if( szAction != null )
                {
                    // A form without an action is left without one, so the browser keeps its
                    // default of posting to the current URL.
                    as.addAttribute( "action", UrlUtil.resolveBaseUri(szBaseUri, WcEncoder.encodeNonAscii(szAction, szEncoding) ) );
                }
            }
        }
        
        // Returns the same set that was passed in, modified in place.
        return as;
    }
}
