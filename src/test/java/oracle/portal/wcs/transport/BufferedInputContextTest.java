/*
 * Checks that a BufferedInputContext wrapped around a file context that is already closed still
 * returns the file's whole text, and returns it again on a second getReader call.
 */
package oracle.portal.wcs.transport;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Reader;
import java.io.StringWriter;

import oracle.portal.wcs.transport.file.FileInputContext;

import org.junit.Test;

public class BufferedInputContextTest {

  /**
   * Copies the reader one character at a time until read returns -1; the reader is not closed
   * here.
   */
  private static String read(Reader r) throws Exception {
    StringWriter sw = new StringWriter();
    for (int c = r.read(); c != -1; c = r.read()) {
      sw.write(c);
    }
    return sw.toString();
  }

  @Test
  public void aClosedContextIsReadTwice() throws Exception {
    File f = File.createTempFile("bic", ".html");
    f.deleteOnExit();
    FileOutputStream fos = new FileOutputStream(f);
    // Written as ISO-8859-1, so the é is a single byte; the asserts pass only if that byte is read
    // back as the same character.
    fos.write("<p>caf\u00e9</p>".getBytes("ISO-8859-1"));
    fos.close();

    // as the engine does before its fuzzy pass
    InputContext ic = new FileInputContext(f);
    ic.close();
    InputContext bic = new BufferedInputContext(ic);

    assertEquals("<p>caf\u00e9</p>", read(bic.getReader()));
    // A second identical read shows the content is held by the wrapper and is not a stream that
    // can be read only once.
    assertEquals("<p>caf\u00e9</p>", read(bic.getReader()));
  }
}
