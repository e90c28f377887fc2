/*
 * String codes that are handed to WcException as its first argument, grouped by hundreds: request
 * and action codes, then session, clipping, repository, parsing, transport and finally I/O codes.
 * Classes that implement the interface, as InputHandler does, can use the names without qualifying
 * them. Each value here is distinct, so each code identifies one condition.
 */
package oracle.portal.wcs.exmsgs;

public interface WcExceptionConstants
{
    /**
     * Request-level codes, WCS-010 to WCS-015, cover an action, mode, node relation or clipping
     * key that could not be used.
     */
    String INVALID_ACTION                           = "WCS-010";
    String NO_ACTION_DEFINED                        = "WCS-011";
    String ILLEGAL_REQUEST                          = "WCS-012";
    String UNDEFINED_NODE_RELATION                  = "WCS-013";
    String INVALID_MODE                             = "WCS-014";
    String INVALID_CLIPPING_KEY                     = "WCS-015";

    /**
     * Session codes occupy the WCS-1xx range.
     */
    String SESSION_TIMEOUT                          = "WCS-100";
    String PORTAL_EDIT_URL_MISSING                  = "WCS-101";
    String SESSION_CLEANED                          = "WCS-102";

    String CLIP_NOT_FOUND                           = "WCS-200";
    String CLIP_CHECK_FAILED                        = "WCS-201";

    /**
     * Repository codes run from WCS-300 to WCS-305, and export/import has its own block from
     * WCS-310, with EXPIMP_BASE as its first code.
     */
    String REPOSITORY_OP_FAILED                     = "WCS-300";
    String CLIP_DEF_NOT_FOUND                       = "WCS-301";
    String RAA_SCHEMA_NOT_EXIST                     = "WCS-302";
    String RAA_SCHEMA_INIT_FAILED                   = "WCS-303";
    String CLIP_DEF_LOOKUP_FAILURE_UTF8_CONV        = "WCS-304";
    String REPOSITORY_NOT_INSTALLED                 = "WCS-305";

    String EXPIMP_BASE                              = "WCS-310";
    String EXPIMP_ROOT_NOT_CLIPPING_DEF             = "WCS-311";
    String EXPIMP_INVALID_VERSION                   = "WCS-312";

    /**
     * InputHandler.getToken reports any RuntimeException from a parser under HTML_PARSE_FAILED.
     */
    String HTML_PARSE_FAILED                        = "WCS-400";
    String JS_PARSE_FAILED                          = "WCS-401";

    String GENERIC_TRANSPORT_ERROR                  = "WCS-500";
    String UNSUPPORTED_ENCODING                     = "WCS-501";
    String SET_ENCODING_TWICE_ERROR                 = "WCS-502";
    String UNSUPPORTED_RSRC_CONTENT_TYPE            = "WCS-503";
    String UNDEFINED_CONTENT_TYPE                   = "WCS-504";
    String UNSUPPORTED_MIME_CHARSET                 = "WCS-505";
    String ENCODING_SET_TWICE_ERROR                 = "WCS-506";
    String TRANSPORT_TIMEOUT_ERROR                  = "WCS-507";
    String UNSUPPORTED_REQ_CONTENT_TYPE             = "WCS-508";

    /**
     * HTTP and HTTPS codes form a sub-block, WCS-510 to WCS-520, inside the transport range that
     * starts at WCS-500.
     */
    String HTTP_TRANSPORT_ERROR                     = "WCS-510";
    String UNSUPPORTED_HTTP_OP                      = "WCS-511";
    String UNSUPPORTED_HTTP_AUTH                    = "WCS-512";
    String AUTH_DECODING_FAILED                     = "WCS-513";
    String HTTP_TRANSPORT_STATUS_ERROR              = "WCS-514";
    String HTTP_INVALID_URI_ERROR                   = "WCS-515";
    String HTTP_AUTH_FAILED                         = "WCS-516";
    String HTTPS_TRANSPORT_ERROR                    = "WCS-517";
    String HTTPS_NOT_SUPPORTED                      = "WCS-518";
    String HTTP_PROXY_AUTH_FAILED                   = "WCS-519";
    String HTTP_NOT_ALLOWED_TO_ACCESS               = "WCS-520";

    /**
     * OutputHandler.handleToken wraps any failure while writing a token in this code.
     */
    String IO_OP_FAILED                             = "WCS-600";

}
