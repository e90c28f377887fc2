/*
 * Reads a style sheet token by token from CssParser. The text of all tokens put together must
 * equal the input exactly, and their types must follow the expected sequence. The token list of
 * one rule is also walked to collect its selector identifiers.
 */
package oracle.portal.wcs.util.parser.css;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

public class CssParserTest {

  @Test
  public void aStyleSheetComesBackByteForByteItemByItem() {
    // Comment markers, a stray '}', '#', '$' and an unclosed comment test that malformed input is
    // still passed through as tokens.
    String szCss = "<!-- @charset \"utf-8\";\n@import url(a.css) screen;\n"
        + "/* main */ body, p.x > a:hover { color: red !important; background: url(\"b.png\") }\n"
        + "@media print { body { margin: 0 } }\n} # $ /* not closed -->\n";
    CssParser psr = new CssParser(new StringReader(szCss));
    StringBuffer sbOut = new StringBuffer();
    StringBuffer sbTypes = new StringBuffer();
    CssToken ctk;
    do {
      ctk = (CssToken) psr.readToken();
      sbOut.append(ctk);
      sbTypes.append(ctk.getType()).append(' ');
    } while (ctk.getType() != -1);
    assertEquals(szCss, sbOut.toString());
    // Nine tokens in all, with the end token last.
    assertEquals("3 2 4 0 4 0 0 4 -1 ", sbTypes.toString());
  }

  /** CssClipHandler reads a selector up to the kind 8 and looks for kind 36 */
  @Test
  public void selectorsAreIdentifiersBeforeTheBrace() {
    // Only the first token is read: the whole rule, whose sub-tokens are walked below.
    CssToken ctk = (CssToken) new CssParser(new StringReader("BODY.x, #y p { color: blue }")).readToken();
    StringBuffer sbIdents = new StringBuffer();
    Token tok = ctk.getFirstToken();
    // Follows the next links from the first sub-token and stops at the rule's end token or at the
    // first kind 8.
    for (; tok != ctk.getEndToken() && tok.kind != 8; tok = tok.next) {
      if (tok.kind == 36) {
        sbIdents.append(tok.image).append(' ');
      }
    }
    // The walk stopped on the opening brace, before any of the declarations.
    assertEquals("{", tok.image);
    // ".x" gives the identifier "x" but "#y" gives no kind 36 token, and the commas and spaces are
    // skipped.
    assertEquals("BODY x p ", sbIdents.toString());
  }
}
