package oracle.portal.wcs.request;

/**
 * Interfaces that exposes generic request context attributes.
 *
 */
public interface RequestConstants
{
  /**
   * Attribute's name that holds the Integer instance denoting what kind of
   * presentation is needed to be generated, whether Java or Javascript.
   */
  public static final String REQUEST_RENDER_MODE = "REQUEST_RENDER_MODE";

  /**
   * Attribute's name that holds the request token factory instance.
   */
  public static final String REQUEST_TOKEN_FACTORY = "REQUEST_TOKEN_FACTORY";

  /**
   * Attribute's name that holds the request token stuck instance.
   */
  public static final String REQUEST_TOKEN_STACK = "REQUEST_TOKEN_STACK";

  /**
   * Attribute's name that holds the unique token couonter.
   */
  public static final String REQUEST_TOKEN_COUNTER = "REQUEST_TOKEN_COUNTER";

  /**
   * Attribute's name that holds the request leaf token that was popped last out
   * of the stack.
   */
  public static final String REQUEST_TOKEN_STACK_LASTPOP = "REQUEST_TOKEN_STACK_LASTPOP";

  /**
   * Attribute's name that holds the request leaf token that was pushed last
   * into the stack.
   */
  public static final String REQUEST_TOKEN_STACK_LASTPUSH = "REQUEST_TOKEN_STACK_LASTPUSH";

  /**
   * Attribute's name that holds the clipping unique identifier.
   */
  public static final String REQUEST_CLIP_ID = "REQUEST_CLIP_ID";

  /**
   * Attribute's name that holds the clipping unique path.
   */
  public static final String REQUEST_CLIP_PATH = "REQUEST_CLIP_PATH";

  /**
   * Attribute's name that holds the clipping unique signature.
   */
  public static final String REQUEST_CLIP_SIGNATURE = "REQUEST_CLIP_SIGNATURE";

  /**
   * Attribute's name that holds the Double comparison tolerance.
   */
  public static final String REQUEST_CLIP_CHECK_TOLERANCE = "REQUEST_CLIP_CHECK_TOLERANCE";

  /**
   * Attribute's name that holds the Double matching percentage.
   */
  public static final String REQUEST_CLIP_MATCHED_PERCENTAGE = "REQUEST_CLIP_MATCHED_PERCENTAGE";

  /**
   * Attribute's name that holds request found clipping instance.
   */
  public static final String REQUEST_CLIP_FOUND = "REQUEST_CLIP_FOUND";

  /**
   * Attribute denoting if the current clip was found after fuzzy
   * path matching, in which cased, later on we may enable it's caching.
   */
  public static final String REQUEST_FUZZY_MATCHED  = "REQUEST_FUZZY_MATCHED";

  /**
   * Attribute's name used to store the path of a fuzzy matching clip.
   */
  public static final String REQUEST_FUZZY_MATCHED_PATH = "REQUEST_FUZZY_MATCHED_PATH";

  /**
   * Attribute's name used to store the signature of a fuzzy matching clip.
   */
  public static final String REQUEST_FUZZY_MATCHED_SIGNATURE = "REQUEST_FUZZY_MATCHED_SIGNATURE";

  /**
   * Attribute's name used to store the matching percentage of a fuzzy matching clip.
   */
  public static final String REQUEST_FUZZY_MATCHED_PERCENTAGE = "REQUEST_FUZZY_MATCHED_PERCENTAGE";

  /**
   * Html action listener instance attribute's name.
   */
  public static final String REQUEST_HTML_ACTION_LISTENER = "REQUEST_ACTION_LISTENER";

  /**
   * Attribute's name that holds base present flag.
   */
  public static final String REQUEST_BASE_PRESENT = "REQUEST_BASE_PRESENT";

  /**
   * Attribute's name that holds input charset named flag.
   */
  public static final String REQUEST_INPUT_CHARSET = "REQUEST_INPUT_CHARSET";

