package oracle.portal.wcs.provider.http;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.provider.ProviderTransportSessionContext;
import oracle.portal.wcs.session.http.HttpClientTransportSessionContext;

/**
 * Provider implementation of transport session context for HTTP protocol
 */
public class HttpClientProviderTransportSessionContext extends HttpClientTransportSessionContext implements ProviderTransportSessionContext
{
  private boolean m_bNew = true;

  public HttpClientProviderTransportSessionContext(ClippingKey ckCookie)
  {
    super(ckCookie);
  }

  /**
   * New boolean indicator
   */
  public boolean isNew()
  {
    return m_bNew;
  }

  /**
   * Set New boolean indicator.  
   * If session was made new, re-init the session context
   * @param bNew new boolean
   */
  public void setNew(boolean bNew) 
  {
    m_bNew = bNew;
    if (m_bNew) 
      init();
  }

     /**
    * Inform session about amount of time expired for pending authentication
    * @param iTime time consumed
    */
   public void timeConsumed(int iTime)
   {
    m_iTimeout -= iTime;
    if (m_iTimeout <= 0)
      m_iTimeout = 1;                         // assume additional time="1" required 
   }

     /**
    * This method indicates if the session is pending for authentication.
    */
   public boolean isAuthPending()
   {
    return false;
   }

}
