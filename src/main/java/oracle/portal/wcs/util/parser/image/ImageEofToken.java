package oracle.portal.wcs.util.parser.image;

public class ImageEofToken extends ImageToken {
  protected ImageEofToken() {
    m_iType = -1;
  }
  
  public String toString() {
    return "";
  }
}
