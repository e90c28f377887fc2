package oracle.portal.wcs.util.parser.image;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.exmsgs.WcExceptionConstants;
import oracle.portal.wcs.util.parser.Parser;
import oracle.portal.wcs.util.parser.Token;

/**
 * Reads the size of an image from its header: the first token is an
 * img tag with the height and width of the image (none if the format
 * is not known), every later one the end of file token.
 */
public class ImageParser implements Parser
{
    // -----------------------------------------------------------------------
    // MEMBERS
    protected InputStream m_in;
    protected boolean     m_bRead = false;

    // -----------------------------------------------------------------------
    // CONSTRUCTION

    /**
     * constructor
     *
     * @param in the image
     */
    public ImageParser (InputStream in)
    {
        m_in = in;
    }

    // -----------------------------------------------------------------------
    // INTERFACE
    public Token readToken () throws WcException
    {
        if (m_bRead) {
            return new ImageEofToken();
        }
        m_bRead = true;
        try {
            ImageInputStream iis = ImageIO.createImageInputStream(m_in);
            try {
                Iterator it = (iis == null) ? null : ImageIO.getImageReaders(iis);
                if (it == null || !it.hasNext()) {
                    return new ImageSizeToken();
                }
                ImageReader reader = (ImageReader)it.next();
                try {
                    reader.setInput(iis, true, true);
                    return new ImageSizeToken(reader.getHeight(0), reader.getWidth(0));
                } finally {
                    reader.dispose();
                }
            } finally {
                if (iis != null) {
                    iis.close();
                }
                m_in.close();
            }
        } catch (IOException e) {
            throw new WcException(WcExceptionConstants.IO_OP_FAILED, e);
        }
    }

} // ImageParser
