package oracle.portal.wcs;

/** This dummy interface contains constants for the content types supported by the WCS.  This interface
 * is not intended to be implemented by any classes; it only holds constants.
 */
public interface ContentTypeConstants {   // -- Java C-like 'define' construction

////////////////////////////////////
// Page Content Type
////////////////////////////////////

/** A constant to flag that the content type of a web page is not known. */
public final static int CONTENT_TYPE_UNDEFINED = -1;

/** Content Type as Plain Text */
public final static int CONTENT_TYPE_TEXT_PLAIN     =   1;

/** HTML */
public final static int CONTENT_TYPE_TEXT_HTML      =   2;

/** XML */
public final static int CONTENT_TYPE_TEXT_XML       =   4;

/** Javascript (text/javascript) */
public final static int CONTENT_TYPE_TEXT_JS        =   8;

/** Javascript (application/x-javascript) */
public final static int CONTENT_TYPE_APP_JS         =  16;

/** application/octet-stream */
public final static int CONTENT_TYPE_APP_OS         =  32;

/** images */
public final static int CONTENT_TYPE_IMAGES         =  64;

/** CSS */
public final static int CONTENT_TYPE_TEXT_CSS       =  128;

/** PDF */
public final static int CONTENT_TYPE_APP_PDF        =  256;

/** UTF-8 Charset */
public final static int CHARSET_UTF8        =  0x80000001;

/** UTF-8 encoding ID */
public final static String UTF_8                              = "UTF-8";
/** Latin-1 encoding ID */
public final static String ISO_LATIN_1                        = "ISO-8859-1";


/** String names of common MIME type **/
public final static String SZ_CONTENT_TYPE_IMAGE_PREFIX       = "image/";
public final static String SZ_CONTENT_TYPE_TEXT_HTML          = "text/html";
public final static String SZ_CONTENT_TYPE_TEXT_HTML_UTF8     = "text/html;charset=utf-8";
public final static String SZ_CONTENT_TYPE_TEXT_CSS           = "text/css";
public final static String SZ_CONTENT_TYPE_TEXT_XML           = "text/xml";
public final static String SZ_CONTENT_TYPE_TEXT_PLAIN         = "text/plain";
public final static String SZ_CONTENT_TYPE_TEXT_JS            = "text/javascript";
public final static String SZ_CONTENT_TYPE_APP_DL             = "application/download";
public final static String SZ_CONTENT_TYPE_APP_JS             = "application/x-javascript";
public final static String SZ_CONTENT_TYPE_APP_OS             = "application/octet-stream";
public final static String SZ_CONTENT_TYPE_WCRESULTSET        = "application/wcresultset";
public final static String SZ_CONTENT_TYPE_APP_WFU            = "application/x-www-form-urlencoded";
public final static String SZ_CONTENT_TYPE_MULTIPART_FORM_DATA = "multipart/form-data";
public final static String SZ_CONTENT_TYPE_APP_PDF            = "application/pdf";

/** A constant to flag that the content type of a web page is not known. */
public final static String SZ_CONTENT_TYPE_UNDEFINED          = "content-type-undefined";

public final static String SZ_CONTENT_TYPE_DUMMY              = "content-type-dummy";

/** Default content type is HTML with an ISO-8859-1 charset */
public final static String SZ_DEFAULT_CONTENT_TYPE_WITH_CHARSET = "text/html;charset=iso-8859-1";
}
