package oracle.portal.wcs.transport;

import java.io.Writer;

/**
 * An output context that throws away everything written to it, for requests
 * that are rendered only for their side effects.
 */
public class NullOutputContext extends AbstractOutputContext
{
  public NullOutputContext( String szContentType )
  {
    m_szContentType = szContentType;
    m_wOut = Writer.nullWriter();
  }
}
