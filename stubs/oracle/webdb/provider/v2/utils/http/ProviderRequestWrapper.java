/*
 * Stand-in for oracle.webdb.provider.v2.utils.http.ProviderRequestWrapper of
 * Oracle Portal, which cannot be had here: the request of a portal call, with
 * the provider it is for.
 */
package oracle.webdb.provider.v2.utils.http;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import oracle.portal.provider.v2.ProviderLoader;

public class ProviderRequestWrapper extends HttpServletRequestWrapper {

  private final ProviderLoader m_loader;

  public ProviderRequestWrapper(HttpServletRequest req, ProviderLoader loader) {
    super(req);
    m_loader = loader;
  }

  public ProviderLoader getProviderLoader() {
    return m_loader;
  }
}
