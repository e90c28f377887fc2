/*
 * Exercises XmlUtil from end to end. A provider file is parsed, queried by XPath, changed and
 * printed, and the printed text is parsed again. A namespaced document is also built through the
 * DOM implementation and round-tripped. xmlEscape is checked in its default, UNICODE_FORMAT and
 * REMOVE_ESCAPE_STRING modes, and main is run on piped standard input with its standard error
 * captured.
 */
package oracle.portal.wcs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XmlUtilTest {

  /**
   * The rule gives each test a fresh folder and deletes it after the test.
   */
  @Rule
  public TemporaryFolder m_tmp = new TemporaryFolder();

  @Test
  public void aParsedDocumentIsQueriedRewrittenAndReadBack() throws Exception {
    File file = m_tmp.newFile("provider.xml");
    // The processing instruction after the XML declaration is later required to survive printing.
    Files.write(file.toPath(), ("<?xml version=\"1.0\"?>\n<?providerDefinition version=\"3.1\"?>\n"
        + "<provider><repositoryInfo><databasePassword>clear</databasePassword></repositoryInfo>"
        + "<portlet id=\"1\"><name>a</name></portlet><portlet id=\"2\"><name>b</name></portlet>"
        + "</provider>").getBytes(StandardCharsets.UTF_8));
    Document doc = XmlUtil.parseDocument(file);
    assertEquals(2, XmlUtil.selectNodes(doc, "/provider/portlet").getLength());
    assertEquals("b", XmlUtil.getSingleNodeText(doc, "/provider/portlet[@id='2']/name"));
    // XPath positions start at 1, so [2] picks the second portlet, whose id is "2".
    assertEquals("2", XmlUtil.getSingleNodeText(doc, "/provider/portlet[2]/@id"));
    // A path that matches no node yields null rather than an exception.
    assertNull(XmlUtil.getSingleNodeText(doc, "/provider/proxyInfo/proxyPassword"));

    XmlUtil.setSingleNodeText(doc, doc, "/provider/repositoryInfo/databasePassword", "enc");
    StringWriter sw = new StringWriter();
    XmlUtil.printDocument(doc, sw);
    assertTrue(sw.toString(), sw.toString().contains("<?providerDefinition version=\"3.1\"?>"));
    // The printed text is parsed into a new document, so the checks below test the printed form
    // and not the tree in memory.
    Document docBack = XmlUtil.newDocumentBuilder().parse(new InputSource(new StringReader(sw.toString())));
    assertEquals("enc", XmlUtil.getSingleNodeText(docBack, "/provider/repositoryInfo/databasePassword"));
    assertEquals("a", XmlUtil.getSingleNodeText(docBack, "/provider/portlet/name"));
  }

  @Test
  public void aDocumentBuiltThroughJaxpPrintsAndParsesBack() throws Exception {
    // A document element in a namespace, with no doctype.
    Document doc = XmlUtil.getDOMImplementation().createDocument("http://xmlns.oracle.com/webclipping",
                                                                 "clippingDef", null);
    doc.getDocumentElement().appendChild(XmlUtil.createNode(doc, "title", "R&D <news>"));
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    XmlUtil.printDocument(doc, baos);
    Document docBack = XmlUtil.newDocumentBuilder().parse(new ByteArrayInputStream(baos.toByteArray()));
    assertEquals("R&D <news>", XmlUtil.getFirstNodeText(docBack, "title"));
  }

  @Test
  public void xmlEscapeTurnsEntitiesToReferencesAndEscapesStrayAmpersands() {
    // The named entity becomes &#233; and the numeric reference is kept. A bare '&' and the
    // unknown "&foo;" both become &amp;, and a ';' with no '&' is left alone.
    assertEquals("caf&#233; &#233; &amp; &amp;foo; x;y", XmlUtil.xmlEscape("caf&eacute; &#233; & &foo; x;y"));
    // UNICODE_FORMAT writes the character itself in place of a numeric reference.
    assertEquals("\u00e9 &amp;foo;", XmlUtil.xmlEscape("&eacute; &foo;", XmlUtil.UNICODE_FORMAT));
    // REMOVE_ESCAPE_STRING drops the entity entirely.
    assertEquals("ab", XmlUtil.xmlEscape("a&nbsp;b", XmlUtil.REMOVE_ESCAPE_STRING));
    assertEquals(" ", XmlUtil.xmlEscape(" "));
    assertNull(XmlUtil.xmlEscape(null));
    // The leading digit, the space and '!' are removed; the hyphen is kept.
    assertEquals("my-name", XmlUtil.escapeElementName("1 my-name!"));
  }

  /**
   * The timeout ends the test if main keeps waiting for input after the stream has ended.
   */
  @Test(timeout = 10000)
  public void mainEscapesEachTypedLineUntilInputEnds() throws Exception {
    // The original streams are saved and restored in the finally block, so later tests see the
    // real console.
    InputStream isIn = System.in;
    PrintStream psErr = System.err;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      System.setIn(new ByteArrayInputStream("a & b\n&copy;\n".getBytes(StandardCharsets.UTF_8)));
      // Autoflush makes every line main prints reach the buffer before it is read.
      System.setErr(new PrintStream(baos, true, "UTF-8"));
      XmlUtil.main(new String[0]);
    } finally {
      System.setIn(isIn);
      System.setErr(psErr);
    }
    String szOut = baos.toString("UTF-8");
    assertTrue(szOut, szOut.contains("Escaped in XML is: a &amp; b\n"));
    // The "&copy;" line comes out as &#169;.
    assertTrue(szOut, szOut.contains("Escaped in XML is: &#169;\n"));
  }
}
