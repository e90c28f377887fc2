package oracle.portal.wcs.transport.http;

/**
 * An http input context of a clipping definition (Web Clipping Repository).
 * The input contexts of a clipping are chained in the order they are fetched:
 * the login steps first, the clipped page last.
 */
public interface WcrHttpInputContext extends HttpInputContext
{
  public WcrHttpInputContext getNext();

  public boolean hasNext();

  public WcrHttpInputContext getPrevious();

  public boolean hasPrevious();

  public void setNext(WcrHttpInputContext ic);

  public void setPrevoius(WcrHttpInputContext ic);
}
