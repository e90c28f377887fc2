package oracle.portal.wcs.util.parser.xml;

/**
 *	An XmlTextToken object supports text from a Xml
 *	grammer.
 * <P>
 *	See <a href="XmlToken.html">XmlToken</a> for additional
 *	information regarding the API end-point with Xml tokens.
 * <P>
 *
 * @see			XmlToken
 */
public class XmlTextToken extends XmlToken
{

    //	xml tag constants
    //---------------------------------------------------------------

    public static final String TAG_TEXT = "text";


    //	lifecycle
    //	---------------------------------------------------------------

	XmlTextToken( ) {
		m_iType = TT_TEXT;
	}

	//	initialization support for token pools
	//	----------------------------------------------------------------
	
	public void	init( ) {
		super.init( );
		m_szTag = TAG_TEXT;
	}

    //	basic accessor methods
    //	---------------------------------------------------------------

    /**
     *  Identify if the token has an implied close tag.
     *
     *  @return Return an indicator of the implied close
     *      capability of this token.
     *
     *      <BR><CODE>true</CODE>     => implied close tag
     *      <BR><CODE>false</CODE>    => not implied close tag
     *
     */
    public boolean hasImplied( ) {
		return( true );
	}	
	
	
    //	basic accessor methods
    //	---------------------------------------------------------------
    
    public String    toString( ) {
		return( m_szText );
	}

    
}
