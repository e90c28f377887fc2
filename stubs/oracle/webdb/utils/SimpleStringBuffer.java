/*
 * Stand-in for oracle.webdb.utils.SimpleStringBuffer, Oracle Portal's
 * unsynchronized string buffer, which cannot be had here.  Only the members
 * that Web Clipping calls.
 */
package oracle.webdb.utils;

public class SimpleStringBuffer {

  private final StringBuilder m_sb;

  public SimpleStringBuffer(int iCapacity) {
    m_sb = new StringBuilder(iCapacity);
  }

  public SimpleStringBuffer append(String sz) {
    m_sb.append(sz);
    return this;
  }

  public String toString() {
    return m_sb.toString();
  }
}
