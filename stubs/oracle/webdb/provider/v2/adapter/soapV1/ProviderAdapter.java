/*
 * Stand-in for oracle.webdb.provider.v2.adapter.soapV1.ProviderAdapter of
 * Oracle Portal, the provider servlet the portal calls over SOAP, which
 * cannot be had here.  It also plays the portal's part, over plain HTTP:
 *
 * /providers/<service> is the provider of WEB-INF/providers/<service>/provider.xml
 * (its provider id is <service>); init loads them all.  A request with
 * _portletid renders that portlet for a user, as the portal would:
 *   _portletid  the portlet id in provider.xml
 *   _instance   the portlet instance (registered on its first use)
 *   _user       the portal user, PUBLIC if absent; the user's provider session
 *               starts on the user's first request (another user starts anew)
 *   _mode       0 show (default), 3 edit, 5 edit defaults, 6 details; the
 *               show mode is cached as the portlet asks (PortalCache)
 *   _title      the title of a full page mode; _backurl where it returns to
 *   _login_url  the portal's login server, if it has one
 *   _remove     deregisters the instance instead
 *   _export     data or customizations: the instance's, as the response, as
 *               the portal takes them to move a page to another portal
 *   _import     data or customizations: into the instance, from the body of
 *               the request (e.g. what _export gave)
 *   _resource   a URL of this web app to fetch for the portlet instead, with
 *               the portlet's render request (UrlUtils.constructResourceURL)
 *   _ext_url, _ext_method (default POST), _ext_user, _ext_password,
 *   _ext_userfield, _ext_passwordfield, _ext_field_<name>: the user's login
 *               to an external application, handed on when the session starts
 * All other parameters are the portlet's.  Any other request goes to
 * handleHttp (e.g. _action), which without an action lists the portlets.
 */
package oracle.webdb.provider.v2.adapter.soapV1;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.portal.provider.v2.DefaultPortletDefinition;
import oracle.portal.provider.v2.DefaultPortletInstance;
import oracle.portal.provider.v2.PortletDefinition;
import oracle.portal.provider.v2.ProviderDefinition;
import oracle.portal.provider.v2.ProviderException;
import oracle.portal.provider.v2.ProviderInstance;
import oracle.portal.provider.v2.ProviderLoader;
import oracle.portal.provider.v2.ProviderUser;
import oracle.portal.provider.v2.externalApp.ExternalPrincipal;
import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.provider.v2.security.AuthenticationException;
import oracle.portal.provider.v2.utils.ValidationError;
import oracle.webdb.provider.v2.adapter.SOAPContext;
import oracle.webdb.provider.v2.cache.PortalCache;
import oracle.webdb.provider.v2.utils.http.ProviderRequestWrapper;
import oracle.webdb.provider.v2.utils.http.ProviderResponseWrapper;

public class ProviderAdapter extends HttpServlet {

  /** the action of a request this adapter has no handling for */
  protected static final int ACTION_UNKNOWN = 0;

  private static final String PROVIDERS_PATH = "/WEB-INF/providers/";

  /** HttpSession attribute, + "." + provider id: the user of the provider session */
  private static final String SESSION_USER = "oracle.portal.provider.v2.ProviderUser";

  /** the values of _export and _import */
  private static final String TRANSFER_DATA = "data";
  private static final String TRANSFER_CUSTOMIZATIONS = "customizations";

  private static final String EXT_FIELD_PREFIX = PortletRenderRequest.PARAM_EXT_PREFIX + "field_";

  /** service name to ProviderLoader */
  private final Hashtable m_htLoaders = new Hashtable();
  /** provider id/portlet id/instance name to registered DefaultPortletInstance */
  private final Hashtable m_htInstances = new Hashtable();

  public ProviderAdapter() {
  }

