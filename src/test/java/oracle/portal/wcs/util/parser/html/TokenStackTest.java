package oracle.portal.wcs.util.parser.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;

public class TokenStackTest {

  /**
   * JUnit makes a new instance for each test, so every test starts with an empty stack; within a
   * test it is kept from one feed call to the next.
   */
  private final TokenStack m_stack = new TokenStack();

  /** pushes and pops the tokens of the page as the clipper handlers do; returns the last pop */
  private StackToken feed(String szHtml) throws Exception {
    HtmlParser psr = new HtmlParser(new StringReader(szHtml));
    StackToken last = null;
    // Reads until the end token of type -1.
    for (HtmlToken htk = (HtmlToken) psr.readToken(); htk.getType() != -1; htk = (HtmlToken) psr.readToken()) {
      if (htk.getType() == 1 || htk.getType() == 4) {
        // Only div and body are pushed with true; the depth asserted below counts just these.
        m_stack.push(new StackToken(htk), "div".equals(htk.getTag()) || "body".equals(htk.getTag()));
        // A tag with an implied end is popped at once by a made-up type 2 token of the same tag,
        // so it never stays open; that pop does not set last.
        if (htk.hasImplied()) {
          HtmlToken implied = (HtmlToken) htk.createToken(2);
          implied.setTag(htk.getTag());
          m_stack.pop(new StackToken(implied));
        }
      } else if (htk.getType() == 2) {
        // Keeps only the latest pop, which is null for an end tag of no open element and for a
        // page without end tags.
        last = m_stack.pop(new StackToken(htk));
      }
    }
    return last;
  }

  private StackToken top() {
    return (StackToken) m_stack.peek();
  }

  @Test
  public void pathsCountSiblingsOfTheSameTag() throws Exception {
    // The second div is div[1] because the closed first div still counts, while p does not; the
    // colon of o:p becomes an underscore.
    feed("<html><body><div></div><p></p><div>text<o:p>");
    assertEquals("/html[0]/body[0]/div[1]/o_p[0]", top().getPath());
    // depth counts the candidate sections it is in: body and the open div
    assertEquals(2, top().getDepth());
  }

  @Test
  public void marksReachDownToTheChildren() throws Exception {
    feed("<body><div>");
    m_stack.setMark(6);
    // This p opens inside the div left open by the first feed.
    feed("<p>");
    assertTrue(top().isMarked(8));
    feed("<form>");
    m_stack.setMark(20);
    feed("<table>");
    assertTrue(top().isMarked(16));
    assertFalse(top().isMarked(32));
  }

  @Test
  public void anEndTagPopsTheTagsLeftOpenInside() throws Exception {
    feed("<div><ul><li>a<li><b>");
    // The returned token is the innermost popped, b; getNext leads outward to ul, the last one.
    StackToken stk = feed("</ul>");
    StackToken ul = stk.getNext().getNext().getNext();
    assertEquals("b li li ul", stk + " " + stk.getNext() + " " + stk.getNext().getNext() + " " + ul);
    assertNull(ul.getNext());
    // the signature codes the element and all it holds: ul, li, text, li, b
    assertEquals(5, ul.getSignature().length());
    // The last character of ul's signature is the code of b alone.
    assertEquals(ul.getSignature().substring(4), stk.getSignature());
    assertEquals("div", top().getTag());
    // an end tag of no open element changes nothing
    assertNull(feed("</span>"));
    assertEquals("div", top().getTag());
  }
}
