/*
 * Keeps a Hashtable whose keys() and elements() enumerate entries in the order their keys were
 * first put, rather than in hash order. A Vector of keys sits beside the table. put appends a key
 * only when it is not listed yet, so putting an existing key again keeps its old position. remove
 * and clear drop keys from both structures. elements() walks the ordered keys and looks up each
 * value, and the copy constructors insert through put so that their order is recorded too.
 */
package oracle.portal.wcs.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class OrderedHashtable extends Hashtable
{
    /**
     * Ordered key list; put adds a key only when it is absent, so each key appears once.
     */
    protected Vector m_vctOrder = new Vector();
    
    public OrderedHashtable() {
        super();
    }
    
    public OrderedHashtable(Map m) {
        // filled once the order vector exists; super(m) would fill it before
        this(m.size());
        putAll(m);
    }
    
    public OrderedHashtable(int iSize) {
        super(iSize);
    }
    
    public OrderedHashtable(Hashtable ht) {
        this(ht.size());
        Object key = null;
        // Copies in the source table's keys() order, so a plain Hashtable source gives hash order
        // and an OrderedHashtable source keeps its order.
        for (Enumeration eNum = ht.keys(); eNum.hasMoreElements();) {
            key = eNum.nextElement();
            put(key, ht.get(key));
        }
    }
    
    public synchronized Enumeration keys() {
        return(m_vctOrder.elements());
    }
    
    public synchronized Enumeration elements() {        
        Vector vctElements = new Vector();
        Object key = null;
        for (Enumeration eNum = keys(); eNum.hasMoreElements();) {
            key = eNum.nextElement();
            vctElements.add(get(key));
        }
        return(vctElements.elements());
    }
    
    public synchronized Object put(Object key, Object value) {
        Object obj = super.put(key, value);
        // put may run from the superclass constructor before the field is initialized
        if (m_vctOrder == null) {
            m_vctOrder = new Vector();
        }
        
        // contains is a linear scan, so each put costs time proportional to the number of keys.
        if (!m_vctOrder.contains(key)) {
            m_vctOrder.add(key);
        }
        return obj;
    }
    
    public synchronized Object remove(Object key) {
        Object obj = super.remove(key);
        m_vctOrder.remove(key);
        return obj;
    }
    
    public synchronized void clear() {
        super.clear();
        m_vctOrder.clear();
    }
}
