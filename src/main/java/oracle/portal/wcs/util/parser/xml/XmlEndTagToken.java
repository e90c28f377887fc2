package oracle.portal.wcs.util.parser.xml;

/**
 *	An XmlEndTagToken object supports end-tags from a Xml
 *	grammer.
 * <P>
 *	See <a href="XmlToken.html">XmlToken</a> for additional
 *	information regarding the API end-point with Xml tokens.
 * <P>
 *
 * @see			XmlToken
 */
public class XmlEndTagToken extends XmlToken
{


    //	lifecycle
    //	---------------------------------------------------------------
    
	XmlEndTagToken( ) {
		setType( TT_END_TAG );
	}

    //	basic accessor methods
    //	---------------------------------------------------------------

    public String toString( )
    {
        return( "</" + m_szTag + ">" );
    }

}
