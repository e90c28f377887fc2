/*
 * Writes log messages to standard output, filtered by a minimum level. The static table gives each
 * level constant a rank, setLogLevel stores the minimum level, and both log methods check that
 * rank before prefixing the level name and writing.
 */
package oracle.portal.wcs.util.log;

import java.util.Hashtable;

public class DefaultLogger extends Logger {

/* ---- members ------------------------------------------------------------------------------ */
  private String m_szLogLevel = DEBUG;

  /**
   * Ranks grow with severity from DEBUG at zero to FATAL at five; doLog compares these ranks.
   */
  private static Hashtable ms_htLogLevel = new Hashtable();
  static {
    ms_htLogLevel.put(FATAL, new Integer(5));
    ms_htLogLevel.put(ERROR, new Integer(4));
    ms_htLogLevel.put(WARNING, new Integer(3));
    ms_htLogLevel.put(INFO, new Integer(2));
    ms_htLogLevel.put(TRACE, new Integer(1));
    ms_htLogLevel.put(DEBUG, new Integer(0));

  }
/* ---- end members -------------------------------------------------------------------------- */

/* ---- imp of Logger ------------------------------------------------------------------------ */
  public void setLogLevel(String szLogLevel) {
    // Only level names present in the table are accepted; any other name keeps the current level
    // and is reported at ERROR, which passes every threshold.
    if (ms_htLogLevel.containsKey(szLogLevel)) {
      m_szLogLevel = szLogLevel;
    }
    else {
      log(ERROR, "Invalid Log Level: "+szLogLevel);
      log(ERROR, "Current Log Level: "+m_szLogLevel);
    }
  }

  public void log(String szLogLevel, String szMsg) {
    if (doLog(szLogLevel)) {
      write(szLogLevel + " " + szMsg);
    }
  }

  private boolean doLog(String szLogLevel) {
    Integer ICurrLevel = (Integer)ms_htLogLevel.get(m_szLogLevel);
    Integer ILevel = (Integer)ms_htLogLevel.get(szLogLevel);

    // A message passes when its rank is at least the current one: with the level set to WARNING
    // (3), an INFO (2) message gives a negative comparison and is dropped. The default DEBUG (0)
    // lets every known level through.
    return (ILevel.compareTo(ICurrLevel) >= 0);
  }

  public void log(String szLogLevel, Throwable t) {
    if (doLog(szLogLevel)) {
      write(szLogLevel + " " + t.getMessage(), t);
    }
  }

/* ---- end imp of Logger -------------------------------------------------------------------- */

/* ---- utility methods ---------------------------------------------------------------------- */
  protected void write(String szMsg) {
    System.out.println(szMsg);
  }

  protected void write(String szMsg, Throwable t) {
    System.out.println(szMsg);
    t.printStackTrace(System.out);
  }
/* ---- end utility methods ------------------------------------------------------------------ */
  public void destroy() {

  }
}
