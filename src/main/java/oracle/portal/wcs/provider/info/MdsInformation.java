/*
 * Holds a single MDS configuration location string, stored by the setter and returned unchanged.
 */
package oracle.portal.wcs.provider.info;

public class MdsInformation
{
  private String mMdsConfigLoc    = null;
  
  public void setMdsConfigLocation( String sLoc )
  {
    mMdsConfigLoc = sLoc;
  }
  
  public String getMdsConfigLocation()
  {
    return mMdsConfigLoc;
  }    
}
