/*
 * Builds the input contexts the HTTP transport works with: from a studio request, from a plain URL
 * with its parameters and headers, from the ordered input contexts of a clipping definition, or
 * from a script URL whose render mode decides whether the context is wrapped. One shared instance
 * is handed out through getInstance. A clipping chain is linked front to back behind a throwaway
 * head node. For a new provider session, every context but the last is opened and closed in chain
 * order, and only the last is returned.
 */
package oracle.portal.wcs.transport.http;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.WcExternalPrincipal;
import oracle.portal.wcs.engine.RenderConstants;
import oracle.portal.wcs.model.UrlModel;
import oracle.portal.wcs.model.UrlNode;
import oracle.portal.wcs.provider.ProviderTransportSessionContext;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.repository.NoClipDefFoundException;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.request.StudioRequestContext;
import oracle.portal.wcs.session.SessionContext;
import oracle.portal.wcs.session.TransportSessionContext;
import oracle.portal.wcs.transport.AbstractInputContextFactory;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.TransportException;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.log.Logger;

public class HttpInputContextFactory extends AbstractInputContextFactory 
    implements RenderConstants
{
  private static HttpInputContextFactory ms_instance =
    new HttpInputContextFactory();

  public static AbstractInputContextFactory getInstance()
  {
    return ms_instance;
  }

  /**
   * Returns null when the request has no URL. Otherwise the URL is resolved against the
   * _orawcs_base tracking parameter, passed through resolveHtmlEntities, and used with the
   * request's own parameters, headers and method.
   */
  private InputContext createInputContext(StudioRequestContext src)
  {
    if (src.getUrl() == null)
      return null;

    String szBase = (String)src.getTrackingParams().get("_orawcs_base");
    
	HttpInputContext hic = new DefaultHttpInputContext(
          UrlUtil.resolveHtmlEntities((UrlUtil.resolveBaseUri(szBase,src.getUrl()))),
          src.getInputParams(),
          src.getInputHeaders(),
          src.getMethod());
    
    return hic;
  }
  
  /**
   * <p>
   * Creates the input context for the studio request and attaches the
   * transport session context, if any. Returns null when the request
   * has no url.
   */
  public InputContext createInputContext(StudioRequestContext src, 
                                         TransportSessionContext tsc)
  {
    // The cast holds because the private overload builds a DefaultHttpInputContext; a null result
    // skips attaching the session.
    HttpInputContext hic = (HttpInputContext)createInputContext(src); 
    if (hic != null && tsc != null)
    {
      hic.setSessionContext(tsc);
    }
    
    return hic;
  }

  public InputContext createInputContext(
                        TransportSessionContext tsc, 
                        String szUrl, 
												String szMethod,
                        Hashtable htParams, 
                        Hashtable htHeaders)
  {
    HttpInputContext hic = new DefaultHttpInputContext(
                                UrlUtil.resolveHtmlEntities(szUrl),
                                htParams, 
                                htHeaders, szMethod);
    
		if (tsc != null)
      hic.setSessionContext(tsc);
    
    return hic;
  }
  
	/**
   * <p>
   * Creates the chain of input contexts of the clipping definition
   * and returns the last one.
   */
  public InputContext createInputContext(ClippingDef cd,
                                         ProviderTransportSessionContext ptsc,
                                         Hashtable htHeaders) 
    throws NoClipDefFoundException, TransportException
  {
    return createInputContext(cd, ptsc, htHeaders, null);
  }
  
  /**
   * <p>
   * Creates the chain of input contexts of the clipping definition
   * and returns the last one. For a new session every input context
   * but the last is opened and closed once.
   */
  public InputContext createInputContext(ClippingDef cd,
                                         ProviderTransportSessionContext ptsc,
                                         Hashtable htHeaders,
                                         WcExternalPrincipal wecp) 
    throws NoClipDefFoundException, TransportException
  {
  	// temp is only a dummy head, so the loop can link every context with the same setNext call; it
  	// is cut off again after the loop.
  	WcrHttpInputContext temp = new DefaultWcrHttpInputContext(null);
    WcrHttpInputContext last = temp;
  	
    Enumeration enumInCtxs = cd.getInputContexts();
    HttpInputContext hic = null;
    WcrHttpInputContext wcrhic = null;
    while (enumInCtxs.hasMoreElements())
    {
      Logger.instance.log("Provider: In the loop of the enum");
      
    	// The contexts come straight from cd and are changed in place, so each call rewrites their
    	// URL and headers.
    	hic = (HttpInputContext) enumInCtxs.nextElement();
    
    	// patch the external principal effective uri to the dymanic IC (special case)
      if (hic.getUrl().trim().equalsIgnoreCase("http://sso.effective.uri")
          && wecp != null)
      {
      	// The fixed URL marks a context whose target is the principal's effective URI; without a
      	// principal the URL stays as it is.
      	hic.setUrl(wecp.getEffectiveUri());
      }
      
      Logger.instance.log("Provider : create HIC = "+hic);
      
			// Every context in the chain gets the same header table from the caller.
			hic.setHeaders(htHeaders);

      wcrhic = new DefaultWcrHttpInputContext(hic);

      if (ptsc != null)
      {
        wcrhic.setSessionContext(ptsc);
      }
      
      Logger.instance.log("Provider: session context isNew = "+(ptsc != null && ptsc.isNew()));
      
      if (ptsc != null && ptsc.isNew())
      {
        // Only contexts before the last are opened and closed here, one by one in chain order; the
        // last one is returned unopened for the caller.
        if (enumInCtxs.hasMoreElements())  // not the last one
        {
          Logger.instance.log("Provider : open IC = "+wcrhic);
           
          wcrhic.open();
        	wcrhic.close();
        }
      }

      // Links the new context after the previous one in both directions, then makes it the tail.
      last.setNext(wcrhic);
      wcrhic.setPrevoius(last);
      last = wcrhic;
    }
    
    Logger.instance.log("Provider : Last IC is "+last);
    
    // The first real context still points back at the dummy head; clearing that link makes it the
    // start of the returned chain.
    temp.getNext().setPrevoius(null);
    
    return last;
  }
  
	public InputContext createInputContext(String szJsUrl,
                                         TransportSessionContext tsc,
                                         Hashtable htHeaders,
                                         RequestContext reqCtx)
    throws WcException
  {
    InputContext hic = null;

    int iRenderMode = reqCtx.getRenderMode();

    // Bit 0x10 of the render mode chooses the wrapper. For example, mode 0x11 ANDs to 0x10, so the
    // plain context is built without a session and then wrapped, with the session on the wrapper.
    // Mode 0x01 ANDs to 0, so the plain context carries the session itself. Both use method "get"
    // and no parameters.
    if ((0x10 & iRenderMode) > 0)
    {
      InputContext tmp = createInputContext(null, szJsUrl, "get", null, htHeaders);
      hic = createInputContext(tsc, (HttpInputContext) tmp);
    }
    else
    {
      hic = createInputContext(tsc, szJsUrl, "get", null, htHeaders);
    }

    return hic;
  }
  
  /**
   * <p>Wraps the http input context into a WCR InputContext.
   * 
   * @param tsc
   * @param hic
   * 
   * @return its corresponding DefaultWcrHttpInputContext
   */
  private InputContext createInputContext(TransportSessionContext tsc,
                                          HttpInputContext hic)
  {
    WcrHttpInputContext wcrhic = new DefaultWcrHttpInputContext(hic);
    
    if (tsc != null)
    	wcrhic.setSessionContext(tsc);
    
    return wcrhic;
  }
  
  private InputContext createInputContext(SessionContext sessCtx, String szNodeId)
  {
    // Reads the URL model from the session attribute "SESSION_URL_MODEL" and returns the input
    // context stored on the node with the given id.
    UrlModel model =	(UrlModel) sessCtx.getAttribute("SESSION_URL_MODEL");
		
    UrlNode node = (model.getNode(szNodeId));
   
    return node.getInputContext();        
  }
}
