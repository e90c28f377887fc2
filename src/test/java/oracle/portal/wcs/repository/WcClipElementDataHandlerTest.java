/*
 * Checks WcClipElementDataHandler in two ways. Its main demo is run with System.err captured, and
 * the output is compared as text. The handler is also used to fill a WcResultSet, which
 * ScrapingDef then indexes by element path.
 */
package oracle.portal.wcs.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import oracle.webclipping.data.DataHandler;
import oracle.webclipping.data.WcResultSet;

import org.junit.Test;

public class WcClipElementDataHandlerTest {

  @Test
  public void mainPrintsTheRecordsOfTheClipElements() {
    PrintStream err = System.err;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // System.err is swapped for a buffer and restored in the finally block, so later tests still
    // write to the real stream even if main throws.
    System.setErr(new PrintStream(baos, true));
    try {
      WcClipElementDataHandler.main(new String[0]);
    } finally {
      System.setErr(err);
    }
    // Line separators are normalized to "\n" so the comparison holds on any platform.
    assertEquals("add c1\nadd c2\nadd c3\nresult = \n"
        + "WcResultSet\n  WcRecord\n"
        + "    WcNameValue p_1 [n_1]\n    WcNameValue p_2 [n_2]\n    WcNameValue p_3 [n_3]\n",
        baos.toString().replace(System.lineSeparator(), "\n"));
  }

  @Test
  public void scrapingDefFindsValuesThroughTheNestedRecords() {
    WcResultSet rs = new WcResultSet();
    DataHandler h = WcClipElementDataHandler.getInstance();
    rs.accept(h, new WcClipElement("html/body/p", "para", 0));
    rs.accept(h, new WcClipElement("html/body/a/text", "link", 1));

    // the link gets its href as a third value, once only
    new ScrapingDef(rs);
    // The first ScrapingDef is thrown away. The assertions on this second one check that building
    // twice from the same result set did not add the href value again.
    ScrapingDef sd = new ScrapingDef(rs);
    ValueDef vd = sd.getValueDef("html/body/a@href", "http://h/x");
    assertEquals("link_a_href", vd.getValueName());
    assertEquals(2, vd.getValueIndex());
    // Both clip elements land in the first record, and the href value is appended after them. It
    // therefore takes index 2 and the record grows to size 3.
    assertEquals(3, vd.getRecordSize());
    assertSame(rs.get(0), vd.getRecord());
    assertEquals("para", sd.getValueDef("html/body/p", "text").getValueName());
  }
}
