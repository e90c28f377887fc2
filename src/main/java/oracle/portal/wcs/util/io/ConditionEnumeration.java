package oracle.portal.wcs.util.io;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An Enumeration over the elements of a parent Enumeration that meet a
 * condition, given by the subclass.
 */
public abstract class ConditionEnumeration implements Enumeration {

  private Enumeration m_parent;
  private Object m_oNext;
  private boolean m_bHasNext;

  protected ConditionEnumeration(Enumeration parent) {
    m_parent = parent;
  }

  /**
   * @return true if the element is to be returned by this Enumeration.
   */
  protected abstract boolean isConditionMet(Object o);

  public boolean hasMoreElements() {
    while (!m_bHasNext && m_parent.hasMoreElements()) {
      Object o = m_parent.nextElement();
      if (isConditionMet(o)) {
        m_oNext = o;
        m_bHasNext = true;
      }
    }
    return m_bHasNext;
  }

  public Object nextElement() {
    if (!hasMoreElements()) throw new NoSuchElementException();
    m_bHasNext = false;
    Object o = m_oNext;
    m_oNext = null;
    return o;
  }
}
