package oracle.portal.wcs.model;

/**
 * Relations of the url requested from the Studio to the node of the url model
 * it is sent with (request parameter <code>_orawcs_nodeIdType</code>).
 */
public interface UrlNodeConstants
{
  /** The url is the content of a known frame node. */
  public static final int NODE_RELATION_FRAME    = 1;

  /** The url follows the node (link, form, refresh). */
  public static final int NODE_RELATION_NEXT     = 2;

  /** The url is the content of a new frame of the node. */
  public static final int NODE_RELATION_CHILD    = 3;

  /** The url is a script resource of the node. */
  public static final int NODE_RELATION_RESOURCE = 4;
}
