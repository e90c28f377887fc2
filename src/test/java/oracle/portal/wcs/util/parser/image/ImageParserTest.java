/*
 * Tests ImageParser, which reads an image stream and returns one token holding the image width and
 * height taken from the file header. Real PNG and GIF data is produced with ImageIO; unknown data
 * gives a token with no size.
 */
package oracle.portal.wcs.util.parser.image;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageParserTest {

  private static ImageSizeToken read(byte[] image) throws Exception {
    ImageParser psr = new ImageParser(new ByteArrayInputStream(image));
    ImageSizeToken tok = (ImageSizeToken) psr.readToken();
    // Each image must give exactly one token followed by the end token of type -1.
    assertEquals(-1, psr.readToken().getType());
    return tok;
  }

  private static byte[] image(String szFormat, int iWidth, int iHeight) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // A blank RGB image is enough, since only the header is read.
    ImageIO.write(new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_RGB), szFormat, out);
    return out.toByteArray();
  }

  @Test
  public void theSizeIsReadFromTheHeader() throws Exception {
    // Width and height differ, so a swap of the two would be caught.
    ImageSizeToken png = read(image("png", 3, 2));
    assertEquals(3, png.getWidth());
    assertEquals(2, png.getHeight());
    ImageSizeToken gif = read(image("gif", 5, 7));
    assertEquals(5, gif.getWidth());
    assertEquals(7, gif.getHeight());
    // a format it does not know has no size
    assertEquals("<img>", read("<svg/>".getBytes("US-ASCII")).toString());
  }
}
