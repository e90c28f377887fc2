/*
 * Stand-in for oracle.portal.utils.xml.v2.NodeHandlerException of Oracle
 * Portal, which cannot be had here: an element of provider.xml could not be
 * handled.
 */
package oracle.portal.utils.xml.v2;

public class NodeHandlerException extends Exception {

  public NodeHandlerException(String szMsg, Throwable t) {
    super(szMsg, t);
  }
}
