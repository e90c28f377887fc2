/*
 * Applies an inline web clipping action once per request context before returning the clipping
 * definition. getClippingDef reads the clipping from the portlet user session, runs the browse,
 * refresh, back or forward handler chosen by _orawcs_inline_action, and then returns the parent's
 * getClippingDef. m_bActionApplied stops later calls on the same object from repeating the action.
 * The browse handler builds an inline definition from _orawcs_url, _orawcs_base, _orawcs_method
 * and the non-portal parameters, and saves it to the session through WcProviderUtils.
 */
package oracle.portal.wcs.client;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.wcs.provider.WcProviderUtils;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.repository.InlineClippingDef;
import oracle.portal.wcs.repository.NoClipDefFoundException;
import oracle.portal.wcs.transport.http.DefaultHttpInputContext;
import oracle.portal.wcs.transport.http.HttpInputContext;
import oracle.portal.wcs.util.HttpServletRequestUtil;
import oracle.portal.wcs.util.OrderedHashtable;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.log.Logger;

/**
 * Record inline web clipping requests to a session
 */
public class WcProviderInlineRequestContext extends WcProviderRequestContext {
  
  /** true once the inline action of the request is applied: the engine asks for the clip again */
  private boolean m_bActionApplied;

  public WcProviderInlineRequestContext(HttpServletRequest req){
    super(req);
  }
  
  /**
   * @return null if the session holds no clipping definition, else the
   *         clipping definition after the inline action has been applied.
   */
  @Override
  public ClippingDef getClippingDef() throws NoClipDefFoundException {
    PortletRenderRequest prr = getPortletRenderRequest(); 
    ClippingDef cdef = (ClippingDef) prr.getUser().getSession(true).getAttribute(getClippingKey().toString());
    // When the session holds no clipping under getClippingKey(), null is returned and no action is
    // applied.
    if (cdef == null) return null;
    // Second and later calls skip the action and return the parent's result directly.
    if (m_bActionApplied) return super.getClippingDef();
    // The flag is set before a handler runs, so even if the handler throws, a later call does not
    // run the action again.
    m_bActionApplied = true;

    String szInlineAction = getPortletRenderRequest().getParameter
        ( "_orawcs_inline_action");
    // do the right thing
    if ("browse".equals(szInlineAction)) {
      handleInlineBrowseAction();
    } else if ("refresh".equals(szInlineAction)) {
      handleInlineRefreshAction();
    } else if ("back".equals(szInlineAction)) {
      handleInlineBackAction();
    } else if ("forward".equals(szInlineAction)) {
      handleInlineForwardAction();
    } else {
      // default value browse with parameters
      handleInlineBrowseAction();
    }
    
    return super.getClippingDef();
  }

  private void handleInlineRefreshAction() {
    WcProviderUtils.refresh(this);    
  }

  private void handleInlineForwardAction() {
    WcProviderUtils.moveForward(this);    
  }

  private void handleInlineBackAction() {
    WcProviderUtils.moveBack(this);    
  }

  /**
   * Without _orawcs_url nothing is saved and the session clipping stays as it is. A relative URL
   * is resolved against _orawcs_base when that is given, and the method defaults to get.
   */
  private void handleInlineBrowseAction() {
    PortletRenderRequest prr = getPortletRenderRequest(); 
    InlineClippingDef cdefInlined = null;

    // inlined
    String szInlineUrl = prr.getParameter("_orawcs_url");
    Logger.instance.log("Inlined URL = " + szInlineUrl);

    if (szInlineUrl != null) {
      String szInlineBase = prr.getParameter("_orawcs_base");
      Logger.instance.log("Inlined base = " + szInlineBase);
      if (szInlineBase != null) {
        szInlineUrl = UrlUtil.resolveBaseUri(szInlineBase, szInlineUrl);
      }

      String szMethod = prr.getParameter("_orawcs_method");
      if (szMethod == null) {
        szMethod = "get";
      }


      Hashtable htParams = getInlinedInputParams();
      HttpInputContext hic = new DefaultHttpInputContext
          (szInlineUrl, htParams, null, szMethod);
      String inlineResponseEncoding = 
          WcProviderUtils.getInlineResponseEncoding(this);
      Logger.instance.log(
        "Inline Response Encoding from last is " + inlineResponseEncoding);
      // The request encoding reuses the encoding that WcProviderUtils reports for the previous
      // inline response.
      hic.setRequestEncoding(inlineResponseEncoding);

      ClippingDef cdef = (ClippingDef) prr.getUser().getSession(true).getAttribute(getClippingKey().toString());
      // The new definition copies the title, timeout, expiration and clipping id of the session
      // clipping, and wraps the input context built above.
      cdefInlined = new InlineClippingDef
          ("/", "", cdef.getTitle(), cdef.getTimeout(), cdef.getExpiration(), hic);
      // set the id
      cdefInlined.setClippingId(cdef.getClippingId());
    
      WcProviderUtils.saveInlineCdefIntoSession(this, cdefInlined);
    }
  }
  
  /**
   * Helper class
   */
  private static class PRRParamHolder 
       implements HttpServletRequestUtil.ParamHolder {
    /**
     * Adapts the portlet render request to HttpServletRequestUtil.ParamHolder, so getOrderedParams
     * can read its parameter names.
     */
    private PortletRenderRequest m_prr;
    private PRRParamHolder(PortletRenderRequest prr) {
      m_prr = prr;
    }
    public Enumeration getParameterNames() {
      return m_prr.getParameterNames();
    }
    public String getParameter(String paramName) 
    {      
      return m_prr.getParameter(paramName);      
    }
  }   
  
  /**
   * Collects every parameter that isPortalParameter rejects, keeping the order given by
   * getOrderedParams and storing all values of a name as a String array.
   */
  private final Hashtable getInlinedInputParams() {
    PortletRenderRequest prr = getPortletRenderRequest(); 
    HttpServletRequestUtil.ParamHolder paramHolder
        = new PRRParamHolder(prr);
    // ordered parameter names
    Enumeration eNum
        = HttpServletRequestUtil.getOrderedParams(paramHolder);
    Hashtable htInlinedParams = new OrderedHashtable();
    
    while(eNum.hasMoreElements()) {
      String szName = (String)eNum.nextElement();
      
      if (!WcProviderUtils.isPortalParameter(szName)) {
        String[] szValues = prr.getParameterValues(szName);
        // The log text masks each value as ***, so only names and counts are logged; for example,
        // two values give {***, ***}, and no values give null.
        StringBuffer sb = new StringBuffer(128);
        if (szValues == null)
        {
          sb.append("null");
        }
        else
        {
          sb.append('{');
          for (int i = 0; i<szValues.length; i++)
          {
            sb.append("***");
            if (i<szValues.length-1)
            {
              sb.append(", ");
            }
          }
          sb.append('}');
        }
        Logger.instance.log(
            "inlined parameter name = " + szName
            + ", value = " + sb.toString());
        // Names without values are logged but left out of the table.
        if (szValues != null) htInlinedParams.put(szName, szValues);
      }
    }
    return htInlinedParams;
  }
  
}
