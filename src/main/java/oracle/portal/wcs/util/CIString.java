package oracle.portal.wcs.util;

/**
 * Wrapper for case-insensitive string. Provides
 * 1) Case-Insensitive hashCode calculation method.
 * 2) uses equalsIgnoreCase instead of equals.
 * Loses case information.
 *
 * Extends java.lang.Object
 */

final class CIString {

  private String string = null;

  private int hash = 0;

  /**
   * Constructor.
   */
  public CIString(String string) {

    this.string = string;
    hash = calcHashCode(string);

  }

  /**
   * Returns the internal string.
   */
  public final String getString() {
    return(string);
  }

  /**
   * Returns an overriden hashCode.
   */
  public int hashCode() {
    return(hash);
  }

  /**
   * Calculates a caseless hash code.
   */
  private static final int calcHashCode(String str) {
    int hash = 0;
    char[] llc = lc;
    int len = str.length();
    for (int idx = 0; idx < len; idx++) {
      char ch = str.charAt(idx);
      // characters outside the lookup table are lowered directly
      hash = 31 * hash + (ch < llc.length ? llc[ch] : Character.toLowerCase(ch));
    }
    return(hash);
  }

  /**
   * Caseless equal.
   */
  public boolean equals(Object obj) {
    if (obj != null) {
      if (obj instanceof CIString) {
	return(string.equalsIgnoreCase(((CIString)obj).string));
      } else 
      if (obj instanceof String) {
	return(string.equalsIgnoreCase((String)obj));
      }
    }
    return(false);
  }

  /**
   * Returns the original string.
   */
  public String toString() {
    return(string);
  }

  private static final char lc[] = new char[0x100];

  static {
    for (char idx = 0; idx < lc.length; idx++) {
      lc[idx] = Character.toLowerCase(idx);
    }
  }

}
