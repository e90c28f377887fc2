package oracle.portal.wcs.client;

import java.util.Locale;

import oracle.portal.wcs.common.WcExternalApplication;
import oracle.portal.wcs.common.WcExternalPrincipal;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.util.UrlUtil;

/**
 * Action Listener for an external application (single sign on)
 */
public class HtmlSSOShowActionListener extends HtmlShowActionListener
                                       implements WcExternalApplication
{
    /** Redirect param name */
    private String m_szRedirectParamName;

    /** Login Server Url */
    private String m_szLoginServerUrl;

    /**
     * Constructor
     */
    public HtmlSSOShowActionListener()
    {
        super();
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
        if( szTag.equals( "a" ) || szTag.equals( "area" ) )
        {
            if ( as != null )
            {
                String szHref = (String)as.getAttribute( "href" );
                if ( szHref != null )
                {
                    String szSSOUrl;
                    szSSOUrl = UrlUtil.appendParam( getLoginServerUrl(),
                                                    "p_url_name", 
                                                    getRedirectParamName() );
                    szSSOUrl = UrlUtil.appendParam( szSSOUrl,
                                                    "p_url_value",
                                                    UrlUtil.resolveBaseUri(szBaseUri, szHref),
                                                    szEncoding );
                    
                    as.addAttribute( "href", szSSOUrl );
                }
            }
        }
        else if( szTag.equals( "form" ) )
        {
            super.rewrite( szTag, 
                           as, 
                           szEncoding, 
                           l,
                           szBaseUri );
        }
        
        return as;
    }

    /**
     * @see WcExternalApplication#setExternalPrincipal
     */
    public void setExternalPrincipal( WcExternalPrincipal ep )
    {
        setLoginServerUrl( ep.getAuthUrl() ) ;
        setRedirectParamName( ep.getRedirectFieldName() );
    }

    /**
     * Sets login server url.
     *
     * @param szUrl The url of portal's login servlet or OID
     * authentication URL
     */
    public void setLoginServerUrl( String szUrl )
    {
        m_szLoginServerUrl = szUrl;
    }

    /**
     * Get login server url.
     * @return The login server Url.
     */
    public String getLoginServerUrl()
    {
        return m_szLoginServerUrl;
    }
      
    /**
     * Sets redirect parameter name. Redirect parameter name is
     * the field used when redirecting to external applications.
     *
     * @param szRedirectParamName The redirect param name
     */
    public void setRedirectParamName( String szRedirectParamName )
    {
        m_szRedirectParamName = szRedirectParamName;
    }
    
    /**
     * Get redirect parameter name.
     * @return The redirect param name
     */
    public String getRedirectParamName()
    {
        return m_szRedirectParamName;
    }

}
