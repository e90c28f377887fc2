package oracle.portal.wcs.provider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import oracle.portal.log.LogManager;
import oracle.portal.provider.v2.ProviderLoader;
import oracle.portal.provider.v2.utils.ValidationError;
import oracle.portal.wcs.WcException;
import oracle.webclipping.server.ControllerServlet;
import oracle.webdb.provider.v2.adapter.SOAPContext;
import oracle.webdb.provider.v2.adapter.soapV1.ProviderAdapter;
import oracle.webdb.provider.v2.utils.http.ProviderRequestWrapper;
import oracle.webdb.wcs.client.urlservices.UrlServicesEditHandler;

public class WcProviderAdapter extends ProviderAdapter {

  //actions
  /** edit pieces of a webclipping instance*/
  protected static final int ACTION_EDIT_PORTLET = 16;
  public static final String ACTIONNAME_EDIT_PORTLET = "editPortlet";

  /** webclipping handle for edit*/
  public static final String PORTLET_ID = "_portlet_id";

  /** edit uri init param for url services edit*/
  public static final String EDIT_PORTLET_URI = "_edit_portlet_uri";

  /**
   * Identify the component from the request, and delegate to the correct
   * internal method.
   * Additionally, extend the list of supported actions with the WebClipping
   * specific
   * @param dummyArg - passed on unchanged to the superclass implementation
   * @throws IOException - cascaded from the component handler(no handling done herein)
   */
  public void handleHttp(String dummyArg) throws IOException {

    LogManager.debug("Entering WcProviderAdapter.handleHttp");
    HttpServlet servlet = SOAPContext.getServlet();
    ProviderRequestWrapper wReq =
      (ProviderRequestWrapper) SOAPContext.getServletRequest();
    HttpServletResponse response = SOAPContext.getServletResponse();


    try {
      // Obtain the _action parameter
      String actionName = wReq.getParameter("_action");
      int action = extractActionParam(actionName);

      // Finally, execute the requested action.
      if (action == ACTION_EDIT_PORTLET) {
        editPortlet(servlet, wReq, response);
      } else {
        // can only handle the supported actions, so pass the call upstream
        super.handleHttp(dummyArg);
      }
    } catch (Throwable t) {
      if (t instanceof IOException) {
        throw (IOException)t;
      }
      t.printStackTrace();
    }

  }

  /**
   * Edit pieces of the component - set the request attributes for the
   * WebClipping edit JSP, run the edit handler and include the JSP
   * @param servlet - the servlet instance
   * @param request - the request object
   * @param response - the response object
   * @throws IOException - also wraps handler and servlet failures
   */
 protected void editPortlet(HttpServlet servlet,
                               HttpServletRequest request,
                               HttpServletResponse response)
       throws IOException {
    LogManager.debug("Entering WcProviderAdapter.editPortlet");
    response.setContentType("text/html;charset=UTF-8");
    Map	compVers = new HashMap();

    Package	pdkjava	= Package.getPackage("oracle.portal.provider.v2");
    String	specVer = (pdkjava != null) ? pdkjava.getSpecificationVersion() : null;

    if ((pdkjava!=null) && (specVer!=null)) {
      compVers.put("pdkjava.jar version: ", specVer);
    }
    Package	ptlshare = Package.getPackage("oracle.webdb.utils");
    specVer = (ptlshare != null) ? ptlshare.getSpecificationVersion() : null;

    if ((ptlshare!=null) && (specVer!=null)) {
      compVers.put("ptlshare.jar version: ", specVer);
    }
    Package	wce = Package.getPackage("oracle.portal.wcs");
    specVer = (wce != null) ? wce.getSpecificationVersion() : null;

    if ((wce!=null) && (specVer!=null)) {
      compVers.put("wce.jar version: ", specVer);
    }
    ValidationError errors = new ValidationError();
    validate(null, errors);

    ServletConfig servletConfig   = servlet.getServletConfig();
    String editPortletURI = servletConfig.getInitParameter(EDIT_PORTLET_URI);

    if (editPortletURI == null) {
      // Hardcoded default
      editPortletURI = "/htdocs/wcprovider/jsp/urlservices_mig_editPortlet.jsp";
    }

    String portletId = request.getParameter(PORTLET_ID);


    ProviderLoader providerLoader = super.getProviderLoader();

    // Install these in the request...
    request.setAttribute("oracle.portal.provider.v2.ProviderLoader",
                         providerLoader);
    request.setAttribute("oracle.portal.ServletConfig",
                         servletConfig);
    request.setAttribute("oracle.portal.provider.v2.ValidationErrors",
                         errors);
    request.setAttribute("oracle.portal.provider.v2.ComponentVersions",
                         compVers);

    request.setAttribute(PORTLET_ID, portletId);
    request.setAttribute(EDIT_PORTLET_URI, editPortletURI);

    response.setContentType("text/html");

    ServletContext sc = servlet.getServletContext();
    RequestDispatcher dispatcher = sc.getRequestDispatcher(editPortletURI);
    try {
      UrlServicesEditHandler rh = (UrlServicesEditHandler)UrlServicesEditHandler.getInstance();

      // The included JSP sees the URI of this request as its servlet path.
      final String editPortletURIFinal = request.getRequestURI();
      ControllerServlet.handleRequest(rh, request, response);
      dispatcher.include(new HttpServletRequestWrapper(request) {
	  public String getServletPath() {
	      return editPortletURIFinal;
	  }}, response);

    } catch (WcException we) {
        LogManager.severe("ProviderAdapter.editPortletURI WcException", we);
        throw new IOException(we.toString());
    } catch (ServletException se) {
        LogManager.severe("ProviderAdapter.editPortletURI Servlet Exception", se );
        throw new IOException(se.toString());
    }
    return;


  }
    /**
     * Determine the action represented by the action string.
     * @param action
     * @return ProviderAdapter.ACTION as an int value.
     */
    protected int extractActionParam(String action) {
      if (action == null) {
        return 0;
      }
      String actionName = action;

      // Strip a namespace prefix, if present
      int j = actionName.indexOf(":");

      if ((j != -1) &&(j < actionName.length() -1)) {
        actionName = actionName.substring(j + 1);
      }

      // if edit portlet action
      if (actionName.equalsIgnoreCase(ACTIONNAME_EDIT_PORTLET)) {
        return ACTION_EDIT_PORTLET;
      } else {
        // Use the Superclass's implementation of this method to handle the
        // action
        return super.extractActionParam(actionName);
      }



    }


}
