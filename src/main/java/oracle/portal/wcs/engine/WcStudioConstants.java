package oracle.portal.wcs.engine;

/**
 * Marker of the handlers that serve the Studio's render modes.
 */
public interface WcStudioConstants
{
}
