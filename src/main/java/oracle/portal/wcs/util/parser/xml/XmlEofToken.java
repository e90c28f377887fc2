package oracle.portal.wcs.util.parser.xml;

/**
 *	An XmlEofToken object supports end-of-file from a Xml
 *	grammer.
 * <P>
 *	See <a href="XmlToken.html">XmlToken</a> for additional
 *	information regarding the API end-point with Xml tokens.
 * <P>
 *
 * @see			XmlToken
 */
public class XmlEofToken extends XmlToken
{

    //	lifecycle
    //	---------------------------------------------------------------

	XmlEofToken( ) {
		setType( TT_EOF );
	}

    //	basic accessor methods
    //	---------------------------------------------------------------

    public String toString( )
    {
        return( "" );
    }
    
}
