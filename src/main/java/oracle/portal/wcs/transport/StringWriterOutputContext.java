package oracle.portal.wcs.transport;

import java.io.StringWriter;

/**
 * An output context that keeps the rendered content in a string:
 * <code>getWriter().toString()</code> returns what was written.
 */
public class StringWriterOutputContext extends AbstractOutputContext
{
  public StringWriterOutputContext()
  {
    m_wOut = new StringWriter();
  }

  /**
   * Drops the content written so far.
   */
  public void clear()
  {
    ((StringWriter) m_wOut).getBuffer().setLength( 0 );
  }
}
