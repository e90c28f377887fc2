/*
 * Stand-in for oracle.mds.core.MetadataNotFoundException of Oracle Metadata
 * Services: no document is stored under the name asked for.
 */
package oracle.mds.core;

import oracle.mds.exception.MDSException;

public class MetadataNotFoundException extends MDSException {

  public MetadataNotFoundException(String szMessage) {
    super(szMessage);
  }
}
