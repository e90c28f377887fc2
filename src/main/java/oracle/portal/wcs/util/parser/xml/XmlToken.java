package oracle.portal.wcs.util.parser.xml;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.util.parser.Token;

/**
 *	A<CODE>XmlToken> supports a generic class that a grammer
 *	can use to discern the relavant types of tokens available
 *	for a Xml grammer.  Options include a text token and
 *	a html tag token.
 * <P>
 *	Clients of tokens are not expected to create tokens
 *	as that would create a tight-coupling which is an
 *	anathema to affected methods like Object Pools.  Hence,
 *	it is assumed within the parsing framework, tokens
 *	will be created by client implementations of the
 *	StringTokenizer for example instead
 *	of being created by the client.
 * <P>
 *	However, there is a mechanism to allow dynamic creation,
 *	for framework-level clients and test-clients.  A very
 *	common example would be to allow an HTML Outputter to
 *	format a set of parsed tokens.  This ability to dynamically
 *	create tokens is allowed through the <CODE>createToken( )</CODE>
 *	methods.
 */
public abstract class XmlToken implements Token, Cloneable
{

    //  xml token types
    //---------------------------------------------------------------

    public static final int TT_EOF       = -1;
    public static final int TT_START_TAG = 01;
    public static final int TT_END_TAG   = 02;
    public static final int TT_TEXT      = 04;
    public static final int TT_COMMENT   = 010;
    public static final int TT_DECL      = 020;
    public static final int TT_DOCTYPE   = 040;

	
    //	instance members
    //	---------------------------------------------------------------
    protected int    m_iType;
    protected String	m_szTag;
    protected String	m_szText;
    protected AttributeSet	m_attrSet;
    protected Token	m_tokenNext;
    private boolean bIsInternal;

    //	lifecycle
    //	---------------------------------------------------------------

    protected XmlToken( ) {
		setInternal( false );
    }
    
    //	initialization support for token pools
    //	----------------------------------------------------------------
	
    public void	init( ) {
		m_szText		= null;
		m_szTag			= null;
        	m_attrSet		= null;
        	m_tokenNext		= null;
    }
	
    public void setInternal( boolean bFlag ) {
        bIsInternal = bFlag;
    }
    
    public boolean  isInternal( ) {
        return( bIsInternal );
    }
    
    //	basic accessor methods
    //	---------------------------------------------------------------
    
    public String   getTag( ) {
		return( m_szTag );
    }
    
    public void		setTag( String szTag ) {
		m_szTag = szTag;
    }
    
    /**
     *	When the token is a text token, use this method to
     *	retrieve the text literal payload for the parsed grammer.
     *
     *	@return Return a String which represents the pure
     *		text extracted from the targetted grammer.
     */
    public String   getText( ) {
		return( m_szText );
    }
    public void     setText( String szText ) {
		m_szText = szText;
    }
    
    
    /**
     *	This method will return any a AttributeSet which
     *	were built when parsing a grammer which is represented
     *	by some Token.
     * <P>
     *	Should be called only after the Start Tag token has
     *	been found and parsed.
     *
     *	@return The attributes set found in this Token
     */
    public AttributeSet getAttributeSet( ) {
		return( m_attrSet );
    }
    public void     setAttributeSet( AttributeSet attrSet ) {
		m_attrSet = attrSet;
    }
    
    
    /**
     *	This method will return the type of Token this will
     *	represent within the Token stream
     *
     *	@return The type of the token
     *
     *	@see #TT_START_TAG
     *	@see #TT_TEXT
     *	@see #TT_END_TAG
     */
    public int      getType( ) {
	return( m_iType );
    }
    protected void	setType( int iType ) {
	m_iType = iType;
    }
    
    /**
     *	Determine if there is a next token which follows the
     *	`this' Token.
     *
     *	@return A boolean indicator which identifies if there
     *		is a next Token in the Token stream.
     */
    public boolean  hasNext( ) {
		return( m_tokenNext != null );
    }
    public Token	getNextToken( ) {
		return( m_tokenNext );
    }
    public Token    setNext( XmlToken token ) {
		m_tokenNext = token;
		return( this );
    }

    /**
     *  This method will create a Token which is capable of servicing
     *  requests for the given Token type.
     *  <P>
     *  This method is useful to create tokens from within a parser
     *  that is used to imprint a persistence grammer.
     *  <BR>
     *  In general, clients will not invoke a token directly.
     *
     *  @param iType The request token type represented as an int
     *
     *  @return A newly minted token that represents the request
     *      type.
     *
     *  @exception WcException A Token is not available for the
     *      requested type.
     */
    public Token createToken( int iType ) throws WcException{
        XmlToken    token = null;

        //  switch on the requested token type
        //  -----------------------------------------------------
        switch( iType ){
            case TT_EOF:        token = new XmlEofToken( );
                                break;
            case TT_START_TAG:  token = new XmlStartTagToken( );
                                break;
            case TT_END_TAG:    token = new XmlEndTagToken( );
                                break;
            case TT_TEXT:       token = new XmlTextToken( );
                                break;
            default:
                                throw new WcException( "unsupported XmlToken type <"+iType+">");
        }
        
        //  token has been created, now initialize
        //  -----------------------------------------------------
        token.setInternal( true );
        token.init( );
        
        //  return valid token
        //  -----------------------------------------------------
        return( token );
    }
    
    public abstract String    toString( );
    
}
