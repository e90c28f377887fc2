package oracle.portal.wcs.request;

/**
 * Interface defining studio request scope constants.
 *
 */
public interface
StudioRequestConstants
extends RequestConstants
{

    public static final String REQUEST_FRAME_COUNTER = "REQUEST_FRAME_COUNTER";

   /**
    * Keyname for the current application Url node.
    */
    public static final String REQUEST_URL_NODE = "REQUEST_URL_NODE";



   /**
    * Request constant denoting this is an initial request, starting a
    * new session context.
    */
    public static final int REQUEST_TYPE_INITIAL         = 0x00000001;



   /**
    * Request constant denoting this request contains tracking information,
    * which may be used to guide the session.
    */
    public static final int REQUEST_TYPE_TRACKING        = 0x00000002;



   /**
    * Request constant denoting this request does not contain tracking
    * information, and the session context will be simply redirected.
    */
    public static final int REQUEST_TYPE_REUSE           = 0x00000003;



   /**
    * Request constant denoting this request is a move backward.
    */
    public static final int REQUEST_TYPE_MOVEBACK        = 0x00000004;



   /**
    * Request constant denoting this request is a move forward.
    */
    public static final int REQUEST_TYPE_MOVEFORWARD     = 0x00000005;



   /**
    * Request constant denoting this request contains a scripting method
    * which should be executed, not necessarily progressing the
    * session state.
    */
    public static final int REQUEST_TYPE_SCRIPT          = 0x00000006;



   /**
    * Request constant denoting this request instructs the
    * render engine to render the specified origin as a popup.
    */
    public static final int REQUEST_TYPE_POPUP_CONFIRM   = 0x00000007;



   /**
    * Request constant denoting this request instructs the
    * render engine to abort a render of a specified origin
    * as a popup.
    */
    public static final int REQUEST_TYPE_POPUP_CANCEL    = 0x00000008;

}
