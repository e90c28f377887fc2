/*
 * Stores values under element paths split on slashes and brackets, and looks them up by exact key
 * or by pattern. matchPath tries the exact key first, then scans the keys with isMatch, where a
 * "*" token on either side matches any one token and "**" matches the rest of the path.
 */
package oracle.portal.wcs.util;

import java.util.Enumeration;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * An ordered hashtable that supports element path match/not-match
 */

public class ElementTable extends OrderedHashtable {

  protected static final String DELIMITERS = "/[]";
  public static final String WILD_CARD = "*";
  public static final String STARSTAR = "**";

  //======================================================================

  public ElementTable() {
    super();
  }

  //======================================================================

  public ElementTable(Map map) {
    super(map);
  }

  //======================================================================

  public Object matchPath(String szMatchPath) {
    // An exact hit skips the scan; otherwise the first matching key, in the order keys() yields,
    // wins, so overlapping patterns depend on that order.
    if (containsKey(szMatchPath)) {
      return(get(szMatchPath));
    }
    Enumeration enumPaths = keys();
    while (enumPaths.hasMoreElements()) {
      String szPath = (String)enumPaths.nextElement();
      if (isMatch(szMatchPath, szPath)) {
        return(get(szPath));
      }
    }
    return(null);
  }

  //======================================================================

  public static final boolean isMatch(String szPath1, String szPath2) {
    // Empty tokens are dropped, so "a/b[2]" gives a, b, 2 and "a//b" equals "a/b".
    StringTokenizer tok1 = new StringTokenizer(szPath1, DELIMITERS);
    StringTokenizer tok2 = new StringTokenizer(szPath2, DELIMITERS);
    while (tok1.hasMoreElements() && tok2.hasMoreElements()) {
      String szTok1 = (String)tok1.nextElement();
      String szTok2 = (String)tok2.nextElement();
      if (!szTok1.equals(szTok2) && !szTok1.equals(WILD_CARD) && !szTok2.equals(WILD_CARD)) {
	if (!szTok1.equals(STARSTAR) && !szTok2.equals(STARSTAR)) {
	  return(false);
	} else {
	  // "**" matches the rest of the path
	  return(true);
	}
      }
    }
    return(!tok1.hasMoreElements() && !tok2.hasMoreElements());
  }
}
