/*
 * Parses the text of an HTML start tag into a lowercased tag name and an ordered
 * JsHtmlAttributeSet, including values quoted with plain or backslash-escaped quotes. setToken
 * runs parseEnd, parseTag and parseAttributeSet in that order, and each step works on the
 * remainder left by the previous one. m_bEnd records whether the closing ">" was present, and
 * toString relies on it. Attribute names rejected by validateIdentifierChar are dropped without
 * notice.
 */
package oracle.portal.wcs.util.parser.html.js;

import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.HtmlStartTagToken;

public class JsHtmlToken extends HtmlStartTagToken {
  protected final static int TT_JS_HTML_START_TAG  = 0x1000;
  /**
   * True only when the token text ended with ">"; toString keeps the full inherited rendering only
   * in that case.
   */
  protected boolean          m_bEnd                = false;
  
  protected JsHtmlToken() {
    setType(TT_JS_HTML_START_TAG);
  }

  protected JsHtmlToken setToken(String szToken) {
    //remove the "<" and ">" for reference
    szToken = parseEnd(szToken);

    szToken = parseTag(szToken);

    parseAttributeSet(szToken);
    return this;
  }

  private String parseEnd(String szToken) {
    if(szToken.endsWith(">")) {
      m_bEnd = true;
      return szToken.substring(0, szToken.length()-1);
    }
    return szToken;
  }

  /**
   * Drops the first character, the "<", and lowercases the name up to the first space. For
   * example, "<IMG src=a" sets tag "img" and returns "src=a". With no space, all the rest is the
   * tag and no attribute text remains.
   */
  private String parseTag(String szToken) {
    int index = szToken.indexOf(" ");
    if(index < 0) {
      setTag(szToken.substring(1).toLowerCase());
      return "";
    }
    setTag(szToken.substring(1, index).toLowerCase());
    return szToken.substring(index+1);
  }

  /**
   * Scans the text left to right. Each round finds the next "=" after the last value, takes the
   * text before it as the name, and ends the value where findNextSpace says. Bare words before a
   * name become null-valued attributes: in "checked id=x", "checked" is added as a flag, and id
   * takes the value x from the final step below.
   */
  private void parseAttributeSet(String szAttrs) {
    m_attrSet = new JsHtmlAttributeSet();

    String szAttribute;
    String szValue;
    int indexLastEqual   = 0;
    int indexLastSpace   = 0;
    int indexCurrentEqual = 0;
    int indexCurrentSpace = 0;
    while(true) {
      szAttribute = "";
      szValue = "";
      indexCurrentEqual = szAttrs.indexOf("=", indexLastSpace);

      // With no further "=", any text left after the last value is one bare flag. An empty or
      // all-space remainder ends parsing with nothing added.
      if (indexCurrentEqual < 0) {
        if(indexCurrentSpace < szAttrs.length()) {
          szAttribute =  szAttrs.substring(indexCurrentSpace).trim();
          if(szAttribute.length() <= 0) return;
          Logger.instance.log("JsHtmlToken 1: attr = " + szAttribute
                              + ", value = " + "empty string");
          if(JsHtmlToken.this.validateIdentifierChar(szAttribute))
            m_attrSet.addAttribute(szAttribute.toLowerCase(),
                                   new JsHtmlAttributeValue(null));
        }
        return;
      }
      szAttribute = szAttrs.substring(indexLastSpace, indexCurrentEqual).trim();
      int indexNameSpace;
      while((indexNameSpace = szAttribute.indexOf(" ")) > 0) {
        String szFlag = szAttribute.substring(0, indexNameSpace);
        if(JsHtmlToken.this.validateIdentifierChar(szFlag))
          m_attrSet.addAttribute(szFlag.toLowerCase(), new JsHtmlAttributeValue(null));
        szAttribute = szAttribute.substring(indexNameSpace + 1).trim();
      }
      // skip spaces following the "="
      while((indexCurrentEqual < szAttrs.length() - 1)
            && (szAttrs.charAt(indexCurrentEqual + 1) == ' ')) {
        indexCurrentEqual ++;
      }
      indexCurrentSpace = findNextSpace(szAttrs, indexCurrentEqual + 1);
      // A negative result means the value runs to the end of the text or an opening quote has no
      // match. The loop exits and the value is taken from the rest of the string below.
      if(indexCurrentSpace < 0) break;

      szValue = szAttrs.substring(indexCurrentEqual + 1, indexCurrentSpace).trim();
      Logger.instance.log("JsHtmlToken 3: attr = " + szAttribute
                          + ", value = " + szValue);
      if(JsHtmlToken.this.validateIdentifierChar(szAttribute))
        m_attrSet.addAttribute(szAttribute.toLowerCase(), new JsHtmlAttributeValue(szValue));
      // Parsing resumes after this value, so an "=" inside a quoted value such as title="a=b c" is
      // kept in the value and not read as a new pair.
      indexLastSpace = indexCurrentSpace + 1;
      indexLastEqual = indexCurrentEqual + 1;
    }
//!!!! issue: may generate an empty key/value???
    if(indexCurrentEqual < szAttrs.length()) szValue =  szAttrs.substring(indexCurrentEqual + 1).trim();
    Logger.instance.log("JsHtmlToken 2: attr = " + szAttribute
                        + ", value = " + szValue);
    if(JsHtmlToken.this.validateIdentifierChar(szAttribute))
      m_attrSet.addAttribute(szAttribute.toLowerCase(), new JsHtmlAttributeValue(szValue));
  }

