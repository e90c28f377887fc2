/*
 * Type codes for the HTML tokens. Every code from TT_START_TAG on is a distinct power of two, so
 * each has a bit of its own, and TT_EOF is the only negative code.
 */
package oracle.portal.wcs.util.parser.html;

/**
 * The types of the HTML tokens.
 */
public interface HtmlTokenConstants
{
    public static final int TT_EOF               = -1;
    public static final int TT_START_TAG         = 1;
    public static final int TT_END_TAG           = 2;
    public static final int TT_TEXT              = 4;
    public static final int TT_COMMENT           = 8;
    public static final int TT_DECL              = 16;
    public static final int TT_DOCTYPE           = 32;
    public static final int TT_JAVASCRIPT        = 64;
    public static final int TT_SCRIPT            = 256;
    public static final int TT_STYLE             = 512;
    public static final int TT_TITLE             = 1024;
    /**
     * This is 4096 in hex, the next bit after the 2048 above TT_TITLE.
     */
    public static final int TT_JS_HTML_START_TAG = 0x1000;
}