  /** Loads the provider of each folder of WEB-INF/providers. */
  public void init() throws ServletException {
    Set setPaths = getServletContext().getResourcePaths(PROVIDERS_PATH);
    if (setPaths == null)
      return;
    for (Iterator it = setPaths.iterator(); it.hasNext();) {
      String szPath = (String) it.next();
      try {
        if (szPath.endsWith("/"))
          loadProvider(szPath.substring(PROVIDERS_PATH.length(), szPath.length() - 1));
      }
      catch (ProviderException e) {
        throw new ServletException(e);
      }
    }
  }

  protected void service(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException {
    if (req.getCharacterEncoding() == null)
      req.setCharacterEncoding(PortletRenderRequest.URL_CHARSET);
    String szService = (req.getPathInfo() == null) ? "" : req.getPathInfo().substring(1);
    ProviderLoader loader;
    try {
      loader = loadProvider(szService);
    }
    catch (ProviderException e) {
      throw new ServletException(e);
    }
    if (loader == null) {
      resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No provider " + szService);
      return;
    }

    SOAPContext.set(this, new ProviderRequestWrapper(req, loader), resp);
    try {
      if (req.getParameter(PortletRenderRequest.PARAM_PORTLET_ID) == null)
        handleHttp(null);
      else
        renderPortlet(req, resp, loader);
    }
    finally {
      SOAPContext.clear();
    }
  }

  /** @return the loaded provider of the service, or null if it has no provider.xml */
  private synchronized ProviderLoader loadProvider(String szService) throws ProviderException {
    ProviderLoader loader = (ProviderLoader) m_htLoaders.get(szService);
    if (loader == null && szService.length() > 0) {
      String szPath = getServletContext().getRealPath(PROVIDERS_PATH + szService);
      if (szPath == null || !new File(szPath, "provider.xml").isFile())
        return null;
      loader = new ProviderLoader(szService, szPath);
      loader.load();
      m_htLoaders.put(szService, loader);
    }
    return loader;
  }

  /** @return the provider of the call being handled */
  protected ProviderLoader getProviderLoader() {
    return ((ProviderRequestWrapper) SOAPContext.getServletRequest()).getProviderLoader();
  }

  /**
   * Handles a request that is no portal call; the call's servlet, request and
   * response are in SOAPContext.  Without an action it lists the portlets.
   * @param szDummy unused
   */
  public void handleHttp(String szDummy) throws IOException {
    HttpServletRequest req = SOAPContext.getServletRequest();
    HttpServletResponse resp = SOAPContext.getServletResponse();
    String szAction = req.getParameter("_action");
    if (szAction != null) {
      resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown action " + szAction);
      return;
    }
    resp.setContentType("text/plain;charset=UTF-8");
    PrintWriter out = resp.getWriter();
    ProviderLoader loader = getProviderLoader();
    out.println("Provider " + loader.getProviderInstance().getProviderId());
    List lPortlets = loader.getProviderDefinition().getPortletDefinitions();
    for (int i = 0; i < lPortlets.size(); i++) {
      PortletDefinition pd = (PortletDefinition) lPortlets.get(i);
      out.println("Portlet " + pd.getId() + ": " + pd.getTitle());
    }
  }

  /** @return the action of the name; this adapter knows none */
  protected int extractActionParam(String szAction) {
    return ACTION_UNKNOWN;
  }

  /**
   * Checks that each portlet of a provider has a renderer.
   * @param def the provider; null for the one of the call being handled
   */
  protected void validate(ProviderDefinition def, ValidationError errors) {
    if (def == null)
      def = getProviderLoader().getProviderDefinition();
    List lPortlets = def.getPortletDefinitions();
    if (lPortlets.isEmpty())
      errors.addError("The provider has no portlet");
    for (int i = 0; i < lPortlets.size(); i++) {
      DefaultPortletDefinition pd = (DefaultPortletDefinition) lPortlets.get(i);
      if (pd.getRenderer() == null)
        errors.addError("Portlet " + pd.getId() + " has no renderer");
    }
  }

  /** Renders a portlet in a mode for a user, as the portal does. */
  private void renderPortlet(HttpServletRequest req, HttpServletResponse resp,
                             ProviderLoader loader)
    throws ServletException, IOException {
    ProviderInstance pi = loader.getProviderInstance();
    String szInstance = req.getParameter(PortletRenderRequest.PARAM_INSTANCE);
    String szUser = req.getParameter(PortletRenderRequest.PARAM_USER);
    if (szUser == null)
      szUser = ProviderUser.PUBLIC_USER;
    int iPortletId;
    int iMode;
    try {
      iPortletId = Integer.parseInt(req.getParameter(PortletRenderRequest.PARAM_PORTLET_ID));
      String szMode = req.getParameter(PortletRenderRequest.PARAM_MODE);
      iMode = (szMode == null) ? PortletRenderRequest.MODE_SHOW : Integer.parseInt(szMode);
    }
    catch (NumberFormatException e) {
      resp.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
      return;
    }
    DefaultPortletDefinition pd = (DefaultPortletDefinition)
      loader.getProviderDefinition().getPortletDefinition(iPortletId);
    if (pd == null || szInstance == null) {
      resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No portlet " + iPortletId + " instance " + szInstance);
      return;
    }

    try {
      ProviderUser user = startSession(req, pi, szUser);
      String szKey = pi.getProviderId() + "/" + iPortletId + "/" + szInstance;
      DefaultPortletInstance inst;
      synchronized (m_htInstances) {
        inst = (DefaultPortletInstance) m_htInstances.get(szKey);
        if (req.getParameter(PortletRenderRequest.PARAM_REMOVE) != null) {
          if (inst == null) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No portlet instance " + szInstance);
            return;
          }
          inst.deregister(user);
          m_htInstances.remove(szKey);
          resp.setContentType("text/plain;charset=UTF-8");
          resp.getWriter().println("Removed portlet instance " + szInstance);
          return;
        }
        if (inst == null) {
          inst = (DefaultPortletInstance)
            Class.forName(pd.getPortletInstanceClass()).getDeclaredConstructor().newInstance();
          inst.init(pi.getProviderId(), iPortletId, szInstance);
          inst.register(user);
          m_htInstances.put(szKey, inst);
        }
      }
      if (req.getParameter(PortletRenderRequest.PARAM_EXPORT) != null
          || req.getParameter(PortletRenderRequest.PARAM_IMPORT) != null) {
        transfer(req, resp, inst, new String[] { szUser });
        return;
      }
      if ((iMode == PortletRenderRequest.MODE_EDIT && !pd.hasShowEdit())
          || (iMode == PortletRenderRequest.MODE_EDIT_DEFAULTS && !pd.hasShowEditDefault())) {
        resp.sendError(HttpServletResponse.SC_FORBIDDEN, "Portlet " + iPortletId + " offers no mode " + iMode);
        return;
      }

      String szResource = req.getParameter(PortletRenderRequest.PARAM_RESOURCE);
      if (szResource != null) {
        req.setAttribute("oracle.portal.PortletRenderRequest",
                         new PortletRenderRequest(req, resp, pi, pd, inst, user, iMode));
        getServletContext().getRequestDispatcher(
          new URL(szResource).getFile().substring(req.getContextPath().length())).forward(req, resp);
        return;
      }
      ProviderResponseWrapper respPortlet = new ProviderResponseWrapper(resp);
      byte[] abCached = (iMode == PortletRenderRequest.MODE_SHOW) ? PortalCache.start(req, szKey, szUser) : null;
      if (abCached != null) {
        respPortlet.getOutputStream().write(abCached);
        respPortlet.commit();
        return;
      }
      PortletRenderRequest prr =
        new PortletRenderRequest(req, respPortlet, pi, pd, inst, user, iMode);
      PrintWriter out = respPortlet.getWriter();
      out.println("<HTML><HEAD><META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
      out.println("<STYLE>.PortletHeaderColor, .OraBgColorDark { background-color: #336699 }"
                  + " .PortletHeaderText, .PortletHeaderLink, .OraGlobalPageTitle { color: #ffffff }</STYLE>");
      out.println("</HEAD><BODY>");
      pd.getContainerRenderer().renderPortlet(prr, pd.getRenderer());
      out.println("</BODY></HTML>");
      if (iMode == PortletRenderRequest.MODE_SHOW) {
        byte[] ab = PortalCache.end(req, respPortlet.toByteArray());
        respPortlet.resetBuffer();
        respPortlet.getOutputStream().write(ab);
      }
      respPortlet.commit();
    }
    catch (AuthenticationException e) {
      resp.sendError(HttpServletResponse.SC_FORBIDDEN, e.getMessage());
    }
    catch (IOException e) {
      throw e;
    }
    catch (Exception e) {
      throw new ServletException(e);
    }
  }

  /**
   * Exports the instance's data or customizations (_export) as the response,
   * or imports them (_import) from the request's body.
   * @param aszUsers the users whose customizations go along
   */
  private static void transfer(HttpServletRequest req, HttpServletResponse resp,
                               DefaultPortletInstance inst, String[] aszUsers)
    throws Exception {
    String szExport = req.getParameter(PortletRenderRequest.PARAM_EXPORT);
    String szWhat = (szExport != null) ? szExport : req.getParameter(PortletRenderRequest.PARAM_IMPORT);
    boolean bData = TRANSFER_DATA.equals(szWhat);
    if (!bData && !TRANSFER_CUSTOMIZATIONS.equals(szWhat)) {
      resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Neither data nor customizations: " + szWhat);
      return;
    }
    if (szExport != null) {
      byte[] ab = bData ? inst.exportData(true, aszUsers, null) : inst.exportCustomizations(aszUsers);
      resp.setContentType("application/octet-stream");
      resp.getOutputStream().write(ab);
      return;
    }
    byte[] ab = req.getInputStream().readAllBytes();
    if (bData)
      inst.importData(ab, true, null);
    else
      inst.importCustomizations(ab, aszUsers);
    resp.setContentType("text/plain;charset=UTF-8");
    resp.getWriter().println("Imported " + szWhat + " into portlet instance " + inst.getInstanceName());
  }

  /**
   * @return the user, whose provider session is started if the HttpSession
   *         does not hold it yet
   */
  private ProviderUser startSession(HttpServletRequest req, ProviderInstance pi, String szUser)
    throws ProviderException, AuthenticationException {
    String szSessionUser = SESSION_USER + "." + pi.getProviderId();
    HttpSession hs = req.getSession(false);
    Object oOwner = (hs == null) ? null : hs.getAttribute(szSessionUser);
    if (oOwner != null && !oOwner.equals(szUser)) {
      // the portal's user changed: the other user's session ends
      hs.invalidate();
      oOwner = null;
    }
    ProviderUser user = new ProviderUser(szUser, req, oOwner == null);
    if (oOwner == null) {
      pi.initSession(user, createExternalPrincipal(req));
      req.getSession(true).setAttribute(szSessionUser, szUser);
    }
    return user;
  }

  /** @return the user's login to an external application, or null if none is given */
  private static ExternalPrincipal createExternalPrincipal(HttpServletRequest req) {
    String szPrefix = PortletRenderRequest.PARAM_EXT_PREFIX;
    String szAuthUrl = req.getParameter(szPrefix + "url");
    String szName = req.getParameter(szPrefix + "user");
    if (szAuthUrl == null && szName == null)
      return null;
    Map mapFields = new HashMap();
    for (Enumeration e = req.getParameterNames(); e.hasMoreElements();) {
      String szParam = (String) e.nextElement();
      if (szParam.startsWith(EXT_FIELD_PREFIX))
        mapFields.put(szParam.substring(EXT_FIELD_PREFIX.length()), req.getParameter(szParam));
    }
    String szMethod = req.getParameter(szPrefix + "method");
    return new ExternalPrincipal(szName, req.getParameter(szPrefix + "password"),
                                 (szMethod == null) ? "POST" : szMethod, szAuthUrl,
                                 req.getParameter(szPrefix + "userfield"),
                                 req.getParameter(szPrefix + "passwordfield"), mapFields);
  }
}
