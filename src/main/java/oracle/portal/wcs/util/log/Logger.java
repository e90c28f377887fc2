package oracle.portal.wcs.util.log;

import java.util.Locale;
import java.util.ResourceBundle;

/** {@code Logger} should be used to log traces, warning and errors.
  */
public abstract class Logger {
  /*
   * FATAL - if the situation is so bad that it may abort processing of the
   * requested resource
   *
   * ERROR - if this event represents an error that could cause Portal to
   * be unstable or unusable
   * WARNING - if this event represents an inconsistant situation,
   * but a fatal error has not occurred
   * INFO - general information should be INFO or finer level
   * TRACE - performance trace information should be TRACE or finer level
   * DEBUG - debug trace information should be DEBUG or finer level
   */
  public static final String FATAL = "FATAL";
  public static final String ERROR = "ERROR";
  public static final String WARNING = "WARNING";
  public static final String INFO = "INFO";
  public static final String TRACE = "TRACE";
  public static final String DEBUG = "DEBUG";


/* ---- constants ---------------------------------------------------------------------------- */

  /**
   * Wc warning message resource bundle name
   */
  private static final String WCWARNING_RESOURCE_BUNDLE_BASE_NAME =
      "oracle.portal.wcs.exmsgs.WcWarningMessages";

  /**
   * Prefix for logged throwables
   */
  private static final String LOG_THROWABLE_PREFIX = "An exception has occurred with the following type and message, set the log level to DEBUG to see the full stack trace: ";
/* ---- end constants ------------------------------------------------------------------------ */

/* ---- members ------------------------------------------------------------------------------ */
  public static Logger instance = null;
/* ---- end members -------------------------------------------------------------------------- */

/* ---- methods ------------------------------------------------------------------------------ */
  public final static void setClass(String szClass) {
    // The thread's context loader lets a class on the caller's own class path be named. The class
    // needs a public no-arg constructor, and forName runs its static initializers.
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    try {
      // On failure the stack trace is printed and instance keeps its former value, which is null
      // if it was never set.
      instance = (Logger) Class.forName(szClass, true, cl).newInstance();
    }
    catch (Exception ex) {
      // In case the Logger classes are not on path, or parameter cant be instantiated bacause of constructor issues may lead to exception
      ex.printStackTrace();
    }
  }

  public void warn(String szWarningConstant){
    ResourceBundle rb = ResourceBundle.getBundle(WCWARNING_RESOURCE_BUNDLE_BASE_NAME,
                                                 Locale.getDefault());
    // Logs through the shared instance rather than this object, so setClass must have succeeded
    // first. A missing bundle or key throws MissingResourceException.
    Logger.instance.log(WARNING, rb.getString(szWarningConstant));
  }
/* ---- end methods -------------------------------------------------------------------------- */

/* ---- abstract methods --------------------------------------------------------------------- */
  public abstract void log(String szLogLevel, String szMsg);
  public abstract void log(String szLogLevel, Throwable t);
/* ---- end abstract methods ----------------------------------------------------------------- */

/* ---- methods ------------------------------------------------------------------------------ */
  public void log(String szMsg) {
    // Messages without a level are logged at DEBUG.
    log(DEBUG, szMsg);
  }

  public void log(Throwable t) {
    // A null throwable logs nothing.
    if (t == null) return;
    // Wrapping throwable with Logger.log to log generic WARNING
    // Complete throwable stack trace would be logged by setlevel to DEBUG
    log(WARNING, LOG_THROWABLE_PREFIX + t.getClass().getName() + " "
        + (t.getMessage() == null ? "" : t.getMessage()));

    // The one-line summary goes at WARNING and the full throwable at DEBUG, as the prefix text
    // tells the reader.
    log(DEBUG, t);
  }

  public abstract void setLogLevel(String szLogLevel);
/* ---- end methods -------------------------------------------------------------------------- */

  public abstract void destroy();
}
