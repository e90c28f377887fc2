package oracle.portal.wcs.repository.mds.cust;

/**
 * The customization context of the MDS repository.  The customizations of a
 * clipping are kept as documents of their own (see WcMDSUtils), so the
 * context carries nothing.
 */
public class CustomizationContext
{
}
