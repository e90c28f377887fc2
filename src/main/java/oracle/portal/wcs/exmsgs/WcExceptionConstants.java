package oracle.portal.wcs.exmsgs;

/**
 * Exceptions message bundle
 */
public interface WcExceptionConstants 
{
    /** invalid action */
    public static final String INVALID_ACTION           = "WCS-010";
    /** undefined action */
    public static final String NO_ACTION_DEFINED        = "WCS-011";
    /** illegal request handler, dispatcher */
    public static final String ILLEGAL_REQUEST          = "WCS-012";
    /** undefined node relation */
    public static final String UNDEFINED_NODE_RELATION  = "WCS-013";
    /** invalid mode */
    public static final String INVALID_MODE             = "WCS-014";
    /** invalid clipping key */
    public static final String INVALID_CLIPPING_KEY     = "WCS-015";
    
    /** session timeout */
    public static final String SESSION_TIMEOUT          = "WCS-100";
    /** portal edit target url missing */
    public static final String PORTAL_EDIT_URL_MISSING  = "WCS-101";
    /** session has been cleaned */
    public static final String SESSION_CLEANED          = "WCS-102";

    /** clipping not found */
    public static final String CLIP_NOT_FOUND           = "WCS-200";
    /** clipping check failed */
    public static final String CLIP_CHECK_FAILED        = "WCS-201";

    /* repository operation issues */
    
    /** generic repository failure */ 
    public static final String REPOSITORY_OP_FAILED            = "WCS-300";
    /** clip definition not found */
    public static final String CLIP_DEF_NOT_FOUND              = "WCS-301";
    /** RAA schema does not exist */
    public static final String RAA_SCHEMA_NOT_EXIST            = "WCS-302";
    /** RAA schema failed to init */ 
    public static final String RAA_SCHEMA_INIT_FAILED          = "WCS-303";
    /** Clip definition lookup failure due to UTF8 conversion */
    public static final String CLIP_DEF_LOOKUP_FAILURE_UTF8_CONV =
                                        "WCS-304";
    /** WebCenter repository not installed */ 
    public static final String REPOSITORY_NOT_INSTALLED        =
                                        "WCS-305";

    /**
     * import export related exceptions
     */
    public static final String EXPIMP_BASE                 =
                                        "WCS-310";
    public static final String EXPIMP_ROOT_NOT_CLIPPING_DEF =
                                        "WCS-311";
    public static final String EXPIMP_INVALID_VERSION      =
                                        "WCS-312";

    /* content parse failures */

    public static final String HTML_PARSE_FAILED = "WCS-400";
    public static final String JS_PARSE_FAILED   = "WCS-401";

    /* transport issues  */

    public static final String GENERIC_TRANSPORT_ERROR    = "WCS-500";
    public static final String UNSUPPORTED_ENCODING       = "WCS-501";
    public static final String SET_ENCODING_TWICE_ERROR   = "WCS-502";
    public static final String UNSUPPORTED_RSRC_CONTENT_TYPE
                                                          = "WCS-503";
    public static final String UNDEFINED_CONTENT_TYPE     = "WCS-504";
    public static final String UNSUPPORTED_MIME_CHARSET   = "WCS-505";
    public static final String ENCODING_SET_TWICE_ERROR   = "WCS-506";
    public static final String TRANSPORT_TIMEOUT_ERROR    = "WCS-507";
    public static final String UNSUPPORTED_REQ_CONTENT_TYPE
                                                          = "WCS-508";

    /* http transport */

    public static final String HTTP_TRANSPORT_ERROR        = "WCS-510";
    public static final String UNSUPPORTED_HTTP_OP         = "WCS-511";
    public static final String UNSUPPORTED_HTTP_AUTH       = "WCS-512";
    public static final String AUTH_DECODING_FAILED        = "WCS-513";
    public static final String HTTP_TRANSPORT_STATUS_ERROR = "WCS-514";
    public static final String HTTP_INVALID_URI_ERROR      = "WCS-515";
    public static final String HTTP_AUTH_FAILED            = "WCS-516";
    public static final String HTTPS_TRANSPORT_ERROR       = "WCS-517";
    public static final String HTTPS_NOT_SUPPORTED         = "WCS-518";
    public static final String HTTP_PROXY_AUTH_FAILED      = "WCS-519";
    public static final String HTTP_NOT_ALLOWED_TO_ACCESS  = "WCS-520";

    /* general IO */

    public static final String IO_OP_FAILED = 
                                        "WCS-600";
}
