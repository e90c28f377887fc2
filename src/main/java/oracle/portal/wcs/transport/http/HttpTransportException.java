package oracle.portal.wcs.transport.http;

import oracle.portal.wcs.transport.TransportException;

/**
 * Thrown when a page cannot be fetched over HTTP: bad url, connection
 * failure, refused access, unsupported method or authentication, or an
 * HTTP status that is not handled.
 */
public class HttpTransportException extends TransportException
{
  public HttpTransportException( String exCode, Object arg1 )
  {
    super( exCode, arg1 );
  }

  public HttpTransportException( String exCode, Throwable e )
  {
    super( exCode, e );
  }

  public HttpTransportException( String exCode, Object arg1, Object arg2, Object arg3 )
  {
    super( exCode );
    m_oaParams = new Object[] { arg1, arg2, arg3 };
  }

  public HttpTransportException( String exCode, Throwable e, Object arg1, Object arg2 )
  {
    super( exCode, e );
    m_oaParams = new Object[] { arg1, arg2 };
  }
}
