package oracle.portal.wcs.request;

/**
 * Interface defining request scope constants.
 *
 */
public interface
RequestConstants
{
  /**
   *  Static property name constants relating to request rendering mode and state.
   *  Please reference renderer package for valid render mode types.
   */
  public static final String REQUEST_RENDER_MODE             = "REQUEST_RENDER_MODE";

  /**
   *  Static property name constants relating to the exchange/reply token mechanism
   *  supported by the TokenFactory, TokenStack, and Token classes.
   * 
   */
  public static final String REQUEST_TOKEN_FACTORY           = "REQUEST_TOKEN_FACTORY";
  public static final String REQUEST_TOKEN_STACK             = "REQUEST_TOKEN_STACK";
  public static final String REQUEST_TOKEN_COUNTER           = "REQUEST_TOKEN_COUNTER";
  public static final String REQUEST_TOKEN_STACK_LASTPOP     = "REQUEST_TOKEN_STACK_LASTPOP";
  public static final String REQUEST_TOKEN_STACK_LASTPUSH    = "REQUEST_TOKEN_STACK_LASTPUSH";

  /**
   *  Static property name constants relating to the exchange of clipping key state
   *  and information in the request context (i.e. the id, path, and signature for a
   *  clipping rule).
   */
  public static final String REQUEST_CLIP_ID                  = "REQUEST_CLIP_ID";
  public static final String REQUEST_CLIP_PATH                = "REQUEST_CLIP_PATH";
  public static final String REQUEST_CLIP_SIGNATURE           = "REQUEST_CLIP_SIGNATURE";
  public static final String REQUEST_CLIP_CHECK_TOLERANCE     = "REQUEST_CLIP_CHECK_TOLERANCE";
  public static final String REQUEST_CLIP_MATCHED_PERCENTAGE  = "REQUEST_CLIP_MATCHED_PERCENTAGE";
  public static final String REQUEST_CLIP_FOUND               = "REQUEST_CLIP_FOUND";

  /**
   *  the clip node has been found for the current page with a fuzzy matching one
   */
  public static final String REQUEST_FUZZY_MATCHED        = "REQUEST_FUZZY_MATCHED";
  /**
   *  the path of the fuzzy matched clip node found for the current page
   */
  public static final String REQUEST_FUZZY_MATCHED_PATH   = "REQUEST_FUZZY_MATCHED_PATH";
  /**
   *  the signature of the fuzzy matched clip node found for the current page
   */
  public static final String REQUEST_FUZZY_MATCHED_SIGNATURE = "REQUEST_FUZZY_MATCHED_SIGNATURE";
  /**
   *  the percentage of the fuzzy matched clip node found for the current page
   */
  public static final String REQUEST_FUZZY_MATCHED_PERCENTAGE = "REQUEST_FUZZY_MATCHED_PERCENTAGE";



    /**
     *  Static property name constants identifying key names for current action listener
     *  (Document Object Model structure) during HTML processing.
     */
    public static final String REQUEST_HTML_ACTION_LISTENER = "REQUEST_ACTION_LISTENER";



   /**
    *  Static property name constants identifying key names for identifying the
    *  page HEAD and BASE tag status during HTML processing.
    */
    public static final String REQUEST_BASE_PRESENT = "REQUEST_BASE_PRESENT";



    /**
     *  Static property name constant identifying the key name for the current
     *  page character set.  This attribute may change depending on encoding
     *  headers multi-lingual support during HTML processing.
     */
    public static final String REQUEST_INPUT_CHARSET               = "REQUEST_INPUT_CHARSET";
    public static final String REQUEST_PREV_INPUT_CHARSET          = "REQUEST_PREV_INPUT_CHARSET";
    public static final String REQUEST_INPUT_CHARSET_UNDEFINED     = "REQUEST_INPUT_CHARSET_UNDEFINED";
    public static final String REQUEST_INPUT_CHARSET_FOUND_EVENT_HANDLER = "REQUEST_INPUT_CHARSET_FOUND_EVENT_HANDLER";

    /**
     * Key for the hashtable of client parameters.
     */
    public static final String REQUEST_CLIENT_PARAMS = "REQUEST_CLIENT_PARAMS";



   /**
    * If disabled, causes JavaScript tokens to be returned to the calling environment
    * instead of putting them inline on the page.
    */
    public static final String REQUEST_INLINE_JAVASCRIPT = "REQUEST_INLINE_JAVASCRIPT";



   /**
    * If disabled, causes STYLE tokens to be returned to the calling environment
    * instead of putting them inline on the page.
    */
    public static final String REQUEST_INLINE_STYLE = "REQUEST_INLINE_STYLE";



   /**
    * Exposes the session duration setting, in seconds.
    */
    public static final String REQUEST_EXPIRATION = "REQUEST_EXPIRATION";



   /**
    * Exposes a parameter with session timeout in ms.
    */
    public static final String REQUEST_SESSION_TIMEOUT = "REQUEST_SESSION_TIMEOUT";



   /**
    * Key into request context holding the current parameter list record for an invoked Renderer.
    */
    public static final String REQUEST_REMOTE_PARAMLIST = "REQUEST_REMOTE_PARAMLIST";



   /**
    * Indicates whether the current rendering context is within the clip
    * session.  This is useful in providing on-the-fly tracking ids.
    */
    public static final String REQUEST_INSIDE_CLIP = "REQUEST_INSIDE_CLIP";



   /**
    * Key holding the current clip elements record.
    */
    public static final String REQUEST_CLIP_ELEMENTS = "REQUEST_CLIP_ELEMENTS";



   /**
    * Key into request context holding the current scrape data handler.
    */
    public static final String REQUEST_SCRAPE_DATAHANDLER = "REQUEST_SCRAPE_DATAHANDLER";



   /**
    * Hashtable of searchable datahandlers that exist in portlet cache.
    */
    public static final String REQUEST_SCRAPE_RESULTSET = "REQUEST_SCRAPE_RESULTSET";



   /**
    * Constant key into request context hashtable identifying the RequestEvent
    * received as a result of a scripting event within the page.
    */
    public final static String REQUEST_HTML_SCRIPT_EVENT = "REQUEST_HTML_SCRIPT_EVENT";

    public static final String REQUEST_BIZ_LOG_ENTRY = "REQUEST_BIZ_LOG_ENTRY";



    public static final String REQUEST_SINGLE_QUOTE="REQUEST_SINGLE_QUOTE";
    public static final String REQUEST_DOUBLE_QUOTE="REQUEST_DOUBLE_QUOTE";
}
