package oracle.portal.wcs.util.parser.html;

import java.util.HashSet;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.html.HtmlConstants;
import oracle.portal.wcs.util.parser.xml.XmlToken;

/**
 * <p>Base for all HTML token. This token extends the more abstract
 * {@link XmlToken}.
 */

public abstract class HtmlToken extends XmlToken
  implements HtmlConstants
{
  // ------------------------------------------------------------
  // MEMBERS
  public static HashSet ms_hsImpliedTags = null;

  /** token types */
  public static final int TT_JAVASCRIPT = 64;
  /**
   * These must stay distinct from the base types used as case labels in createToken, since
   * duplicate case labels do not compile.
   */
  public static final int TT_SCRIPT = 256;
  public static final int TT_STYLE = 512;
  public static final int TT_TITLE = 1024;

  // ------------------------------------------------------------
  // CONSTRUCTION
  static {
    // Entries are lower case and lookups use getTag() unchanged, so a tag stored as "BR" would not
    // match.
    ms_hsImpliedTags = new HashSet();

    // elements without closing tags

    // we make the assumption that the
    // elements do have a closing tag in our representation
    // we know if the tag was closed, but we do not know in which form;
    // in case of implied tags, we ignore the end token
    ms_hsImpliedTags.add("area");
    ms_hsImpliedTags.add("base");
    ms_hsImpliedTags.add("basefont");
    ms_hsImpliedTags.add("br");
    ms_hsImpliedTags.add("col");
    ms_hsImpliedTags.add("frame");
    ms_hsImpliedTags.add("hr");
    ms_hsImpliedTags.add("img");
    ms_hsImpliedTags.add("input");
    ms_hsImpliedTags.add("isindex");
    ms_hsImpliedTags.add("link");
    ms_hsImpliedTags.add("meta");
    ms_hsImpliedTags.add("param");

    // the token provides a content which needs to be finalized
    // with an implied closing tag
    ms_hsImpliedTags.add("text");
  }

  /**
   * constructor
   * token should not be directly create, but by the
   * createToken method;
   * the special creation allows to retain internal tokens
   * which should be created in addition
   */
  protected HtmlToken () {
  }

  // ------------------------------------------------------------
  // UTILITIES


  /**
   * Initialize the token; after creation and after
   * constructor the init method should be called
   */
  public void init () {
    super.init();
  }

  public HtmlToken getClone () {
    HtmlToken token = null;
    try {
      token = (HtmlToken)this.clone();
    } catch (CloneNotSupportedException ex) {
      // If cloning is refused, the trace is printed and null is returned, so callers must handle
      // null.
      ex.printStackTrace();
    }

    return token;
  }

  // ------------------------------------------------------------
  // INTERFACE

  /**
   * Creates a new instance of a token;
   * @param iType, the type of token to create, see constants
   * @return the created token
   */
  public oracle.portal.wcs.util.parser.Token createToken (int iType)
    throws WcException
  {
    HtmlToken token = null;

    // Every call builds a new token of the requested type; this instance only acts as the factory
    // and is left unchanged.
    switch (iType) {
      case TT_EOF:
        token = new HtmlEofToken();
        break;
      case TT_START_TAG:
        token = new HtmlStartTagToken();
        break;
      case TT_END_TAG:
        token = new HtmlEndTagToken();
        break;
      case TT_TEXT:
        token = new HtmlTextToken();
        break;
      case TT_COMMENT:
        token = new HtmlCommentToken();
        break;
      case TT_DECL:
        token = new HtmlDeclToken();
        break;
      case TT_SCRIPT:
        token = new HtmlScriptToken();
        break;
      case TT_STYLE:
        // a style token is constructed of
        // - the style start tag
        // - the text passed under style
        // - the style end tag
        // in most case there is no style information and
        // not even text inside the style tag
        HtmlStyleToken styleTok = new HtmlStyleToken();
        // The style parts get the tag "style" here, so all three exist even for an empty style
        // element. Only the outer token is marked internal and initialised below; the parts are
        // not.
        HtmlStartTagToken styleStart = new HtmlStartTagToken();
        HtmlTextToken styleText = new HtmlTextToken();
        HtmlEndTagToken styleEnd = new HtmlEndTagToken();
        styleStart.setTag("style");
        styleEnd.setTag("style");
        styleTok.setStartToken(styleStart);
        styleTok.setTextToken(styleText);
        styleTok.setEndToken(styleEnd);
        token = styleTok;
        break;
      case TT_TITLE:
        token = new HtmlTitleToken();
        break;
      default:
        // TT_JAVASCRIPT has no case, so requesting it ends up here.
        throw new WcException("unsupported HtmlToken type <" + iType + ">");
    }


    // tokens created via this function are
    // handled internal; they will not be
    // part of the document
    // we remember this fact, in case the
    // clients need to be informed about it
    token.setInternal(true);
    // init runs after setInternal; for text tokens it is what sets the tag name "text".
    token.init();

    return token;
  }

  /**
   * Tells if a token is an implied token.
   * @param HtmlToken htk, token to check
   * @return boolean, true if implied token, otherwise false
   */
  public static boolean isImplied (HtmlToken htk) {
    // Only end tags of listed elements count, e.g. </br> is true but <br> is false.
    return htk.getType() == TT_END_TAG
      && ms_hsImpliedTags.contains(htk.getTag());
  }

  /**
   * Tells if this token is an implied token.
   * @return boolean, true if implied token, otherwise false
   */
  public boolean isImplied () {
    return isImplied(this);
  }

  /**
   * Tells if a token may have implied code. <p>
   * This is - next to undefined token - true for all tags
   * representing or generating text. It is also true for
   * all implied tags - they have an implied end tag.
   *
   * @param htk, the token to look at
   * @return boolean true if token has an implied end tag
   */
  public static boolean hasImplied (HtmlToken htk) {
    // This is the start-tag counterpart: <img> is true and </img> is false. A null tag gives
    // false, because HashSet.contains(null) returns false.
    return htk.getType() == TT_START_TAG
      && ms_hsImpliedTags.contains(htk.getTag());
  }

  /**
   * Tells if this token may have implied code. <p>
   * This is - next to undefined token - true for all tags
   * representing or generating text. It is also true for
   * all implied tags - they have an implied end tag.
   */
  public boolean hasImplied () {
    // Subclasses may override this, as HtmlTextToken does. Calling the static form directly on a
    // text token bypasses that override.
    return hasImplied(this);
  }

}
