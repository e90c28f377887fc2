/*
 * Keeps an unordered set of HTML tag attributes as key/value pairs and renders them as text of
 * space-prefixed name="value" pairs. Any add or remove sets a dirty flag, so toString rebuilds its
 * cached text only after a change. An optional joiner string lets a repeated key get the old and
 * new values joined instead of the new value replacing the old.
 */
package oracle.portal.wcs.common.html;

import java.util.Enumeration;
import java.util.Hashtable;

public class AttributeSet
         implements Cloneable
{        
    /**
     * A Hashtable, so putting a null key or value throws NullPointerException; keys must also be
     * Strings for toString to work.
     */
    protected Hashtable m_ht;
    
    /**
     * Used only to size the StringBuilder in toString, e.g. three attributes start with a capacity
     * of 24.
     */
    private static final int AVERAGE_ATTRIBUTE_LENGTH = 8;
    
    private String m_stringValue = null;
    
    /**
     * True when m_ht has changed since m_stringValue was last built.
     */
    private boolean m_updateString;
    
    public AttributeSet()
    {
        m_ht = new Hashtable();
        m_updateString = true;
    }
    
    public void addAttribute( Object key, Object value)
    {
        addAttribute( key, value, null);
    }
    
    public void addAttribute( Object key, Object value, String duplicateJoiner)
    {
        // if the duplicateJoiner is defined, we need to append the two attributes...
        if ((m_ht.containsKey(key)) &&
            (duplicateJoiner != null) &&
            (duplicateJoiner.length() > 0))
        {
            // Only applies when the key already exists and the joiner is non-empty, e.g. existing
            // "a", joiner ";", new "b" stores "a;b".
            value = new StringBuilder(String.valueOf(getAttribute(key))).append(duplicateJoiner).append(value).toString();            
        }
                
        m_ht.put( key, value);
        m_updateString = true;
    } 
    
    public Object getAttribute( Object key)
    {
        return m_ht.get(key);
    }
    
    public int getAttributeCount() { return m_ht.size(); }
    
    public Enumeration getAttributeNames() { return m_ht.keys();}
    
    public Object removeAttribute( Object key)
    {
        Object obj = m_ht.remove(key);
        m_updateString = true;
        return obj;
    }
    
    public boolean isDefined( Object key)
    {
        return m_ht.containsKey(key);
    }
    
    /**
    * for this is a not ordered set, we can only add
    */
    public void insert( Object key, Object value, int index)
    {
        addAttribute( key, value);
    }
    
    public boolean containsAttribute( Object key, Object value)
    {
        // A missing key gives false, but a null value throws NullPointerException.
        return value.equals(getAttribute(key));
    }
        
    public String toString()
    {
        if (m_updateString || (m_stringValue == null))
        {
            StringBuilder sb = new StringBuilder( m_ht.size()*AVERAGE_ATTRIBUTE_LENGTH);
            // Hashtable enumeration order is not insertion order, so attribute order in the output
            // can differ from the order they were added.
            for ( Enumeration eNum = m_ht.keys(); eNum.hasMoreElements();)
            {
                // A non-String key makes this cast throw ClassCastException.
                String szName = (String)eNum.nextElement();
                String szValue = String.valueOf(m_ht.get(szName));
                sb.append(' ');
                sb.append(szName);
                // A blank value renders the bare name, e.g. " checked".
                if (szValue.trim().length() > 0)
                {
                    sb.append('=');
                    // A value that already contains a double quote is appended as it stands,
                    // without added quotes.
                    if ( szValue.indexOf("\"") < 0)
                    {
                        sb.append('"').append(szValue).append('"');
                    }
                    else
                        sb.append(szValue);
                }
            }
            m_stringValue = sb.toString();
            m_updateString = false;
        }
        return m_stringValue;
    }  
}
