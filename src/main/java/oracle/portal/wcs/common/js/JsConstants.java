/*
 * String pieces used to build or match JavaScript and HTML text. Small words such as LOCATION and
 * HREF are joined into longer fragments, and tag names are taken from HtmlConstants and wrapped
 * with angle brackets and spaces to form the start and end tags as they appear in markup.
 */
package oracle.portal.wcs.common.js;

import oracle.portal.wcs.common.WindowNameConstants;
import oracle.portal.wcs.common.html.HtmlConstants;

public interface JsConstants extends WindowNameConstants
{
	public static final String DOT = ".";
	public static final String DOCUMENT = "document";
	public static final String URL = "URL";
	public static final String TOP = "top";
	public static final String PARENT = "parent";
    public static final String SELF = "self";
	public static final String WINDOW = "window";
    public static final String OPENER = "opener";
	public static final String COOKIE = "cookie";
	public static final String THIS = "this";
	public static final String LOCATION = "location";
    /**
     * The forms of the location word with dots before, after or both let a caller match a member
     * access in script text, e.g. WINDOW_LOCATION_DOT + HREF is "window.location.href".
     */
    public static final String LOCATION_DOT = "location.";
	public static final String DOT_LOCATION = ".location";
    public static final String DOT_LOCATION_DOT = ".location.";
    public static final String WINDOW_LOCATION_DOT = "window.location.";
	public static final String SELF_LOCATION_DOT = "self.location.";
	public static final String HASH = "hash";
	public static final String HOST = "host";
	public static final String HOSTNAME = "hostname";
	public static final String HREF = "href";
	public static final String PATHNAME = "pathname";
	public static final String PORT = "port";
	public static final String PROTOCOL = "protocol";
	public static final String SEARCH = "search";
	public static final String ASSIGN = "assign";
	public static final String RELOAD = "reload";
	public static final String REPLACE = "replace";
	public static final String ACTION = "action";
	public static final String NAME = "name";
	public static final String EQUAL = "=";
	public static final String PLUS = "+";
	public static final String NAVIGATE = "navigate";
	public static final String OPEN = "open";
	public static final String WRITE = "write";
	public static final String HISTROY = "history";
	
	public static final String SINGLE_QUOTE = "'";
	public static final String DOUBLE_QUOTE = "\"";
	public static final String EMPTY_STRING = "";
	public static final String SLASH_STAR = " /* WCS_Commented ";
	public static final String STAR_SLASH = " WCS_Commented */ ";	
	
	/**
	 * Same value as EMPTY_STRING. QuotedString returns it as the quote for unquoted text.
	 */
	public static final String NO_QUOTE = "";
	public static final String SPACE = " ";


	/**
	 * These aliases take their values from HtmlConstants, so a change there also changes every
	 * fragment built from them below.
	 */
	public static final String A      = HtmlConstants.TAG_A;
	public static final String AREA   = HtmlConstants.TAG_AREA;
	public static final String SRC    = HtmlConstants.ATTR_SRC;
	public static final String TARGET = HtmlConstants.ATTR_TARGET;
	public static final String FORM   = HtmlConstants.TAG_FORM;
	public static final String FRAME  = HtmlConstants.TAG_FRAME;
	public static final String IFRAME = HtmlConstants.TAG_IFRAME;    
	public static final String SCRIPT = HtmlConstants.TAG_SCRIPT;

	public static final String LT = "<";
    public static final String RT = ">";
    public static final String SLASH = "/";

	/**
	 * A trailing space, so the fragment matches the start of a tag that is followed by attributes.
	 */
	public static final String TAG_A = LT + A + SPACE;
	/**
	 * The leading space makes this match an attribute name inside a tag and not the same letters
	 * inside a longer word.
	 */
	public static final String ATTR_HREF = SPACE + HtmlConstants.ATTR_HREF;
    public static final String END_TAG_A = LT + SLASH + A + RT;

	public static final String TAG_FORM = LT + FORM + SPACE;
    public static final String ATTR_ACTION = SPACE + HtmlConstants.ATTR_ACTION;
    public static final String END_TAG_FORM = LT + SLASH + FORM + RT;

	public static final String TAG_FRAME = LT + FRAME + SPACE;
    public static final String ATTR_SRC = SPACE + HtmlConstants.ATTR_SRC;

    public static final String TAG_IFRAME = LT + IFRAME + SPACE;
    public static final String END_TAG_IFRAME = LT + SLASH + IFRAME + RT;

	public static final String TAG_AREA = LT + AREA + SPACE;

	/**
	 * No closing bracket, so this matches both a bare script start tag and one followed by
	 * attributes. The uppercase twin covers upper-case markup.
	 */
	public static final String TAG_SCRIPT = LT + SCRIPT;
	public static final String TAG_SCRIPT_UCASE = TAG_SCRIPT.toUpperCase();
	/**
	 * Also lacks the closing bracket, so the end tag matches even with whitespace before it.
	 */
	public static final String END_TAG_SCRIPT = LT + SLASH + SCRIPT;
	public static final String END_TAG_SCRIPT_UCASE = END_TAG_SCRIPT.toUpperCase();

	/**
	 * The two script member expressions "document.write" and "document.cookie".
	 */
	public static final String DOCUMENT_DOT_WRITE = DOCUMENT + DOT + WRITE; 
	public static final String DOCUMENT_DOT_COOKIE = DOCUMENT + DOT + COOKIE;

	/**
	 * A JavaScript call expression kept as text. The function it names has to exist on the page
	 * where the text is written.
	 */
	public static final String ORAWCS_TOP = "getOraWcsTop()";
}
