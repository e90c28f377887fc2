package oracle.portal.wcs.common;

/**
 * Marker of the classes that read the Studio client's properties.
 */
public interface ClientPropertiesConstants {
}
