/*
 * Stand-in for oracle.mds.exception.UnsupportedUpdateException of Oracle
 * Metadata Services: a document cannot be opened for update.
 */
package oracle.mds.exception;

public class UnsupportedUpdateException extends MDSException {

  public UnsupportedUpdateException(String szMessage) {
    super(szMessage);
  }
}
