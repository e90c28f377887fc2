/*
 * Adapts the application's Logger interface to the portal logging framework. setServletContext
 * must run first: it reads the numeric level from the servlet context, builds the ServletLogger
 * that the log methods use and registers it with LogManager, keeping the returned context string.
 * destroy hands that string back to LogManager.
 */
package oracle.portal.wcs.util.log;

import javax.servlet.ServletContext;

import oracle.portal.log.LogManager;
import oracle.webdb.log.ServletLogger;

public class PortalLogger extends Logger {

/* ---- members ------------------------------------------------------------------------------ */
  private LogManager m_logManager;
  private String m_szCtx;

  /**
   * Assigned only in setServletContext, so the log methods need that call first.
   */
  private oracle.portal.log.Logger m_logger;
/* ---- end members -------------------------------------------------------------------------- */

/* ---- imp of Logger ------------------------------------------------------------------------ */
  public void log(String szLogLevel, String szMsg) {
    // A null level is ignored; DEBUG and TRACE both map to debug, ERROR and FATAL to severe, and
    // any unknown level to warning.
    if (szLogLevel == null) return;

    if (szLogLevel.equals(DEBUG)) {
        m_logger.debug(szMsg);
    } else if (szLogLevel.equals(TRACE)) {
        m_logger.debug(szMsg);
    } else if (szLogLevel.equals(INFO)) {
        m_logger.info(szMsg);
    } else if (szLogLevel.equals(WARNING)) {
        m_logger.warning(szMsg);
    } else if (szLogLevel.equals(ERROR)) {
        m_logger.severe(szMsg);
    } else if (szLogLevel.equals(FATAL)) {
        m_logger.severe(szMsg);
    } else {
      m_logger.warning(szMsg);
    }
  }

  public void log(String szLogLevel, Throwable t) {
    if (szLogLevel == null) return;

    // For DEBUG, TRACE and INFO the throwable is logged only when the matching level is enabled;
    // TRACE checks the perf level. WARNING, ERROR, FATAL and unknown levels always log with the
    // stack trace.
    if (szLogLevel.equals(DEBUG)) {
      if (m_logger.isDebugEnabled())
        m_logger.log(t.getMessage(), t);
    } else if (szLogLevel.equals(TRACE)) {
      if (m_logger.isPerfEnabled())
        m_logger.log(t.getMessage(), t);
    } else if (szLogLevel.equals(INFO)) {
      if (m_logger.isInfoEnabled())
        m_logger.log(t.getMessage(), t);
    } else if (szLogLevel.equals(WARNING)) {
        m_logger.warning(t.getMessage(), t);
    } else if (szLogLevel.equals(ERROR)) {
        m_logger.severe(t.getMessage(), t);
    } else if (szLogLevel.equals(FATAL)) {
        m_logger.severe(t.getMessage(), t);
    } else {
      m_logger.warning(t.getMessage(), t);
    }
  }

/* ---- end imp of Logger -------------------------------------------------------------------- */

  public void setLogLevel(String szLogLevel) {
    // the level comes from the servlet context in setServletContext
  }

  public void setServletContext(ServletContext sc) {
    m_logManager = LogManager.getInstance();
    // Default level when the init parameter is missing or not an integer; a non-numeric value such
    // as "high" prints the exception, logs a note to the servlet context and keeps 3.
    int iLogLevel = 3;
    String szLogLevel = sc.getInitParameter("oracle.portal.log.LogLevel");
    try {
      if (szLogLevel != null)
        iLogLevel = Integer.parseInt(szLogLevel);
    }
    catch (NumberFormatException nfe) {
      nfe.printStackTrace();
      sc.log("NumberFormatException while initializing Logger. Defaulting LogLevel to 3");
    }
    m_logger = new ServletLogger(sc, iLogLevel);
    // The returned context string is bound to the current thread here and later passed to
    // LogManager.destroy.
    m_szCtx = LogManager.init(m_logger);
    LogManager.initCurrentThread(m_szCtx, null);
  }

  public void destroy() {
    LogManager.destroy(m_szCtx);
    m_szCtx = null;
    m_logManager = null;
  }
}
