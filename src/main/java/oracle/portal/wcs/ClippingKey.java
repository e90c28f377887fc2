package oracle.portal.wcs;

import java.io.Serializable;

/**
 * The ClippingKey interface: identifies a clipping by provider, portlet,
 * portlet instance and portal user.  Keys are kept in the HTTP session, so
 * they are Serializable.
 */
public interface ClippingKey extends Serializable {

    /** @return The Portlet Provider ID. */
    public String getProviderId();

    /** @return The Portlet ID. */
    public String getPortletId();

    /** @return The Portlet Instance name. */
    public String getPortletInstanceName();

    /** @return The Portal-specific User ID. */
    public String getPortalUserId();

    /** @return True if the key addresses the edit defaults of the clipping. */
    public boolean isEditDefault();
}
