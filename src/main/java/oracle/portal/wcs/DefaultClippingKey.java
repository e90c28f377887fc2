package oracle.portal.wcs;

/**
 * The DefaultClippingKey class: identifies a clipping by provider, portlet, portlet instance and user.
 */
public class DefaultClippingKey implements ClippingKey{

/** Magic string indicating that the ClippingKey is for a Generic Web Clipping portlet.
 */
public final static String GENERIC_WEB_CLIPPING_PORTLET_ID =  "1";

/** Magic string that indicates that the ClippingKey is in default. */
public final static String WCR_DEFAULT_USER = "-";

public final static String DEFAULT_PROVIDER_ID     = "default_provider_id";
public final static String DEFAULT_PORTLET_ID      = "-1";
public final static String DEFAULT_INSTANCE_NAME   = "default_instance_name";
public final static String DEFAULT_USER_ID         = "default_user_id";


/** The ClippingKey instance used to represent an empty state. */
private static DefaultClippingKey ms_default = new DefaultClippingKey();


/** The Portal-specific User ID. */
protected String m_szPortalUserId;

/** The Portlet ID. */
protected String m_szPortletId;

/** The Portlet Provider ID. */
protected String m_szProviderId;

/** The Portlet Instance name. */
protected String m_szPortletInstanceName;


/**
 * Private constructor so the default clipping key cannot be created from outside methods.
 */
private DefaultClippingKey() {
    this(DEFAULT_PROVIDER_ID,
         DEFAULT_PORTLET_ID,
         DEFAULT_INSTANCE_NAME,
         DEFAULT_USER_ID);
}

/**
 * Returns the static instance of the default ID.
 * @return the static instance of the default ID.
 */
public static ClippingKey getDefault() {
    return ms_default;
}

protected transient int m_iHashCode = 0;

// Constructors ==============================================================

/**
 * Creates a DefaultClippingKey to address a ClippingKey of 'iClipId'.  This calls
 * the main constructor with dummy values for the identifying string members.
 * @param iClipId The ClipId to support.
 */
public DefaultClippingKey(int             iClipId
                    ) {

	this(DEFAULT_PROVIDER_ID,
            iClipId,
            DEFAULT_INSTANCE_NAME,
            DEFAULT_USER_ID);
}

/**
 * The main instance specific constructor.
 * @param szProviderId        The provider ID which can be used.
 * @param szPortletId         The Portlet Id to support.
 * @param szPortletInstName   The name of the Portlet instance that holds the clipping.
 * @param szPortalUserId      The Portal user of the clipping.
 */
public DefaultClippingKey(
	String szProviderId,
	String szPortletId,
	String szPortletInstName,
	String szPortalUserId ) {

	m_szPortalUserId       = szPortalUserId;
	m_szPortletId          = szPortletId;
	m_szPortletInstanceName= szPortletInstName;
	m_szProviderId         = szProviderId;
}

/**
 * The instance specific constructor.
 * @param szProviderId        The provider ID which can be used.
 * @param iPortletId         The Portlet Id to support.
 * @param szPortletInstName   The name of the Portlet instance that holds the clipping.
 * @param szPortalUserId      The Portal user of the clipping.
 */
public DefaultClippingKey(
	String szProviderId,
	int    iPortletId,
	String szPortletInstName,
	String szPortalUserId ) {

	this(szProviderId,
		 String.valueOf(iPortletId),
		 szPortletInstName,
		 szPortalUserId);
}


/**
 * Creates a DefaultClippingKey to address the set of clippings that can be used in edit mode,
 * by the default user.
 * @param szProviderId        The provider ID which can be used.
 * @param iPortletId         The Portlet Id to support.
 * @param szPortletInstName   The name of the Portlet instance that holds the clipping.
 */
public DefaultClippingKey(
		String szProviderId, int    iPortletId, String szPortletInstName) {
	this(szProviderId, iPortletId, szPortletInstName, WCR_DEFAULT_USER);
}

/**
 * Creates a DefaultClippingKey to address the set of clippings that can be used in edit mode,
 * by the default user.
 * @param szProviderId        The provider ID which can be used.
 * @param szPortletId         The Portlet Id to support.
 * @param szPortletInstName   The name of the Portlet instance that holds the clipping.
 */
public DefaultClippingKey(
		String szProviderId, String szPortletId, String szPortletInstName) {
	this(szProviderId, szPortletId, szPortletInstName, WCR_DEFAULT_USER);
}


// Public Methods =============================================================

    /**
     * Accessor method on the Portal-specific User ID
     * @return The Portal-specific User ID.
     */
    public String getPortalUserId() {
    	return m_szPortalUserId;
    }

    /**
     * Accessor method on the portlet ID.
     * @return The portlet ID.
     */
    public String getPortletId() {
    	return m_szPortletId;
    }


    /**
     * Accessor method on the portlet instance name.
     * @return The portlet instance name.
     */
    public String getPortletInstanceName() {
    	return m_szPortletInstanceName;
    }

    /**
     * Accessor method on the provider ID.
     * @return The provider ID.
     */
    public String getProviderId() {
    	return m_szProviderId;
    }

    /**
     * Returns True if the Id addresses edit mode.  The identifier '-' in
     * the portal user ID is used to indicate edit mode.
     */
    public boolean isEditDefault() {
    	return WCR_DEFAULT_USER.equals(getPortalUserId());
    }

    public String toString() {
        return new StringBuffer(getProviderId()).
            append(":").append(getPortletId()).
            append(":").append(getPortletInstanceName()).
            append(":").append(getPortalUserId()).toString();
    }


// Overridden Java Object methods ============================================


    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof DefaultClippingKey))
            return false;

        DefaultClippingKey id = null;

        // Only keys of exactly the same class are equal.
	if (!o.getClass().equals(getClass()))
	    return false;

	id = (DefaultClippingKey)o;

	return compareToKey(id);
    }


    /**
     * Compares the identifying fields of the given key with those of this key.
     *
     * @param id The key to be compared.
     * @return True iff all identifying fields of the key equal those of this key.
     */
    protected final boolean compareToKey(ClippingKey id) {
    	return (getProviderId().equals(id.getProviderId()) &&
            getPortletId().equals(id.getPortletId()) &&
            getPortletInstanceName().equals(id.getPortletInstanceName()) &&
            getPortalUserId().equals(id.getPortalUserId()));
    }


    /**
     * Returns an int representing the hashvalue of this identifier.  The value
     * is computed once and cached.
     *
     * @return an int representing the hashvalue of this bitset of keys
     */
    public int hashCode() {
        if (m_iHashCode == 0) {
        	m_iHashCode = calcHashCode();
        }

        return m_iHashCode;
    }


    /**
     * Calculates an int representing the hashvalue of this identifier from
     * all identifying fields.
     *
     * @return an int representing the hashvalue of this bitset of keys
     */
    protected int calcHashCode() {

        int result = 17;

    	result = 37 * result + getProviderId().hashCode();
    	result = 37 * result + getPortletId().hashCode();
    	result = 37 * result + getPortletInstanceName().hashCode();
    	result = 37 * result + getPortalUserId().hashCode();

    	return result;
    }

    public static boolean isPortletGeneric(ClippingKey ck) {
    	return GENERIC_WEB_CLIPPING_PORTLET_ID.equals(ck.getPortletId());
    }
}
