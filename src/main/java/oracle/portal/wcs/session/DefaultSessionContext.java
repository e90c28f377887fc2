package oracle.portal.wcs.session;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.portal.wcs.ClippingKey;

/**
 * Default implementation of the Session context.
 *
 */
public class DefaultSessionContext
implements SessionContext, SessionConstants {

	/**
	 * Attributes hash table.
	 */
	protected Hashtable m_htAttrs;

	/**
	 * Associated clipping separation key.
	 */
	protected ClippingKey m_key;

	/**
	 * Initializes new default session context, having a specific clipping
	 * separation key.
	 *
	 * @param key
	 *            clipping separation key.
	 */
	protected DefaultSessionContext(ClippingKey key) {
		this(key, null);
	}

	/**
	 * Initializes new default session context, having a specific clipping
	 * separation key and a transport session context.
	 *
	 * @param key
	 *            clipping separation key.
	 * @param tsc
	 *            is the transport session context that is kept inside the
	 *            session context
	 */
	public DefaultSessionContext(ClippingKey key, TransportSessionContext tsc) {
		m_key = key;
		m_htAttrs = new Hashtable();
		setAttribute("SESSION_TRANSPORT_CONTEXT", tsc);
	}

	/**
	 * Flush the current content of the Session Context. Also clear content of
	 * the current transport session context.
	 */
	public void clear() {
		TransportSessionContext tsc = getTransportSessionContext();
		if (tsc != null)
			tsc.closeTransportSession();
		m_htAttrs.clear();
	}

	/**
	 * Retrieve an attribute, if exists.
	 */
	public Object getAttribute(String szName) {
		return (szName != null) ? m_htAttrs.get(szName) : null;
	}

	/**
	 * Enumerate all attribute names.
	 */
	public Enumeration getAttributeNames() {
		return m_htAttrs.keys();
	}

	/**
	 * Remove a specific attribute, if exist.
	 */
	public void removeAttribute(String szName) {
		if (szName != null)
			m_htAttrs.remove(szName);
	}

	/**
	 * Set a new attribute. Null names and values are ignored; the object
	 * needs to implement Serializable.
	 */
	public void setAttribute(String szName, Object oValue) {
		if (szName != null && oValue != null) {
			if (!(oValue instanceof Serializable)) {
				throw new IllegalArgumentException(szName
						+ ": Object put in session does not implemented "
						+ "java.io.Serializable");
			}
			m_htAttrs.put(szName, oValue);
		}
	}

	/**
	 * Retrieve the current clipping separation key.
	 */
	public ClippingKey getClippingKey() {
		return (m_key);
	}

	/**
	 * Retrieve transport session context that is kept in the session context
	 * thru attributes.
	 */
	public TransportSessionContext getTransportSessionContext() {
		return (TransportSessionContext) getAttribute("SESSION_TRANSPORT_CONTEXT");
	}

	/**
	 * Return the session content as a string.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(100);

		return (sb.append("Key=").append(m_key).append(" and ht=").append(
				m_htAttrs).toString());
	}
}
