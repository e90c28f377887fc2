/*
 * Tests UrlUtil: relative links resolved against a base URL, parameter tables written to a query
 * string and read back, and single parameters appended with the value encoded in a chosen charset.
 */
package oracle.portal.wcs.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import oracle.portal.wcs.util.log.Logger;

import org.junit.BeforeClass;
import org.junit.Test;

public class UrlUtilTest {

  /**
   * Selects the logger class once, before any test in the class runs.
   */
  @BeforeClass
  public static void setUpLogger() {
    Logger.setClass("oracle.portal.wcs.util.log.DefaultLogger");
  }

  @Test
  public void linksResolveAgainstTheirBase() {
    String szBase = "http://www.example.com/a/b/page.html?x=1";
    // A relative name replaces the last path segment of the base, and the base query "?x=1" is
    // dropped.
    assertEquals("http://www.example.com/a/b/other.html", UrlUtil.resolveBaseUri(szBase, "other.html"));
    // "../" climbs from /a/b/ to /a/ before "c.html" is appended.
    assertEquals("http://www.example.com/a/c.html", UrlUtil.resolveBaseUri(szBase, "../c.html"));
    // A leading slash keeps only the scheme and host of the base.
    assertEquals("http://www.example.com/root", UrlUtil.resolveBaseUri(szBase, "/root"));
    assertEquals("http://other.org/", UrlUtil.resolveBaseUri(szBase, "http://other.org/"));
  }

  @Test
  public void parametersGoToAStringAndBack() {
    Hashtable ht = new Hashtable();
    // Each value is a String array with one entry per occurrence; the space and '&' must be
    // encoded so that the value survives the round trip.
    ht.put("q", new String[] { "a b&c" });
    ht.put("multi", new String[] { "1", "2" });
    String sz = UrlUtil.paramsToString(ht);
    Hashtable htBack = UrlUtil.stringToParams(sz, true);
    assertArrayEquals(new String[] { "a b&c" }, (String[]) htBack.get("q"));
    assertArrayEquals(new String[] { "1", "2" }, (String[]) htBack.get("multi"));
  }

  @Test
  public void appendedParametersAreEncodedInTheirCharset() {
    // In UTF-8 the é becomes two bytes, %C3%A9. In ISO8859_1 at the next line it becomes one byte,
    // %E9, and is joined with '&' because the URL already has a query.
    assertEquals("http://h/p?n=%C3%A9", UrlUtil.appendParam("http://h/p", "n", "\u00e9", "UTF-8"));
    assertEquals("http://h/p?a=1&n=%E9", UrlUtil.appendParam("http://h/p?a=1", "n", "\u00e9", "ISO8859_1"));
    // Without a charset argument a space is written as '+'.
    assertEquals("http://h/p?n=a+b", UrlUtil.appendParam("http://h/p", "n", "a b"));
  }
}
