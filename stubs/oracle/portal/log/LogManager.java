/*
 * Stand-in for oracle.portal.log.LogManager, the registry of Oracle Portal's
 * logging framework, which cannot be had here.  Only the members that Web
 * Clipping calls: it keeps the loggers by context name and the context of
 * each thread.
 */
package oracle.portal.log;

import java.util.Hashtable;

public class LogManager {

  private static final LogManager ms_instance = new LogManager();
  private static final Hashtable ms_loggers = new Hashtable();
  private static final ThreadLocal ms_current = new ThreadLocal();
  private static int ms_iNextCtx = 0;

  private LogManager() {
  }

  public static LogManager getInstance() {
    return ms_instance;
  }

  /** Registers a logger; @return the name of its context. */
  public static synchronized String init(Logger logger) {
    String szCtx = "ctx" + (ms_iNextCtx++);
    ms_loggers.put(szCtx, logger);
    return szCtx;
  }

  /** Makes the context the current thread's. */
  public static void initCurrentThread(String szCtx, Object oData) {
    ms_current.set(szCtx);
  }

  public static void resetCurrentThread() {
    ms_current.remove();
  }

  public static synchronized void destroy(String szCtx) {
    if (szCtx != null) ms_loggers.remove(szCtx);
  }

  public static void debug(String szMsg) {
    Logger l = current();
    if (l != null) l.debug(szMsg);
  }

  public static void severe(String szMsg, Throwable t) {
    Logger l = current();
    if (l != null) l.severe(szMsg, t);
    else new Logger(Logger.SEVERE).severe(szMsg, t);
  }

  private static Logger current() {
    Object szCtx = ms_current.get();
    if (szCtx == null && ms_loggers.size() == 1)
      return (Logger) ms_loggers.elements().nextElement();
    return (szCtx == null) ? null : (Logger) ms_loggers.get(szCtx);
  }
}
