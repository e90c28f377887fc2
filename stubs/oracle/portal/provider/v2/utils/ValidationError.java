/*
 * Stand-in for oracle.portal.provider.v2.utils.ValidationError of the Oracle
 * Portal Developer Kit (PDK), which cannot be had here: the problems found
 * when a provider's definition is checked.
 */
package oracle.portal.provider.v2.utils;

import java.util.Vector;

public class ValidationError {

  private final Vector m_vctErrors = new Vector();

  public ValidationError() {
  }

  public void addError(String szError) {
    m_vctErrors.addElement(szError);
  }

  /** @return the problems found, as Strings */
  public Vector getErrors() {
    return m_vctErrors;
  }
}
