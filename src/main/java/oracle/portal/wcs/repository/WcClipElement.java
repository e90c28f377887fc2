package oracle.portal.wcs.repository;

/**
 * An element of a clipping chosen for scraping: its path in the page, its
 * name, and its position among the elements of the clipping.
 */
public class WcClipElement
{
   private String m_szXPath;
   private String m_szName;
   private int m_iIndex;

   public WcClipElement(String szXPath, String szName, int iIndex)
   {
      m_szXPath = szXPath;
      m_szName = szName;
      m_iIndex = iIndex;
   }

   public String getXPath()
   {
      return m_szXPath;
   }

   public String getName()
   {
      return m_szName;
   }

   public int getIndex()
   {
      return m_iIndex;
   }
}
