package oracle.portal.wcs.client;

/**
 * Marker of the classes that write messages of the bundle
 * oracle.portal.wcs.client.ClientMessages (see ClientMessagesUtil); they name
 * the message keys as literals.
 */
public interface ClientMessagesConstants
{
}
