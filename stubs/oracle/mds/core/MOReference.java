/*
 * Stand-in for oracle.mds.core.MOReference of Oracle Metadata Services: the
 * name of a document, whether it is stored or not.
 */
package oracle.mds.core;

public class MOReference {

  final String m_szName;

  MOReference(String szName) {
    m_szName = szName;
  }

  public String toString() {
    return m_szName;
  }
}
