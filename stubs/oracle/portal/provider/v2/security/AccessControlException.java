/*
 * Stand-in for oracle.portal.provider.v2.security.AccessControlException of
 * the Oracle Portal Developer Kit (PDK), which cannot be had here: a user may
 * not do what was asked.
 */
package oracle.portal.provider.v2.security;

import oracle.portal.provider.v2.ProviderException;

public class AccessControlException extends ProviderException {

  public AccessControlException(String szMsg) {
    super(szMsg);
  }
}
