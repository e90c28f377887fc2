package oracle.portal.wcs.request;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.engine.RenderConstants;
import oracle.portal.wcs.handler.HandlerFactory;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.OutputContext;

/**
 * Default implementation of the RequestContext interface.
 *
 */
public abstract class
DefaultRequestContext implements RequestContext, RequestConstants, RenderConstants
  {
   protected ClippingKey m_key;
   protected String   m_szBaseUri;
   protected InputContext   m_inCtx;
   protected OutputContext  m_outCtx;
   protected Hashtable m_htPropertyBag;
   protected Hashtable m_htOutputParams;
   protected String m_szJsUrl;
   protected String m_szApplicationUrl;
   protected Hashtable m_htInputHeaders;
   protected Hashtable m_htInputParams;

  /**
   * Creates the default request context.  Designed to be hidden.
   */
    protected
    DefaultRequestContext()
      {
        m_htPropertyBag = new Hashtable();
        m_htOutputParams = new Hashtable();
        setAttribute( REQUEST_INSIDE_CLIP, RENDER_BEFORE_CLIP );
      }

    /*DefaultRequestContext ctor*/



   /**
    * Creates a new request context.
    * 
    * @param key clipping key.
    */
    public
    DefaultRequestContext( ClippingKey key )
      {
        this();
        m_key = key;
      }

    /*DefaultRequestContext ctor*/



    /**
     * Creates a new request context.
     *
     * @param key clipping key.
     * @param inCtx data input context.
     * @param outCtx data output context.
     */
      public
  DefaultRequestContext( ClippingKey key, InputContext inCtx, OutputContext outCtx )
  {
   this( key );
   m_inCtx = inCtx;
   m_outCtx = outCtx;
  }

 /**
  * Returns the remote javascript url.
  * 
  * @return remote javascript url.
  */
  public String getJsUrl()
  {
   return m_szJsUrl;
  }

 /**
  * Sets the remote javascript url.
  * 
  * @param szJsUrl remote javascript url.
  */
  public void setJsUrl( String szJsUrl )
  {
   m_szJsUrl = szJsUrl;
  }

 /**
  * Returns the application url.
  * 
  * @return application url.
  */
  public String getApplicationUrl()
  {
   return m_szApplicationUrl;
  }

 /**
  * Sets the application url.
  * 
  * @param szApplicationUrl application url.
  */
  public void setApplicationUrl( String szApplicationUrl )
  {
   m_szApplicationUrl = szApplicationUrl;
  }

 /**
  * Sets the base uri for the request context.
  * 
  * @param szBaseUri the base uri.
  */
  public void setBaseUri( String szBaseUri )
  {
   m_szBaseUri = szBaseUri;
  }

 /**
  * Returns the base uri for the request context.
  * If a base uri value was not set in the context, the effective uri
  * of the input context is taken and remembered.
  * 
  * @return the base uri.
  * @exception WcException raised if the input context cannot supply an URI.
  */
  public String getBaseUri() throws WcException
  {
      if (m_szBaseUri==null)
            m_szBaseUri = m_inCtx.getEffectiveUri();
      return m_szBaseUri;
  }

 /**
  * Adds the specified hashtable values to the output parameters of the request context.
  * 
  * @param htParams hashtable of parameters to add.
  * @return self pointer to allow chaining of calls.
  */
  public DefaultRequestContext addOutputParam(Hashtable htParams)
  {
      Enumeration e = htParams.keys();
      while(e.hasMoreElements())
      {
          String szName = (String)e.nextElement();
          String szValue = (String)htParams.get( szName );
          addOutputParam( szName, szValue );
      }
      return this;
  }

 /**
  * Adds the specified parameter name and value to the output parameters of the request context.
  * 
  * @param szName name of parameter to add.
  * @param szValue value of parameter to add.
  * @return self pointer to allow chaining of calls.
  */
  public DefaultRequestContext addOutputParam(String szName, String szValue)
  {
      m_htOutputParams.put( szName, szValue );
      return this;
  }

 /**
  * Returns the hashtable of output parameters.
  * 
  * @return hashtable of output parameters.
  */
  public Hashtable getOutputParams()
  {
      return m_htOutputParams;
  }

 /**
  * Sets the data input context.
  * 
  * @param inCtx data input context.
  */
  public void setInputContext( InputContext inCtx )
  {
   m_inCtx = inCtx;
  }

 /**
  * Sets the data output context.
  * 
  * @param outCtx data output context.
  */
  public void setOutputContext( OutputContext outCtx )
  {
   m_outCtx = outCtx;
  }

 /**
  * Returns the value associated with the specified name,
  * or null, if none was found.
  * 
  * @param szPropertyName name to get value for.
  * @return property associated with specified name, or null if none was found.
  */
  public Object getAttribute( String szPropertyName )
  {
   if ( szPropertyName == null )
    return( null );
   else if ( !m_htPropertyBag.containsKey(szPropertyName) )
    return( null );
   else
    return( m_htPropertyBag.get(szPropertyName) );
  }

 /**
  * Returns the data input context.
  * 
  * @return data input context.
  */
  public InputContext getInputContext()
  {
   return( m_inCtx );
  }

 /**
  * Returns the data output context.
  * 
  * @return data output context.
  */
  public OutputContext getOutputContext()
  {
   return( m_outCtx ) ;
  }

 /**
  * Sets the value associated with the specified name.
  * 
  * @param szPropertyName name to set the value to.
  * @param oPropertyValue value to set associated with specified name.
  */
  public void setAttribute( String szPropertyName, Object oPropertyValue )
  {
   if ( szPropertyName == null )
    return;
   else if ( oPropertyValue == null )
    m_htPropertyBag.remove( szPropertyName );
   else
    m_htPropertyBag.put( szPropertyName, oPropertyValue );
  }

 /**
  * Removes the value associated with given name.
  * 
  * @param szPropertyName name whose value will be removed.
  */
  public void removeAttribute(String szPropertyName)
  {
    m_htPropertyBag.remove( szPropertyName );
  }

 /**
  * Returns an enumeration of the value names in the request context.
  * 
  * @return an enumeration of the value names in the request context.
  */
  public Enumeration getAttributeNames()
  {
   return( m_htPropertyBag.keys() );
  }

 /**
  * Returns the clipping key associated with the request context.
  * 
  * @return the clipping key associated with the request context.
  */
  public ClippingKey getClippingKey()
  {
   return( m_key );
  }

 /**
  * Returns the session locale for the user; currently the default locale.
  *
  * @return session locale.
  */
  public Locale getLocale()
  {
     return( Locale.getDefault() );
  }

 /**
  * Returns the remote uri associated with the request context.
  * 
  * @return the remote uri associated with the request context.
  */
  public String getRemoteUri()
  {
   return( null );
  }

 /**
  * Returns the render mode for the request context.
  * 
  * @return the render mode for the request context.
  * @exception WcException raised if the render mode is invalid.
  */
  public int getRenderMode() throws WcException
  {

   try
    {
     return( Integer.parseInt((String)getAttribute(REQUEST_RENDER_MODE)) );
    }
   catch ( Exception ex )
    {
     throw new WcException( "WCS-014", getAttribute(REQUEST_RENDER_MODE) );
    }
  }

 /**
  * Sets the render mode for the request context.
  * 
  * @param iRenderMode the render mode to set for the request context.
  */
  public void setRenderMode( int iRenderMode )
  {
   setAttribute( REQUEST_RENDER_MODE, Integer.toString(iRenderMode) );
  }

 /**
  * Enables a given render mode flag on top of the current render mode.
  * 
  * @param iRenderMode render mode to enable, either 256 or 512.
  * @exception WcException raised if the render mode is invalid.
  */
  public void enableRenderMode( int iRenderMode ) throws WcException
  {
      if ( iRenderMode!=256 && iRenderMode!=512 )
          throw new WcException( "WCS-014", new Integer(iRenderMode) );
      setAttribute( REQUEST_RENDER_MODE,
               Integer.toString(iRenderMode|getRenderMode()) );
  }

 /**
  * Disables a given render mode.
  * 
  * @param iRenderMode render mode to disable, either 256 or 512.
  * @exception WcException raised if the render mode is invalid.
  */
  public void disableRenderMode( int iRenderMode ) throws WcException
  {
      if ( iRenderMode!=256 && iRenderMode!=512 )
          throw new WcException( "WCS-014", new Integer(iRenderMode) );

      setAttribute( REQUEST_RENDER_MODE,
               Integer.toString(getRenderMode()&(~iRenderMode)) );
  }

 /**
  * Returns the input headers for the request context.
  *
  * @return input headers for request context.
  */
  public Hashtable getInputHeaders()
  {
      return m_htInputHeaders;
  }
 /**
  * Returns the input parameters for the request context.
  *
  * @return input parameters for request context.
  */
  public Hashtable getInputParams()
  {
      return m_htInputParams;
  }

 /**
  * Returns get the appropriate handler factory for the request context
  * and execution path.
  * 
  * @return handler factory for the request context.
  */
  public abstract HandlerFactory getHandlerFactory();
}
