package oracle.portal.wcs.util.parser.css;

import oracle.portal.wcs.WcException;

/**
 * CssToken is a multiplicity of CssParserTokens. The token
 * currently has no realized Type and subtypes. Tokens can be
 * compound by setting the first token and end token (last token)
 * of a sequence of tokens.
 *
 */
public class CssToken implements oracle.portal.wcs.util.parser.Token {

  /** first token of this token */
  private Token m_firstToken = null;
  /** end token (last token) of the token */
  private Token m_endToken = null;
  /** token type, undefined if -1 */
  private int m_iType = -1;
  /** comments should be ignored */
  private boolean m_bIgnoreComments = false;

  /** token types */
  public final static int TT_COMMENT = 1,
    TT_IMPORT = 2, TT_CHARSET = 3, TT_STYLE = 4;

  /**
   * Set first token of this token
   *
   * @param tok the first Token
   */
  public void setFirstToken (Token tok) {
    m_firstToken = tok;
  }

  /**
   * Set end token of this token
   *
   * @param tok the last token
   */
  public void setEndToken (Token tok) {
    m_endToken = tok;
  }

  /**
   * If comments should be ignored in the token string.
   *
   * @param b true if ignore comments, false otherwise
   */
  public void setIgnoreComments (boolean b) {
    m_bIgnoreComments = b;
  }

  /**
   * Returns first token of this token
   *
   * @return the first Token
   */
  public Token getFirstToken () {
    return m_firstToken;
  }

  /**
   * Returns end token of this token
   *
   * @return the end token
   */
  public Token getEndToken () {
    return m_endToken;
  }

  /**
   * Creates the string representation of the token, special tokens
   * on normal tokens are added. It is the possibility to add comments
   * in the string representation of the token (e.g. filter the comments
   * out )
   *
   * @return the string representation of the token
   */
  public String toString () {
    StringBuffer buf = new StringBuffer();
    for (Token tmp = m_firstToken; tmp != m_endToken;  tmp = tmp.next) {
      int iIdx = buf.length();
      Token special = tmp.specialToken;
      while (special != null) {
        if (m_bIgnoreComments) {
          if (!(special.image.startsWith("<") || special.image.startsWith("-->"))) {
            buf.insert(iIdx, special.image);
          }
        } else {
          buf.insert(iIdx, special.image);
        }
        special = special.specialToken;
      }
      buf.append(tmp.image);
    }

    return buf.toString();
  }

  /**
   * A CssToken has no next token.
   *
   * @return always false
   */
  public boolean hasNext () { return false; }
  public oracle.portal.wcs.util.parser.Token getNextToken () { return null; }

  /**
   * Sets the type of the token
   *
   * @param iType the token type
   */
  public void setType (int iType) {
    m_iType = iType;
  }

  /**
   * Gets the type of the token
   *
   * @return the type of the token, -1 if not defined
   */
  public int getType () {
    return m_iType;
  }

  public oracle.portal.wcs.util.parser.Token createToken (int iType) throws WcException {
    return null;
  }
}
