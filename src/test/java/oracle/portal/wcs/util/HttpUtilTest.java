/*
 * Tests HttpUtil's host lists. resetLists parses a comma-separated list into the four collections
 * below, and isMatchLists then tests one host name or address against them. Names, domain suffixes
 * and addresses with a prefix length or mask are each tried.
 */
package oracle.portal.wcs.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class HttpUtilTest {

  /**
   * The same four collections are handed to resetLists and isMatchLists on every match call.
   */
  private final CIHashtable m_hosts = new CIHashtable();
  private final Vector m_domains = new Vector();
  private final Vector m_addrs = new Vector();
  private final Vector m_masks = new Vector();

  private boolean match(String szList, String szHost) {
    HttpUtil.resetLists(szList, m_hosts, m_domains, m_addrs, m_masks);
    return HttpUtil.isMatchLists(szHost, m_hosts, m_domains, m_addrs, m_masks);
  }

  @Test
  public void hostsMatchWithoutCase() {
    // Passes only if list entries and host names are compared without regard to case.
    assertTrue(match("intranet,Portal.example.com", "portal.EXAMPLE.com"));
    assertFalse(match("intranet,portal.example.com", "www.example.com"));
  }

  @Test
  public void domainsMatchTheirHosts() {
    assertTrue(match(".example.com", "www.example.com"));
    assertTrue(match("*.example.com", "a.b.example.com"));
    // A '*.' domain also matches the bare domain itself, not only its subdomains.
    assertTrue(match("*.example.com", "example.com"));
    assertFalse(match(".example.com", "example.org"));
    // The suffix must start at a dot, so "badexample.com" does not fall under ".example.com".
    assertFalse(match(".example.com", "badexample.com"));
  }

  @Test
  public void addressesMatchTheirNetworks() {
    assertTrue(match("10.1.2.3", "10.1.2.3"));
    assertFalse(match("10.1.2.3", "10.1.2.4"));
    assertTrue(match("10.1.0.0/16", "10.1.200.7"));
    assertTrue(match("10.1.0.0/255.255.0.0", "10.1.200.7"));
    assertFalse(match("10.1.0.0/16", "10.2.0.1"));
  }

  @Test
  public void anEmptyListMatchesNothing() {
    // An empty list and a null list both match no host.
    assertFalse(match("", "localhost"));
    assertFalse(match(null, "localhost"));
  }
}
