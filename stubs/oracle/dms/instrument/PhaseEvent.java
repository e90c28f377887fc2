/*
 * Stand-in for oracle.dms.instrument.PhaseEvent, a timer sensor of Oracle's
 * Dynamic Monitoring Service, which cannot be had here.  Only the members that
 * Web Clipping calls; the times are kept in process.
 */
package oracle.dms.instrument;

public class PhaseEvent {

  private final String m_szName;
  private long m_lCount = 0;
  private long m_lTotal = 0;

  private PhaseEvent(String szName) {
    m_szName = szName;
  }

  public static PhaseEvent create(String szName, String szDesc, int iAttributes) {
    return new PhaseEvent(szName);
  }

  /** @return the token to hand to stop: the start time. */
  public long start() {
    return System.currentTimeMillis();
  }

  public synchronized void stop(long lStartToken) {
    m_lCount++;
    m_lTotal += System.currentTimeMillis() - lStartToken;
  }

  public synchronized String toString() {
    return m_szName + ": " + m_lCount + " in " + m_lTotal + " ms";
  }
}
