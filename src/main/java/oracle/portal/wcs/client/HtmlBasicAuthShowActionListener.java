/*
 * Rewrites the links of a clip so that their targets carry the external application's user name
 * and password, built by UrlUtil.basicAuthUrl. The credentials are set through
 * setExternalPrincipal or the two setters and are held by this listener instance. rewrite adds
 * them only once a user name is set, so the principal has to be given before the clip's tags are
 * rewritten.
 */
package oracle.portal.wcs.client;

import java.util.Locale;

import oracle.portal.wcs.common.WcExternalApplication;
import oracle.portal.wcs.common.WcExternalPrincipal;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.util.HtmlUtil;
import oracle.portal.wcs.util.UrlUtil;

/**
 * Action Listener for an external application that authenticates with HTTP
 * Basic authentication: the links of the clip carry the user's credentials.
 */
public class HtmlBasicAuthShowActionListener extends HtmlShowActionListener
                                            implements WcExternalApplication
{
    /** User name in the external application */
    private String m_szUsername;

    /** Password in the external application */
    private String m_szPassword;

    /**
     * Constructor
     */
    public HtmlBasicAuthShowActionListener()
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
        as = super.rewrite( szTag, as, szEncoding, l, szBaseUri );
        // Only a and area tags are changed, and only after the base rewrite. A null attribute set
        // or a missing user name leaves the tag as the base returned it.
        if( ( szTag.equals( "a" ) || szTag.equals( "area" ) ) && as != null &&
            m_szUsername != null )
        {
            String szHref = (String)as.getAttribute( "href" );
            // A missing href or a javascript call is left untouched.
            if( szHref != null && !HtmlUtil.isJavascriptCall( szHref ) )
            {
                as.addAttribute( "href", UrlUtil.basicAuthUrl( szHref,
                                                               m_szUsername,
                                                               m_szPassword ) );
            }
        }
        return as;
    }

    /**
     * @see WcExternalApplication#setExternalPrincipal
     */
    public void setExternalPrincipal( WcExternalPrincipal ep )
    {
        // Both credentials come from the principal, so a null principal throws here.
        setUsername( ep.getName() );
        setPassword( ep.getPassword() );
    }

    public void setUsername( String szUsername )
    {
        m_szUsername = szUsername;
    }

    public void setPassword( String szPassword )
    {
        m_szPassword = szPassword;
    }
}
