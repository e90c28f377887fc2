package oracle.portal.wcs.session;

/**
 * Names of the attributes kept in a session context.
 */
public interface SessionConstants
{
  /** The transport session context (cookies, authorizations). */
  public static final String SESSION_TRANSPORT_CONTEXT  = "SESSION_TRANSPORT_CONTEXT";

  /** The url model of the pages browsed in the Studio. */
  public static final String SESSION_URL_MODEL          = "SESSION_URL_MODEL";

  /** The data handed on from the portal to the Studio. */
  public static final String SESSION_BRIDGE_DATA_OBJECT = "SESSION_BRIDGE_DATA_OBJECT";

  /** The cookies of the remote sites kept for the Studio. */
  public static final String SESSION_STUDIO_COOKIES     = "SESSION_STUDIO_COOKIES";

  /** The clipping definition being made. */
  public static final String SESSION_CLIPPING_DEF       = "SESSION_CLIPPING_DEF";

  /** The depth of the sections offered in the Studio. */
  public static final String SESSION_SECTION_DEPTH      = "SESSION_SECTION_DEPTH";

  /** The section chosen in the Studio. */
  public static final String SESSION_CANDIDATE_ID       = "SESSION_CANDIDATE_ID";

  /** The node of the page of the section chosen in the Studio. */
  public static final String SESSION_CANDIDATE_NODE_ID  = "SESSION_CANDIDATE_NODE_ID";
}
