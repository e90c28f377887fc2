package oracle.portal.wcs.engine;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.TransportException;
import oracle.portal.wcs.util.ContentTypeUtil;
import oracle.portal.wcs.util.log.Logger;

public class DefaultInputContextEncodingFoundEventHandler implements
    InputContextEncodingFoundEventHandler
{
  //
  // Protected fields
  protected RequestContext m_rc;

  public DefaultInputContextEncodingFoundEventHandler(RequestContext rc)
  {
    // System flag, marking the input charset as undefined
    rc.setAttribute("REQUEST_INPUT_CHARSET_UNDEFINED", "true");
    // Keep a reference to request
    m_rc = rc;
    // Set self as a default resolve handler for
    // InputContextEncodingFoundEventHandler
    rc.setAttribute("REQUEST_INPUT_CHARSET_FOUND_EVENT_HANDLER", this);
  }

  public void handle(String szMimeCharset) throws WcException
  {
    InputContext ic = m_rc.getInputContext();
    // If no encoding found, get the default for content type
    if (szMimeCharset == null)
    {
      szMimeCharset = ContentTypeUtil
          .getDefaultMimeCharset(ic.getContentType());
      Logger.instance.log("Use default charset <" + szMimeCharset + ">");
    }
    String szEncoding = ContentTypeUtil
        .mimeCharsetToJavaEncoding(szMimeCharset);
    if (szEncoding == null)
      throw new TransportException(
          "WCS-505", szMimeCharset);
    // Finally set the charset for input context
    ic.setResponseEncoding(szEncoding);
    // Remove flag
    m_rc.removeAttribute("REQUEST_INPUT_CHARSET_UNDEFINED");
    // Remove self as event handler
    m_rc.removeAttribute("REQUEST_INPUT_CHARSET_FOUND_EVENT_HANDLER");
  }
}
