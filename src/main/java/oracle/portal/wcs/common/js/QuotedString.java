/*
 * Splits a token into its leading quote and its inner text, so toString can rebuild the quoted
 * form.
 */
package oracle.portal.wcs.common.js;

public class QuotedString implements JsConstants
{
  private String m_szString, m_szQuote;
  
  public QuotedString(String s)
  {
    m_szQuote = getQuote(s);
    m_szString = getString(s);
  }
  
  public String getString()
  {
    return m_szString;
  }
  
  public String getQuote()
  {
    return m_szQuote;
  }
  
  public String toString()
  {
    return (m_szQuote + m_szString + m_szQuote);
  }
  
  static public String getQuote(String s)
  {
    // Returns the leading quote character, or "" if the token is unquoted.
    if (s.equals("")) return "";
    if (s.equals("''")) return "'";
    if (s.equals("\"\"")) return "\"";
    if (s.startsWith("'")) return "'";
    if (s.startsWith("\"")) return "\"";
    return "";
  }
  
  static public String getString(String s)
  {
    if (s.equals("") || s.equals("''") || s.equals("\"\"")) return "";
    // Removes the first and last characters, so 'abc' gives abc. A quoted token must be at least
    // two characters long.
    if (s.startsWith("'") || s.startsWith("\"")) return s.substring(1, s.length() - 1);
    return s;
  }
}
