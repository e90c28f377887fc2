/*
 * Marks end of input with type TT_EOF and renders as the empty string.
 */
package oracle.portal.wcs.util.parser.image;

public class ImageEofToken extends ImageToken {
  protected ImageEofToken() {
    m_iType = TT_EOF;
  }
  
  public String toString() {
    return "";
  }
}
