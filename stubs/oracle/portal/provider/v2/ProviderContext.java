/*
 * Stand-in for the provider context of the Oracle Portal Developer Kit (PDK),
 * which cannot be had here: where a provider's files are.
 */
package oracle.portal.provider.v2;

public class ProviderContext {

  private final String m_szRepositoryPath;

  /** @param szRepositoryPath the folder that holds the provider's provider.xml */
  public ProviderContext(String szRepositoryPath) {
    m_szRepositoryPath = szRepositoryPath;
  }

  public String getRepositoryPath() {
    return m_szRepositoryPath;
  }
}
