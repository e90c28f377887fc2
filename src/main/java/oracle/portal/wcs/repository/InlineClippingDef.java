/*
 * Holds the settings for a clipping rendered inline. It is built either from raw fields plus the
 * request context, or by copying another ClippingDef. It keeps optional links to the next and
 * previous clipping, and its unique id ends with a counter that refresh increments.
 */
package oracle.portal.wcs.repository;

import java.util.Enumeration;
import java.util.Vector;

import oracle.portal.wcs.transport.http.HttpInputContext;
import oracle.portal.wcs.util.RenderTypeUtil;

/**
 * The self describing class for a configuration for an inline clipping,
 * which can be linked to a next and a previous clipping definition.
 */
public class InlineClippingDef extends ClippingDef {
  private ClippingDef m_next;
  private ClippingDef m_previous;

  public InlineClippingDef(String szPath, 
                     String szSignature,
                     String szTitle,
                     int iTimeout,
                     int iExpiration,
                     HttpInputContext hic) {
      super(szPath, szSignature, szTitle, iTimeout, iExpiration, hic);
      // The render type is set after the superclass constructor, so the definition is always
      // marked inline.
      setRenderType(RenderTypeUtil.PORTLET_RENDER_TYPE_INLINE);
  }

  public InlineClippingDef(ClippingDef cdef) {
      // Unlike the other constructor, this one also carries over the description and max-tries
      // count of the source definition.
      super(cdef.getPath(), cdef.getSignature(), cdef.getDescription(), cdef.getTitle(),
            cdef.getTimeout(), cdef.getMaxTries(), cdef.getExpiration());
      setRenderType(RenderTypeUtil.PORTLET_RENDER_TYPE_INLINE);
      setCustomized(cdef.isCustomized());
      setUserId(cdef.getUserId());
      setCreator(cdef.getCreator());
      setScrapingDef(cdef.getScrapingDef());
      setClippingId(cdef.getClippingId());
      setCreationTime(cdef.getCreationTime());
      // Browse URLs are copied only when the source has any. Each one is wrapped in a new
      // WcrBrowseUrl inside a new Vector, so the copy does not share the source's Vector.
      if (cdef.getBrowseUrlCount() > 0) {
        Vector vctBrowseUrls = new Vector(cdef.getBrowseUrlCount());
        Enumeration eNum = cdef.getBrowseUrls();
        while (eNum.hasMoreElements()) {
          WcrBrowseUrl wbu = (WcrBrowseUrl)eNum.nextElement();
          
          vctBrowseUrls.addElement(new WcrBrowseUrl(wbu));
        }
        setBrowseUrls(vctBrowseUrls);
      }
  }
  
  public void setNext(ClippingDef cdef) {
    m_next = cdef;
  }
  
  public void setPrevious(ClippingDef cdef) {
    m_previous = cdef;
  }
  
  public ClippingDef getNext() {
    return m_next;
  }

  public ClippingDef getPrevious() {
    return m_previous;
  }

  /**
   * Passing null to setNext makes this false again.
   */
  public boolean hasNext() {
    return (m_next != null);
  }

  public boolean hasPrevious() {
    return (m_previous != null);
  }
  
  /**
   * The counter is appended as text: a parent id "X" with m_iMaxTries 2 gives "X2", and after
   * refresh() it gives "X3".
   */
  public String getUniqueId() {
    return super.getUniqueId() + m_iMaxTries;
  }
  
  public void refresh() {
    m_iMaxTries++;
  }
}
