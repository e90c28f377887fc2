package oracle.portal.wcs.engine;

import oracle.portal.wcs.WcException;

/**
 * Handles the event of the charset of the input context being found while
 * the page is parsed (in a meta tag, or by default at its body or end).
 */
public interface InputContextEncodingFoundEventHandler
{
  /**
   * @param szMimeCharset The MIME charset found, or null to use the default
   *                      of the content type.
   */
  public void handle(String szMimeCharset) throws WcException;
}
