/*
 * Handles the HTTP steps for provider requests. Before each request it copies the input context's
 * authorization info, if there is any, into the transport session. After the response it saves the
 * transport session on status 200 and turns every other status into an HttpTransportException. It
 * adds no request headers.
 */
package oracle.portal.wcs.transport.http;

import java.util.Vector;

import oracle.portal.wcs.exmsgs.WcExceptionConstants;
import oracle.portal.wcs.session.TransportSessionContext;

public class HttpClientProviderTransportLiaison extends HttpClientTransportLiaison
  implements WcExceptionConstants
{
	
  protected HttpClientProviderTransportLiaison(HttpInputContext ctx)
  {
    super(ctx);
  } 
  
  /**
   * <p>Set up the http authorization for each request.
   * 
   * <p>Adds the authorization info of the input context, if any,
   * to the transport session.
   */	  
	protected void setupHttpAuthorization()
		throws HttpTransportException 
  {
  	HttpAuthorizationInfo info = getAuthorizationInfo();
  	if (info != null)
    {
      m_ctx.getSessionContext().addHttpAuthorizationInfo(info);
    }
  }
  
	protected void handleStatusCode(int iStatusCode, String szReasonLine)
		throws HttpTransportException
  {
    TransportSessionContext tsc = m_ctx.getSessionContext();
    switch(iStatusCode)
    {
      case 200:
      	// Only a 200 response saves the transport session, because every other branch throws.
      	tsc.saveTransportSession();
      	break;
      case 401:
  			throw new HttpTransportException("WCS-516",
  																			 m_ctx.getAuthType(),
																					 m_ctx.getAuthRealm(),
																					 m_ctx.getUrl());
    	// Any other code, including other 2xx and 3xx codes such as 204 or 302, is reported as
    	// WCS-514 with the status, URL and method.
    	default:
      throw new HttpTransportException("WCS-514",
	    																 new Integer(iStatusCode),
  	                                   m_ctx.getUrl(),
                                     m_ctx.getMethod());
    }
  }
  
  protected void addRequestHeaders(Vector vctHeaders)
  {
		// no extra request headers
  }
}
