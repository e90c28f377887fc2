/*
 * Tests HtmlParser. A whole page must print back exactly from its tokens and produce the expected
 * sequence of token types and tags. Attributes written loosely must be read into the right values,
 * and a stray '<' or an unclosed tag must come back as text.
 */
package oracle.portal.wcs.util.parser.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.StringReader;

import org.junit.Test;

public class HtmlParserTest {

  /** reads all tokens; returns "type:tag" of each and the printed page */
  private static String[] parse(String szHtml) throws Exception {
    HtmlParser psr = new HtmlParser(new StringReader(szHtml));
    StringBuffer sbTypes = new StringBuffer();
    StringBuffer sbOut = new StringBuffer();
    HtmlToken htk;
    do {
      htk = (HtmlToken) psr.readToken();
      // getTag is null for tokens that carry no tag, such as the declaration, the doctype and
      // comments.
      sbTypes.append(' ').append(htk.getType()).append(':').append(htk.getTag());
      sbOut.append(htk.toString());
    } while (htk.getType() != -1);
    // Once input has ended, readToken keeps returning the same end token object.
    assertSame(htk, psr.readToken());
    return new String[] { sbTypes.toString().trim(), sbOut.toString() };
  }

  @Test
  public void aPageComesBackByteForByte() throws Exception {
    // The script holds '<', '&&' and '</b>' inside a string, and the textarea holds a tag, so both
    // must be kept as raw content.
    String szPage = "<?xml version=\"1.0\"?><!DOCTYPE html>\r\n<html><head><title>A &amp; B</title>"
        + "<style type=\"text/css\">p { color: red }</style>"
        + "<script>if (a < b && s == '</b>') x();</script></head>\n"
        + "<body onload=\"init()\"><!-- note --><p>1 < 2<br>x</p><textarea><b></textarea></body></html>";
    String[] res = parse(szPage);
    assertEquals(szPage, res[1]);
    // Title, style and script each come back as one token of their own type, holding their
    // content. The textarea's content becomes a text token between its start and end tags.
    assertEquals("16:null 32:null 4:text 1:html 1:head 1024:title 512:style 256:script 2:head 4:text"
        + " 1:body 8:null 1:p 4:text 1:br 4:text 2:p 1:textarea 4:text 2:textarea 2:body 2:html -1:null", res[0]);
  }

  @Test
  public void tagsAndAttributesAreReadLeniently() throws Exception {
    // Spaces around '=', an attribute with no value, an unquoted value containing '/', and
    // self-closing slashes.
    HtmlParser psr = new HtmlParser(new StringReader(
        "<A HREF = 'say \"hi\"' Checked title=a/b class=\"x\"/><IMG src=\"a>b\"/></A >< 3 <b"));
    HtmlToken a = (HtmlToken) psr.readToken();
    assertEquals("a", a.getTag());
    assertEquals("'say \"hi\"'", a.getAttributeSet().getAttribute("href"));
    // An attribute with no value reads as the empty string.
    assertEquals("", a.getAttributeSet().getAttribute("checked"));
    assertEquals("a/b", a.getAttributeSet().getAttribute("title"));
    assertEquals("x", a.getAttributeSet().getAttribute("class"));
    // The quoted '>' does not end the tag; on printing, the tag name is lowercased and the
    // trailing '/' is dropped.
    assertEquals("<img src=\"a>b\">", psr.readToken().toString());
    // The space before '>' is not printed.
    assertEquals("</a>", psr.readToken().toString());
    // a '<' that opens no tag, and a tag left open at the end, are text
    assertEquals("< 3 ", psr.readToken().toString());
    HtmlToken open = (HtmlToken) psr.readToken();
    // Type 4 is text, the same type the page test gives its text runs.
    assertEquals(4, open.getType());
    assertEquals("<b", open.getText());
    assertEquals(-1, psr.readToken().getType());
  }
}
