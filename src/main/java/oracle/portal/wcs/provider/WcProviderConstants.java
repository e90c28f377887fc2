package oracle.portal.wcs.provider;

/**
 * Marker of the provider classes that use the provider's request parameters
 * and session keys; they name them as literals.
 */
public interface WcProviderConstants
{
}
