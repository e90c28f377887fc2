/*
 * Streams a remote document back to the servlet client. handleRequest builds a request context and
 * opens an HTTP input context on the URL named in the request parameters, sending the client's
 * headers. It then copies the remote content type and bytes into the response.
 * createRequestContext picks a studio or provider context from the mode parameter. One instance
 * from getInstance serves every request, so per-request state lives only in local variables.
 */
package oracle.webclipping.server.handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.client.WcProviderRequestContext;
import oracle.portal.wcs.client.WcStudioRequestContext;
import oracle.portal.wcs.engine.RenderConstants;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.session.SessionContext;
import oracle.portal.wcs.session.TransportSessionContext;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.InputContextFactory;
import oracle.portal.wcs.transport.http.DefaultHttpInputContext;
import oracle.portal.wcs.transport.http.HttpClientTransportLiaison;
import oracle.portal.wcs.transport.http.HttpInputContextFactory;
import oracle.portal.wcs.util.HttpServletRequestUtil;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.log.Logger;
import oracle.webclipping.server.RequestHandler;

/**
 * Handle pump request: streams the remote content back to the client
 * 
 */

public class PortletPumpHandler extends PortletRequestHandler implements RenderConstants 
{	
  /**
   * Single shared instance; the constructor is protected so callers obtain it through getInstance.
   */
  private static RequestHandler ms_self = new PortletPumpHandler();
  private static final String DEFAUTL_START_URL = "http://";
  
  protected PortletPumpHandler() {} 
  
  public static RequestHandler getInstance() 
  {
     return ms_self; 
  }
  
  @Override
  public RequestContext createRequestContext(HttpServletRequest req)
  {
    try
    {
      // A missing or non-numeric mode makes the Integer parse throw, which the catch below turns
      // into a logged warning and a null result.
      String strMode = req.getParameter("_orawcs_mode"); 
      Integer intMode = new Integer(strMode); 
      int mode = intMode.intValue();
      // Any of the low four mode bits selects the studio context: for example mode 5 (bits 1 and
      // 4) gives a studio context, while 0 or 16 gives a provider context.
      if ((mode & 1) > 0 || 
          (mode & 2) > 0 || 
          (mode & 4) > 0 ||
          (mode & 8) > 0)
          return new WcStudioRequestContext(req);
      else
        return new WcProviderRequestContext(req);
    }
    catch (Exception e)
    {
      Logger.instance.log("WARNING", e);
      return null;
    }
  }

  public boolean handleRequest(HttpServletRequest req, HttpServletResponse resp)
     throws ServletException, IOException, WcException
  {
    // These stay null when setup fails, and the streaming block below checks ins before reading.
    InputStream ins = null;
    String content_type = null;
    InputContext inCtx = null;
    ServletOutputStream out = null;
    
    try
    {      
      HttpServletRequestUtil.printRequestParameters(req, "PortletPumpHandler");
      RequestContext reqCtx = createRequestContext(req);
      SessionContext sessCtx = null;
      TransportSessionContext xSessCtx = null; 
      
      // Studio requests reach the transport session through their session context, while provider
      // requests derive it from the clipping definition.
      if (reqCtx instanceof WcStudioRequestContext)
      {
        sessCtx = ((WcStudioRequestContext)reqCtx).getSessionContext();
        xSessCtx = sessCtx.getTransportSessionContext();
      }
      else
      {
        ClippingDef clipDef = ((WcProviderRequestContext)reqCtx).getClippingDef();
        xSessCtx = ((WcProviderRequestContext)reqCtx).getTransportSessionContext(clipDef);
      }
      
      InputContextFactory inCtxFact = HttpInputContextFactory.getInstance();
      String szUrl = req.getParameter("_orawcs_url");
      String szBase = req.getParameter("_orawcs_base");
      Hashtable htHdrs = HttpServletRequestUtil.getHttpRequestHeaders(req);
      // The target URL is resolved against the optional base parameter and fetched with GET,
      // forwarding the incoming request headers.
      inCtx = inCtxFact.createInputContext(xSessCtx, UrlUtil.resolveBaseUri(szBase, szUrl), "get", null, htHdrs);
      reqCtx.setInputContext(inCtx);
      ((HttpClientTransportLiaison)((DefaultHttpInputContext)inCtx).getTransportLiaison()).setRemoteHost(req.getRemoteHost());
      // The stream and content type are read only after open.
      inCtx.open();
      ins = inCtx.getInputStream();
      content_type = inCtx.getContentType();

    }
    catch (Exception e)
    {
      // Setup failures are logged, not rethrown, so the client still gets a response, with an
      // empty body when no stream was opened.
      Logger.instance.log("WARNING", e);
    }
    
    // Content type and body can be set only while the response is uncommitted; otherwise nothing
    // is written.
    if (!resp.isCommitted())
    {
	    resp.setContentType(content_type);
	    out = resp.getOutputStream();
	    if (ins != null)
			{
			  // Copies the remote stream to the client one byte at a time until read returns -1.
			  for (int b = ins.read(); b != -1; b = ins.read())
			     out.write(b);
			}
			
			out.flush();
			if (ins != null)
			  ins.close();
    }
	
	return false;
	}
}
