package oracle.portal.wcs.transport;

import java.io.Writer;

/**
 * An output context receives the content rendered by Web Clipping: a servlet
 * response, a file, a string, or nothing at all.
 */
public interface OutputContext
{
  /**
   * @return the writer the rendered content is written to
   */
  public Writer getWriter();

  public void setContentType(String szContentType);

  public String getContentType();

  /**
   * Hands on what has been written so far.
   */
  public void commit();

  /**
   * Drops what has been written and not yet committed, where possible.
   */
  public void clear();
}
