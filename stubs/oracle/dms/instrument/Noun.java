/*
 * Stand-in for oracle.dms.instrument.Noun, a node of Oracle's Dynamic
 * Monitoring Service metric tree, which cannot be had here.  Only the members
 * that Web Clipping calls; the tree is kept in process.
 */
package oracle.dms.instrument;

import java.util.Hashtable;

public class Noun {

  private static final Hashtable ms_nouns = new Hashtable();

  private final String m_szName;
  private final String m_szType;

  private Noun(String szName, String szType) {
    m_szName = szName;
    m_szType = szType;
  }

  public static synchronized Noun create(String szName, String szType) {
    Noun n = (Noun) ms_nouns.get(szName);
    if (n == null) {
      n = new Noun(szName, szType);
      ms_nouns.put(szName, n);
    }
    return n;
  }

  public String toString() {
    return m_szName + " (" + m_szType + ")";
  }
}
