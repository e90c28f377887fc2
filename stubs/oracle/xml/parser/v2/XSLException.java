/*
 * Stand-in for oracle.xml.parser.v2.XSLException, raised by Oracle's XML
 * parser for a bad XPath or stylesheet; here it carries the javax.xml error.
 */
package oracle.xml.parser.v2;

public class XSLException extends Exception {

  public XSLException(Throwable cause) {
    super(cause.getMessage(), cause);
  }
}
