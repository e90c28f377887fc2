package oracle.portal.wcs.util;

import java.util.Hashtable;

/**
 * A Hashtable whose String keys are compared without regard to case.
 * Keys are kept as {@link CIString}.
 */
public class CIHashtable extends Hashtable {

  public CIHashtable() {
    super();
  }

  public synchronized Object put(Object key, Object value) {
    return super.put(wrap(key), value);
  }

  public synchronized Object get(Object key) {
    return super.get(wrap(key));
  }

  public synchronized boolean containsKey(Object key) {
    return super.containsKey(wrap(key));
  }

  public synchronized Object remove(Object key) {
    return super.remove(wrap(key));
  }

  private static Object wrap(Object key) {
    return (key instanceof String) ? new CIString((String) key) : key;
  }
}
