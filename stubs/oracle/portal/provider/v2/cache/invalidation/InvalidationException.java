/*
 * Stand-in for oracle.portal.provider.v2.cache.invalidation.InvalidationException
 * of the Oracle Portal Developer Kit (PDK), which cannot be had here: cached
 * portlet content could not be invalidated.
 */
package oracle.portal.provider.v2.cache.invalidation;

public class InvalidationException extends Exception {

  public InvalidationException(String szMsg) {
    super(szMsg);
  }
}
