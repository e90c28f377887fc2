package oracle.portal.wcs.transport;

import oracle.portal.wcs.WcException;

/**
 * Thrown when the content of an input context cannot be got or decoded.
 */
public class TransportException extends WcException
{
  public TransportException( String exCode )
  {
    super( exCode );
  }

  public TransportException( String exCode, Object arg1 )
  {
    super( exCode, arg1 );
  }

  public TransportException( String exCode, Throwable e )
  {
    super( exCode, e );
  }

  public TransportException( String exCode, Throwable e, Object arg1 )
  {
    super( exCode, e, arg1 );
  }
}
