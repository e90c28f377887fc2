package oracle.portal.wcs.provider;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.DefaultClippingKey;

/**
 * A class which adopts a consistent naming convention
 * on top of the DefaultClippingKey class.
 */
public class WcPortletDefinitionClippingKey extends DefaultClippingKey {
    /**
     * The provider id, instance name and user slots all get these fixed values, so keys built by
     * this class differ only in their portlet id.
     */
    private static final String WCR_PROVIDER_BUILDER_USER = "+";
    private static final String WCR_PROVIDER_BUILDER_INSTANCE_NAME = "+";
    private static final String WCR_PROVIDER_BUILDER_PROVIDER_ID = "+";

    private static final String WCR_PROVIDER_BUILDER_PORTLET_ID = "-1";

    /**
     * A single shared key is created once when the class loads, and getDefaultKey returns this
     * same instance on every call.
     */
    private static ClippingKey ms_default =
        new WcPortletDefinitionClippingKey();

    /**
     * The private constructor is used only for the shared default, which carries the portlet id
     * "-1".
     */
    private WcPortletDefinitionClippingKey() {
        super(WCR_PROVIDER_BUILDER_PROVIDER_ID,
              WCR_PROVIDER_BUILDER_PORTLET_ID,
              WCR_PROVIDER_BUILDER_INSTANCE_NAME,
              WCR_PROVIDER_BUILDER_USER);
    }

    public static ClippingKey getDefaultKey() {return ms_default;}

    public WcPortletDefinitionClippingKey(String szPortletId) {
        super(WCR_PROVIDER_BUILDER_PROVIDER_ID,
              szPortletId,
              WCR_PROVIDER_BUILDER_INSTANCE_NAME,
              WCR_PROVIDER_BUILDER_USER);
    }
    public WcPortletDefinitionClippingKey(int iPortletId) {
        super(WCR_PROVIDER_BUILDER_PROVIDER_ID,
              iPortletId,
              WCR_PROVIDER_BUILDER_INSTANCE_NAME,
              WCR_PROVIDER_BUILDER_USER);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WcPortletDefinitionClippingKey)) return false;
        // The exact class check means an instance of a subclass is never equal to this class.
        if (!o.getClass().equals(this.getClass())) return false;

        WcPortletDefinitionClippingKey ck =
            (WcPortletDefinitionClippingKey) o;

        // Only the portlet id is compared, and a null id makes any two distinct instances unequal.
        return (getPortletId() != null && getPortletId().equals(ck.getPortletId()));
    }

    public int hashCode() {
        // Only the portlet id is hashed, in line with equals.
        return getPortletId().hashCode();
    }

    /**
     * Always returns false.
     */
    public boolean isEditDefault() {
        return false;
    }
}
