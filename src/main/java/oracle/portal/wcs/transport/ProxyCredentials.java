package oracle.portal.wcs.transport;

/**
 * The credentials a subscriber gives to authenticate with the http proxy,
 * used when the proxy authentication is not global.
 */
public interface ProxyCredentials
{
  public String getUsername(String szSubscriber);

  public String getPassword(String szSubscriber);

  public void add(String szSubscriber, String szUsername, String szPassword);

  public void remove(String szSubscriber);
}