  /**
   * Returns the exclusive end of the value that starts at iCurrLoc. For "..." or '...' that is
   * just past the matching quote, and for \" or \' it is two past the matching escaped quote.
   * Otherwise it is the next space. It returns -1 when no closing quote or space is found, and the
   * length at the string's end.
   */
  private int findNextSpace(String szAttrs, int iCurrLoc) {
    if(iCurrLoc == szAttrs.length()) return szAttrs.length();
    int iNextQuote;
    char c = szAttrs.charAt(iCurrLoc);
    if(c == '"') {
      iNextQuote = szAttrs.indexOf("\"", iCurrLoc+1);
      if(iNextQuote > iCurrLoc) return iNextQuote+1;
      return -1;
    }
    if(c =='\'') {
      iNextQuote = szAttrs.indexOf("'", iCurrLoc+1);
      if(iNextQuote > iCurrLoc) return iNextQuote+1;
      return -1;
    }
    if(c == '\\') {
      c = szAttrs.charAt(iCurrLoc+1);
      if(c == '\'') {
        iNextQuote = szAttrs.indexOf("\\'", iCurrLoc+2);
        if(iNextQuote > iCurrLoc) return iNextQuote+2;
        return -1;
      } else if (c == '"') {
        iNextQuote = szAttrs.indexOf("\\\"", iCurrLoc+2);
        if(iNextQuote > iCurrLoc) return iNextQuote+2;
        return -1;
      }
    }
    return szAttrs.indexOf(" ", iCurrLoc);
  }

  public String toString() {
    String szRet = super.toString();
    // When the token text had no closing ">", the last character of the inherited rendering is
    // removed.
    if(m_bEnd) return szRet;
    return szRet.substring(0, szRet.length()-1);
  }

  /**
   * True for an empty name and for names made only of letters, digits, '-', '_', '.' and ':'. For
   * example, "data-x" passes and "on(click" fails.
   */
  private boolean validateIdentifierChar(String szValue) {
    char[] caValue = szValue.toCharArray();
    int iSize = caValue.length;
    for(int i = 0; i < iSize; i++) {
      char c = caValue[i];
      if(Character.isLetterOrDigit(c))
        continue;
      if((c!='-')&&(c!='_')&&(c!='.')&&(c!=':'))
        return false;
    }
    return true;
  }
}
