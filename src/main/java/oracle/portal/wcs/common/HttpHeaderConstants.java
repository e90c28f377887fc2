package oracle.portal.wcs.common;

/**
 * The HttpHeaderConstants interface: names of the HTTP headers that Web
 * Clipping reads and writes.
 */
public interface HttpHeaderConstants {

public final static String HTTP_HEADER_AUTHENTICATE   = "WWW-Authenticate";
public final static String HTTP_HEADER_AUTHORIZATION  = "Authorization";
public final static String HTTP_HEADER_CONTENT_TYPE   = "Content-Type";
public final static String HTTP_HEADER_EXPIRES        = "Expires";

}
