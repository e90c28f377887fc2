/*
 * Stand-in for oracle.portal.provider.v2.ProviderException of the Oracle
 * Portal Developer Kit (PDK), which cannot be had here: a provider could not
 * do what the portal asked.
 */
package oracle.portal.provider.v2;

public class ProviderException extends Exception {

  public ProviderException(String szMsg) {
    super(szMsg);
  }

  public ProviderException(Throwable t) {
    super(t);
  }
}
