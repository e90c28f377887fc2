package oracle.portal.wcs.request;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.handler.HandlerFactory;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.OutputContext;

/**
 * This interface defines a process view of a given copy of the running
 * component.  For application contexts, the JFC analog is the
 * Document Object Model in structure, as it maintains a textual
 * representation of a given hierarchical object.  The data input
 * and output contexts are accessed through the transport interfaces.
 * 
 */
public interface
RequestContext
{
 /**
  * Returns the value associated with the specified name.
  * 
  * @param szPropertyName property name to get value for.
  * @return property associated with given property name.
  */
  public Object getAttribute(String szPropertyName);

  public Enumeration getAttributeNames();



 /**
  * Returns the input context of the request processing.
  * 
  * @return the input context of the request processing.
  * @see InputContext
  */
  public InputContext getInputContext();

 /**
  * Sets the data input context.
  * 
  * @param inCtx data input context.
  */
  public void setInputContext( InputContext inCtx );


 /**
  * Sets the data output context.
  * 
  * @param outCtx data output context.
  */
  public void setOutputContext( OutputContext outCtx );

 /**
  * Returns the output context  of the request processing.
  * 
  * @return the output context  of the request processing.
  * @see OutputContext
  */
  public OutputContext getOutputContext();

 /**
  * Returns the output parameters of the request processing.
  * 
  * @return the output parameters of the request processing.
  */
  public Hashtable getOutputParams();


 /**
  * Associates a value with a named property.
  * 
  * @param szPropertyName property name to set value for.
  * @param oPropertyValue value to set for the given property name.
  */
  public void setAttribute( String szPropertyName, Object oPropertyValue);

 /**
  * Removes the named property from the property bag.
  * 
  * @param szPropertyName property name to remove.
  */
  public void removeAttribute(String szPropertyName);



 /**
  * Returns the base URI, if such an information is present in the request
  * context.
  * 
  * @return the currently active base URI string, if any.
  * @exception WcException raised if the base URI cannot be obtained.
  */
  public String getBaseUri() throws WcException;

 /**
  * Sets the base URI for the request context.  This value
  * can be used for explicitly overriding base uris inherited from
  * data input contexts.
  * 
  * @param szBaseUri the currently active base URI string, if any.
  */
  public void setBaseUri( String szBaseUri );



 /**
  * Returns the key relating the request context to relavent information
  * in the clipping database.
  * 
  * @return the key relating the request context to relavent information.
  */
  public ClippingKey getClippingKey();

  public String getJsUrl();

  public String getApplicationUrl();

 /**
  * Returns the current session locale.
  *
  * @return current locale.
  */
  public Locale getLocale();

 /**
  * Returns the URI of the current context, which must be unique.  Portlets on a page,
  * for example, with varying scroll states will have different URIs.
  * Navigational pages within the browser must each have their own URI.
  * 
  * @return URI of the current context.
  */
  public String getRemoteUri();

 /**
  * Returns the current rendering mode of the context.  This is the page or
  * sub-page element rendering state.
  * 
  * @return the current rendering mode of the context.
  * @exception WcException raised if the render mode is invalid.
  */
  public int getRenderMode() throws WcException;

 /**
  * Sets the current render mode for the context.
  * 
  * @param iRenderMode the current render mode for the context.
  */
  public void setRenderMode( int iRenderMode );

 /**
  * Enables a given render mode.
  * 
  * @param iRenderMode render mode to enable.
  * @exception WcException raised if the render mode is invalid.
  */
  public void enableRenderMode( int iRenderMode ) throws WcException;

 /**
  * Disables a given render mode.
  * 
  * @param iRenderMode render mode to disable.
  * @exception WcException raised if the render mode is invalid.
  */
  public void disableRenderMode( int iRenderMode ) throws WcException;



 /**
  * Returns the input headers for the request context.
  *
  * @return input headers for request context.
  */
  public Hashtable getInputHeaders();



 /**
  * Returns the input parameters for the request context.
  *
  * @return input parameters for request context.
  */
  public Hashtable getInputParams();



 /**
  * Returns get the appropriate handler factory for the request context
  * and execution path.
  * 
  * @return handler factory for the request context.
  */
  public HandlerFactory getHandlerFactory();
}
