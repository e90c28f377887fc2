package oracle.portal.wcs.transport.file;

import java.io.FileWriter;
import java.io.IOException;

import oracle.portal.wcs.transport.AbstractOutputContext;

/**
 * Local file output context that writes content to a file.
 * 
 * @see oracle.portal.wcs.transport.OutputContext
 * @see oracle.portal.wcs.transport.AbstractOutputContext
 * @see oracle.portal.wcs.transport.file.FileInputContext
 */

public class FileOutputContext extends AbstractOutputContext
{
  public FileOutputContext( String szPath )
  {
  	m_szContentType = "text/html";
    try
    {
      m_wOut = new FileWriter(szPath);
    } catch (IOException ioex)
    {
      System.err.println(
        "Unable to create file writer: " + ioex.getMessage() );
    }
  }
}
