/*
 * Stand-in for oracle.mds.exception.MDSException, the base of the checked
 * exceptions of Oracle Metadata Services (MDS), which cannot be had here.
 */
package oracle.mds.exception;

public class MDSException extends Exception {

  public MDSException(String szMessage) {
    super(szMessage);
  }

  public MDSException(String szMessage, Throwable cause) {
    super(szMessage, cause);
  }
}
