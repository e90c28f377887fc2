/*
 * Builds an img start tag whose height, width and src are stored as strings in a plain
 * AttributeSet. It renders as "<img", then the set's text, then ">".
 */
package oracle.portal.wcs.util.parser.image;

import oracle.portal.wcs.common.html.AttributeSet;

public class ImageSizeToken extends ImageToken {
  private int m_iZoomFactor = 1;

  protected ImageSizeToken() {
    m_attrSet = new AttributeSet();
    setTag("img");
    setType(TT_START_TAG);
  }

  /**
   * Sizes are stored as decimal strings, e.g. 40 becomes "40", which getWidth and getHeight parse
   * back to int.
   */
  protected ImageSizeToken(int iHeight, int iWidth) {
    this();
    m_attrSet.addAttribute("height", Integer.toString(iHeight));
    m_attrSet.addAttribute("width", Integer.toString(iWidth));
  }

  public void setUrl(String szUrl) {
    m_attrSet.addAttribute("src", szUrl);
  }

  public void setZoomFactor(int iFactor) {
    m_iZoomFactor = iFactor;
  }

  public int getWidth() {
    return Integer.parseInt((String)(m_attrSet.getAttribute("width")));
  }

  public int getHeight() {
    return Integer.parseInt((String)(m_attrSet.getAttribute("height")));
  }

  public String toString() {
    StringBuffer ret = new StringBuffer("<").append(m_szTag);
    if(m_attrSet != null)
      ret.append(m_attrSet.toString());
    ret.append(">");
    return ret.toString();
  }
}
