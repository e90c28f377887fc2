package oracle.portal.wcs.util.log;

import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.repository.BusinessLogEntry;

/** {@code BusinessLogger} records a {@link BusinessLogEntry} for each render.
  * The class of the instance is named by the application property
  * {@code wcs.business.logger.class}; {@link DefaultBusinessLogger} by default.
  */
public abstract class BusinessLogger {

/* ---- members ------------------------------------------------------------------------------ */
  private static BusinessLogger ms_instance = null;
/* ---- end members -------------------------------------------------------------------------- */

/* ---- methods ------------------------------------------------------------------------------ */
  public static synchronized BusinessLogger getInstance() {
    if (ms_instance == null) {
      String szClass = ApplicationContext.getInstance().getProperty("wcs.business.logger.class");
      if (szClass != null) {
        try {
          ClassLoader cl = Thread.currentThread().getContextClassLoader();
          ms_instance = (BusinessLogger) Class.forName(szClass, true, cl)
                                              .getDeclaredConstructor().newInstance();
        }
        catch (Exception ex) {
          Logger.instance.log(ex);
        }
      }
      if (ms_instance == null)
        ms_instance = new DefaultBusinessLogger();
    }
    return ms_instance;
  }

  public void log(BusinessLogEntry entry) {
    if (entry != null) write(entry);
  }
/* ---- end methods -------------------------------------------------------------------------- */

/* ---- abstract methods --------------------------------------------------------------------- */
  protected abstract void write(BusinessLogEntry entry);
/* ---- end abstract methods ----------------------------------------------------------------- */
}
