/*
 * Stand-in for oracle.portal.log.Logger, the logger of Oracle Portal's
 * logging framework, which cannot be had here.  Only the members that Web
 * Clipping calls.  Levels run from 1 (severe only) to 7 (debug); messages go
 * to java.util.logging unless a subclass writes them elsewhere.
 */
package oracle.portal.log;

import java.util.logging.Level;

public class Logger {

  public static final int SEVERE = 1;
  public static final int WARNING = 3;
  public static final int INFO = 5;
  public static final int PERF = 6;
  public static final int DEBUG = 7;

  private static final java.util.logging.Logger ms_jul =
    java.util.logging.Logger.getLogger("oracle.portal.log");

  protected int m_iLevel;

  public Logger(int iLevel) {
    m_iLevel = iLevel;
  }

  public boolean isDebugEnabled() { return m_iLevel >= DEBUG; }
  public boolean isPerfEnabled()  { return m_iLevel >= PERF; }
  public boolean isInfoEnabled()  { return m_iLevel >= INFO; }

  public void debug(String szMsg)   { if (isDebugEnabled()) write("DEBUG", szMsg, null); }
  public void info(String szMsg)    { if (isInfoEnabled()) write("INFO", szMsg, null); }
  public void warning(String szMsg) { warning(szMsg, null); }
  public void severe(String szMsg)  { severe(szMsg, null); }

  public void warning(String szMsg, Throwable t) {
    if (m_iLevel >= WARNING) write("WARNING", szMsg, t);
  }

  public void severe(String szMsg, Throwable t) {
    write("SEVERE", szMsg, t);
  }

  public void log(String szMsg, Throwable t) {
    write("LOG", szMsg, t);
  }

  /** Writes one message; subclasses send it elsewhere. */
  protected void write(String szLevel, String szMsg, Throwable t) {
    ms_jul.log(Level.INFO, szLevel + " " + szMsg, t);
  }
}
