/*
 * Keeps HTML attribute name/value pairs in a Hashtable and renders them as a string of the form `
 * name="value"`. That string is cached. Every call that adds or removes an attribute sets
 * m_updateString, and toString rebuilds the cached string only when that flag is set.
 */
package oracle.portal.wcs.common.html;

import java.util.Enumeration;
import java.util.Hashtable;

public class AttributeSet implements Cloneable
{
  private static final int AVERAGE_ATTRIBUTE_LENGTH = 8;
  protected Hashtable m_ht;
  private String m_stringValue = null;
  /**
   * Dirty flag that tells toString whether m_stringValue must be rebuilt.
   */
  private boolean m_updateString;
  
  public AttributeSet()
  {
    m_ht = new Hashtable();
    m_updateString = true;
  }
  
  public void addAttribute(Object key, Object value)
  {
    addAttribute(key, value, null);
  }
  
  public void addAttribute(Object key, Object value, String duplicateJoiner)
  {
    // If the key already exists and the joiner is non-empty, the values are joined; for example,
    // "a" then "b" with joiner " " gives "a b". Otherwise the new value replaces the old one.
    if (m_ht.containsKey(key) && null != duplicateJoiner
      && duplicateJoiner.length() > 0)
    {
      //join old and new values
      value = getAttribute(key) + duplicateJoiner + value;
    }
    m_ht.put(key, value);
    m_updateString = true;
  }
  
  public Object getAttribute(Object key)
  {
    return m_ht.get(key);
  }
  
  public int getAttributeCount()
  {
    return m_ht.size();
  }
  
  public Enumeration getAttributeNames()
  {
    return m_ht.keys();
  }
  
  public Object removeAttribute(Object key)
  {
    Object value = m_ht.remove(key);
    m_updateString = true;
    return value;
  }
  
  public boolean isDefined(Object key)
  {
    return m_ht.containsKey(key);
  }
  
  public void insert(Object key, Object value, int index)
  {
    // index is ignored
    addAttribute(key, value);
  }
  
  public boolean containsAttribute(Object key, Object value)
  {
    // A key that is not present yields false. The value argument must be non-null, because equals
    // is called on it.
    return value.equals(getAttribute(key));
  }
  
  /** Return the attributes as a String in the form of
   * [ <name1>="<value1>"][ <name2>="<value2>"]...
   * The result is cached until the attributes change. */
  public String toString()
  {
    if (!m_updateString && null != m_stringValue) { return m_stringValue; }
    StringBuilder sb = new StringBuilder(m_ht.size() * AVERAGE_ATTRIBUTE_LENGTH);
    for (Enumeration eNum = m_ht.keys(); eNum.hasMoreElements();)
    {
      // The cast means every key must be a String. The output follows Hashtable enumeration order,
      // not insertion order.
      String szName = (String) eNum.nextElement();
      String szValue = String.valueOf(m_ht.get(szName));
      sb.append(' ');
      sb.append(szName);
      // A blank value renders as a bare name, such as ` disabled`.
      if (szValue.trim().length() > 0)
      {
        sb.append('=');
        // Values that already contain a quote are appended as is
        if (szValue.indexOf( "\"") < 0)
        {
          sb.append('"');
          sb.append(szValue);
          sb.append('"');
        }
        else
        {
          sb.append(szValue);
        }
      }
    }
    m_stringValue = sb.toString();
    m_updateString = false;
    return m_stringValue;
  }
}
