package oracle.webclipping.server;

/**
 * Marker of the request handlers that hand their results to the views in
 * "REQ_ATTR_" request attributes; they name the attributes as literals.
 */
public interface RequestAttributeNames
{
}
