/*
 * Stand-in for oracle.portal.provider.v2.render.PortletRenderRequest of the
 * Oracle Portal Developer Kit (PDK), which cannot be had here: a request of
 * the portal to render a portlet instance for a user in a mode.
 *
 * The stand-in portal (soapV1.ProviderAdapter) makes one from an HTTP request.
 * The parameters named below are the portal's, not the portlet's: the
 * portlet's parameters are all the others.
 */
package oracle.portal.provider.v2.render;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.portal.provider.v2.PortletDefinition;
import oracle.portal.provider.v2.PortletInstance;
import oracle.portal.provider.v2.ProviderInstance;
import oracle.portal.provider.v2.ProviderUser;
import oracle.portal.provider.v2.personalize.PortletReference;

public class PortletRenderRequest {

  /** the modes */
  public static final int MODE_SHOW = 0;
  public static final int MODE_EDIT = 3;
  public static final int MODE_HELP = 4;
  public static final int MODE_EDIT_DEFAULTS = 5;
  public static final int MODE_SHOW_DETAILS = 6;

  /** the portal's parameters */
  public static final String PARAM_PORTLET_ID = "_portletid";
  public static final String PARAM_INSTANCE = "_instance";
  public static final String PARAM_USER = "_user";
  public static final String PARAM_MODE = "_mode";
  public static final String PARAM_TITLE = "_title";
  public static final String PARAM_BACK_URL = "_backurl";
  public static final String PARAM_LOGIN_URL = "_login_url";
  public static final String PARAM_REMOVE = "_remove";
  public static final String PARAM_EXPORT = "_export";
  public static final String PARAM_IMPORT = "_import";
  /** a resource of the provider that the portal fetches for the portlet */
  public static final String PARAM_RESOURCE = "_resource";
  /** prefix of the parameters of a login to an external application */
  public static final String PARAM_EXT_PREFIX = "_ext_";

  private static final List ms_lPortalParams = Arrays.asList(new String[] {
    PARAM_PORTLET_ID, PARAM_INSTANCE, PARAM_USER, PARAM_MODE, PARAM_TITLE,
    PARAM_BACK_URL, PARAM_LOGIN_URL, PARAM_REMOVE, PARAM_EXPORT, PARAM_IMPORT, PARAM_RESOURCE });

  /** the charset of the portal's links */
  public static final String URL_CHARSET = "UTF-8";

  private final HttpServletRequest m_req;
  private final HttpServletResponse m_resp;
  private final ProviderInstance m_pi;
  private final PortletDefinition m_pd;
  private final PortletInstance m_inst;
  private final ProviderUser m_user;
  private final int m_iMode;
  private final PortletReference m_ref;
  private final RenderContext m_rc;

  /**
   * @param req the portal's HTTP request
   * @param resp where the portlet is written to
   */
  public PortletRenderRequest(HttpServletRequest req, HttpServletResponse resp,
                              ProviderInstance pi, PortletDefinition pd,
                              PortletInstance inst, ProviderUser user, int iMode) {
    m_req = req;
    m_resp = resp;
    m_pi = pi;
    m_pd = pd;
    m_inst = inst;
    m_user = user;
    m_iMode = iMode;
    m_ref = new PortletReference((iMode == MODE_EDIT_DEFAULTS) ? null : user.getName(),
                                 req.getLocale());
    m_rc = new RenderContext(this);
  }

  public HttpServletRequest getHttpServletRequest()   { return m_req; }
  public HttpServletResponse getHttpServletResponse() { return m_resp; }
  public ProviderInstance getProviderInstance()       { return m_pi; }
  public PortletDefinition getPortletDefinition()     { return m_pd; }
  public PortletInstance getPortletInstance()         { return m_inst; }
  public PortletReference getPortletReference()       { return m_ref; }
  public ProviderUser getUser()                       { return m_user; }
  public RenderContext getRenderContext()             { return m_rc; }
  public int getMode()                                { return m_iMode; }
  public Locale getLocale()                           { return m_req.getLocale(); }
  public String getURLCharSet()                       { return URL_CHARSET; }

  /** @return the URL of the portal's request, without its query */
  public String getRequestURL() {
    return m_req.getRequestURL().toString();
  }

  /** @return the title the portal asks for, or the portlet's */
  public String getTitle() {
    String szTitle = m_req.getParameter(PARAM_TITLE);
    return (szTitle != null) ? szTitle : m_pd.getTitle();
  }

  /** @return the labels of the portal's buttons and links */
  public ResourceBundle getProviderResource() {
    return ResourceBundle.getBundle("oracle.portal.provider.v2.render.ProviderResource",
                                    getLocale());
  }

  private static boolean isPortalParameter(String szName) {
    return ms_lPortalParams.contains(szName) || szName.startsWith(PARAM_EXT_PREFIX);
  }

  public String getParameter(String szName) {
    return isPortalParameter(szName) ? null : m_req.getParameter(szName);
  }

  public String[] getParameterValues(String szName) {
    return isPortalParameter(szName) ? null : m_req.getParameterValues(szName);
  }

  public Enumeration getParameterNames() {
    Vector vctNames = new Vector();
    for (Enumeration e = m_req.getParameterNames(); e.hasMoreElements();) {
      String szName = (String) e.nextElement();
      if (!isPortalParameter(szName))
        vctNames.addElement(szName);
    }
    return vctNames.elements();
  }

  /**
   * The qualified parameters are those meant for this instance only: their
   * names start with the instance name and a dot.
   * @return the names without that prefix
   */
  public Enumeration getQualifiedParameterNames() {
    String szPrefix = m_inst.getInstanceName() + ".";
    Vector vctNames = new Vector();
    for (Enumeration e = m_req.getParameterNames(); e.hasMoreElements();) {
      String szName = (String) e.nextElement();
      if (szName.startsWith(szPrefix))
        vctNames.addElement(szName.substring(szPrefix.length()));
    }
    return vctNames.elements();
  }

  public String getQualifiedParameter(String szName) {
    return m_req.getParameter(m_inst.getInstanceName() + "." + szName);
  }
}
