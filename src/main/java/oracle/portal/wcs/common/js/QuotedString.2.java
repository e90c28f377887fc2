/*
 * Splits a possibly quoted JavaScript literal into its quote character and inner text, and
 * toString puts them back together, e.g. "'abc'" gives quote "'" and text "abc", while "abc" gives
 * no quote and "abc".
 */
package oracle.portal.wcs.common.js;

public class QuotedString implements JsConstants
{
	private String m_szString;
	private String m_szQuote;
	public QuotedString(String s)
	{
		m_szQuote = getQuote(s);
		m_szString= getString(s);
	}
	public String getString() { return m_szString;}
	public String getQuote() { return m_szQuote;}
	public String toString() { 	return m_szQuote+m_szString+m_szQuote;}
    public static String getQuote(String s)
    {
        // Only the first character is checked, so "'abc" gives quote "'"; a null argument throws
        // NullPointerException.
        if (s.equals(EMPTY_STRING))
			return NO_QUOTE;
		else if (s.equals(DOUBLE_QUOTE+DOUBLE_QUOTE))
			return DOUBLE_QUOTE;
		else if (s.equals(SINGLE_QUOTE+SINGLE_QUOTE))
			return SINGLE_QUOTE;
		else if (s.startsWith(SINGLE_QUOTE))
			return SINGLE_QUOTE;
		else if (s.startsWith(DOUBLE_QUOTE))
			return DOUBLE_QUOTE;
		else 
			return NO_QUOTE;            
    }
   
	/**
	 * The last character is dropped without checking, so "'abc" gives "ab", and a lone quote
	 * character throws StringIndexOutOfBoundsException.
	 */
	public static String getString(String s)
	{
		if (s.equals(EMPTY_STRING))
			return EMPTY_STRING;
		else if (s.equals(SINGLE_QUOTE+SINGLE_QUOTE))
			return EMPTY_STRING;
		else if (s.equals(DOUBLE_QUOTE+DOUBLE_QUOTE))
			return EMPTY_STRING;
		else if (s.startsWith(SINGLE_QUOTE))
			return s.substring(1, s.length()-1);
		else if (s.startsWith(DOUBLE_QUOTE))
			return s.substring(1,s.length()-1);
		else 
			return s;
	}
}
