package oracle.portal.wcs.util.parser.xml;

/**
 *	An XmlStartTagToken object supports start-tags from a Xml
 *	grammer.
 * <P>
 *	See <a href="XmlToken.html">XmlToken</a> for additional
 *	information regarding the API end-point with Xml tokens.
 * <P>
 *
 * @see			XmlToken
 */
public class XmlStartTagToken extends XmlToken
{

    //	lifecycle
    //	---------------------------------------------------------------

	protected XmlStartTagToken( ) {
		setType( TT_START_TAG );
	}

    //	basic accessor methods
    //	---------------------------------------------------------------

    public String toString( ) 
    {
        StringBuffer   ret = new StringBuffer( "<" ).append( m_szTag );
        if ( m_attrSet != null ){
            ret.append( m_attrSet.toString( ) );
        }
        ret.append( ">" );
        
        return ret.toString( );
    }
    
}
