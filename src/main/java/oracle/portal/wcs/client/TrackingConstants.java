package oracle.portal.wcs.client;

/**
 * Marker of the classes that track a clipping across requests through the
 * "_orawcs_" request parameters; they name the parameters as literals.
 */
public interface TrackingConstants
{
}
