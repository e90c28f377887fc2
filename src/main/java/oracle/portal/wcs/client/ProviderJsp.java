package oracle.portal.wcs.client;

/**
 * Base of the helper classes of the provider's JSP pages (show and edit).
 */
public abstract class ProviderJsp extends BaseJsp {

    /**
     * Protected constructor to prevent external instantiation of object.
     */
    protected ProviderJsp( ) {
    }
}