  /**
   * Attribute's name that holds input charset named flag prior to any override during a context save.
   */
  public static final String REQUEST_PREV_INPUT_CHARSET  = "REQUEST_PREV_INPUT_CHARSET";

  /**
   * Attribute's name that holds input charset was undefined, so use default.
   */
  public static final String REQUEST_INPUT_CHARSET_UNDEFINED  = "REQUEST_INPUT_CHARSET_UNDEFINED";


  /**
   * This flag is used to maintain whether any event handler tag has
   * been a part of the request. Those can be introduced by provider logic
   * as well, so technically the charset can't be fixed in compile time.
   */
  public static final String REQUEST_INPUT_CHARSET_FOUND_EVENT_HANDLER = "REQUEST_INPUT_CHARSET_FOUND_EVENT_HANDLER";

  /**
   * Client side parameters attribute's name.
   */
  public static final String REQUEST_CLIENT_PARAMS  = "REQUEST_CLIENT_PARAMS";

  /**
   * Attribute's name that holds a stack of inline JavaScript handlers.
   */
  public static final String REQUEST_INLINE_JAVASCRIPT = "REQUEST_INLINE_JAVASCRIPT";

  /**
   * Attribute's name that hols a stack of inline Stylesheet handlers.
   */
  public static final String REQUEST_INLINE_STYLE = "REQUEST_INLINE_STYLE";

  /**
   * Attribute's name that holds the expiration time of the current clip.
   * This is evaluated based on the earliest time that any remote call
   * fires that might timeout based on remote execution.
   */
  public static final String REQUEST_EXPIRATION = "REQUEST_EXPIRATION";

  /**
   * Attribute's name that holds the session timeout.
   */
  public static final String REQUEST_SESSION_TIMEOUT = "REQUEST_SESSION_TIMEOUT";

  /**
   * Attribute's name that holds the remote parameter list.
   */
  public static final String REQUEST_REMOTE_PARAMLIST  = "REQUEST_REMOTE_PARAMLIST";

  /**
   * Attribute's name that holds the inside clip flag.
   */
  public static final String REQUEST_INSIDE_CLIP  = "REQUEST_INSIDE_CLIP";

  /**
   * Attribute's name that holds the clip elements.
   */
  public static final String REQUEST_CLIP_ELEMENTS = "REQUEST_CLIP_ELEMENTS";

  /**
   * Attribute's name that holds the data handler.
   */
  public static final String REQUEST_SCRAPE_DATAHANDLER = "REQUEST_SCRAPE_DATAHANDLER";

  /**
   * Attribute's name that holds the scrape results.
   */
  public static final String REQUEST_SCRAPE_RESULTSET = "REQUEST_SCRAPE_RESULTSET";

  /**
   * Attribute's name that holds a flag indication that a custom event handler was executed.
   * It is used to avoid having portal crash with "content length exceeds ..." errors after
   * response has been finalized by portal code by including custom javascript with <script> tags.
   * This is only an internal inteface and should not be used for further logic enhancements.
   * If front end provider logic modifies the html response, user must do the appropriate
   * procedures to finalize correctly.
   */
  public static final String REQUEST_HTML_SCRIPT_EVENT = "REQUEST_HTML_SCRIPT_EVENT";

  /**
   * Attribute's name that holds BizLogEntry instance used to store session and
   * synchronization date for synchronized providers.  To be returned to client
   * upon render for updating client-side session info.
   */
  public static final String REQUEST_BIZ_LOG_ENTRY  = "REQUEST_BIZ_LOG_ENTRY";

  /**
   * Attribute's indicating if single quotation ' is used for HTML class name
   */
  public static final String REQUEST_SINGLE_QUOTE ="REQUEST_SINGLE_QUOTE";
  /**
   * Attribute's indicating if double quotation " is used for HTML class name
   */
  public static final String REQUEST_DOUBLE_QUOTE ="REQUEST_DOUBLE_QUOTE";
}
