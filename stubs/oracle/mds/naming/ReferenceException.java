/*
 * Stand-in for oracle.mds.naming.ReferenceException of Oracle Metadata
 * Services: a reference names no document.
 */
package oracle.mds.naming;

import oracle.mds.exception.MDSException;

public class ReferenceException extends MDSException {

  public ReferenceException(String szMessage) {
    super(szMessage);
  }
}
