package oracle.portal.wcs.transport;

import java.util.Hashtable;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.WcExternalPrincipal;
import oracle.portal.wcs.provider.ProviderTransportSessionContext;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.repository.NoClipDefFoundException;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.request.StudioRequestContext;
import oracle.portal.wcs.session.TransportSessionContext;

/**
 * Creates the input contexts of one transport: for a Studio request, for a
 * url, for the urls of a clipping definition, for the resources (scripts,
 * style sheets) of a page.
 *
 * @see oracle.portal.wcs.transport.AbstractInputContextFactory
 */
public interface InputContextFactory
{
  /**
   * @return the input context of the url requested from the Studio, or null
   *         if the request has no url
   */
  public InputContext createInputContext(StudioRequestContext src,
                                         TransportSessionContext tsc);

  public InputContext createInputContext(TransportSessionContext tsc,
                                         String szUrl,
                                         String szMethod,
                                         Hashtable htParams,
                                         Hashtable htHeaders);

  /**
   * @return the input context of the clipped page, after the input contexts
   *         of the clipping definition that lead to it
   */
  public InputContext createInputContext(ClippingDef cd,
                                         ProviderTransportSessionContext ptsc,
                                         Hashtable htHeaders)
    throws NoClipDefFoundException, TransportException;

  public InputContext createInputContext(ClippingDef cd,
                                         ProviderTransportSessionContext ptsc,
                                         Hashtable htHeaders,
                                         WcExternalPrincipal wecp)
    throws NoClipDefFoundException, TransportException;

  /**
   * @return the input context of a resource of the page of the request
   */
  public InputContext createInputContext(String szJsUrl,
                                         TransportSessionContext tsc,
                                         Hashtable htHeaders,
                                         RequestContext reqCtx)
    throws WcException;
}
