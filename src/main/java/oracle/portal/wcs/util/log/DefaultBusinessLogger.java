package oracle.portal.wcs.util.log;

import oracle.portal.wcs.repository.BusinessLogEntry;

/** {@code DefaultBusinessLogger} simply dumps the log entries to
  *  the output stream.
  */
public class DefaultBusinessLogger extends BusinessLogger {
  protected void write(BusinessLogEntry entry) {
    System.out.println(entry);
  }
}
