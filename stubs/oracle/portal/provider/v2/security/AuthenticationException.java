/*
 * Stand-in for oracle.portal.provider.v2.security.AuthenticationException of
 * the Oracle Portal Developer Kit (PDK), which cannot be had here: thrown when a
 * user cannot be authenticated to an external application.
 */
package oracle.portal.provider.v2.security;

public class AuthenticationException extends Exception {

  public AuthenticationException(String szMsg) {
    super(szMsg);
  }
}
