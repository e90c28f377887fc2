package oracle.portal.wcs.session;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.DefaultClippingKey;

/**
 * An implementation of the clipping separation key. Once created, the underlying
 * attributes specific to this key cannot be changed.
 *
 */
public class DefaultStudioClippingKey
extends DefaultClippingKey
implements StudioClippingKey{
	/**
	 * Attribute holding the session identifier.
	 */
	protected String m_szSessionId;

	/**
	 * Constructs new default clipping separation key, using the passed
	 * arguments.
	 *
	 * @param szProviderId
	 *            provider identifier.
	 * @param szPortletId
	 *            portlet identifier.
	 * @param szPortletInstName
	 *            portlet instance name.
	 * @param szPortalUserId
	 *            portal user identifier.
	 * @param szSessionId
	 * 			    session identifier
	 */
	public DefaultStudioClippingKey(String szProviderId, String szPortletId,
			String szPortletInstName, String szPortalUserId,
			String szSessionId) {
		super(szProviderId, szPortletId, szPortletInstName, szPortalUserId);
		m_szSessionId = szSessionId;

	}

	/**
	 * Constructs new default clipping separation key, using the passed
	 * arguments.
	 *
	 * @param szProviderId
	 *            provider identifier.
	 * @param iPortletId
	 *            portlet identifier.
	 * @param szPortletInstName
	 *            portlet instance name.
	 * @param szPortalUserId
	 *            portal user identifier.
	 * @param szSessionId
	 * 			    session identifier
	 */
	public DefaultStudioClippingKey(String szProviderId, int iPortletId,
			String szPortletInstName, String szPortalUserId,
			String szSessionId) {
		super(szProviderId, iPortletId, szPortletInstName, szPortalUserId);
		m_szSessionId = szSessionId;
	}

	public DefaultStudioClippingKey(ClippingKey key, String szSessionId) {
		super(key.getProviderId(), key.getPortletId(), key
				.getPortletInstanceName(), key.getPortalUserId());
		m_szSessionId = szSessionId;
	}

    public String getSessionId() {
        return m_szSessionId;
    }

	/**
	 * Determine equality with a passed instance.
	 */
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof DefaultStudioClippingKey))
			return false;
		if (!o.getClass().equals(getClass()))
			return false;

		DefaultStudioClippingKey key = (DefaultStudioClippingKey)o;

		return getSessionId().equals(key.getSessionId()) &&
			   this.compareToKey(key);
	}

	/**
	 * Calculates the hashcode for this object.
	 */
	protected int calcHashCode() {
		int result = 17;
		result = 37*result + getSessionId().hashCode();
		result = 37*result + getProviderId().hashCode();
		result = 37*result + getPortletId().hashCode();
		result = 37*result + getPortletInstanceName().hashCode();
		result = 37*result + getPortalUserId().hashCode();
		return result;
	}
}
