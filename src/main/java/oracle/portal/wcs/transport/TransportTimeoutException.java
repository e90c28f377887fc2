package oracle.portal.wcs.transport;

import java.io.InterruptedIOException;

import HTTPClient.URI;

/**
 * Thrown when the remote server does not answer within the timeout.
 */
public class TransportTimeoutException extends TransportException
{
  public TransportTimeoutException( InterruptedIOException e, URI uri )
  {
    super( "WCS-507", e, String.valueOf( uri ) );
  }
}
