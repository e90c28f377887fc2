/*
 * Stand-in for oracle.portal.provider.v2.render.DefaultContainerRenderer of
 * the Oracle Portal Developer Kit (PDK), which cannot be had here: draws the
 * frame around a portlet's page.  In every mode it starts with the portlet
 * header with the title and actions.  In the edit modes the design form's
 * title and buttons follow; the buttons submit the page's form FORM_NAME
 * with the button's action (OK, APPLY, CANCEL) in its field ACTION_PARAM.
 */
package oracle.portal.provider.v2.render;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.portal.provider.v2.PortletDefinition;
import oracle.portal.provider.v2.PortletException;
import oracle.portal.provider.v2.render.http.ResourceRenderer;
import oracle.portal.provider.v2.url.UrlUtils;
import oracle.portal.utils.NameValue;

public class DefaultContainerRenderer {

  public static final String FORM_NAME = "custform";
  public static final String ACTION_PARAM = "p_action";

  public DefaultContainerRenderer() {
  }

  /** Renders the portlet in the request's mode: its frame and its page. */
  public void renderPortlet(PortletRenderRequest prr, ResourceRenderer rr)
    throws PortletException, IOException {
    PrintWriter out = prr.getHttpServletResponse().getWriter();
    int iMode = prr.getMode();
    Map params = new HashMap();
    params.put("_portletTitle", prr.getTitle());
    renderPortletHeader(prr, params);
    if (iMode == PortletRenderRequest.MODE_EDIT || iMode == PortletRenderRequest.MODE_EDIT_DEFAULTS) {
      renderDesignFormBodyBegin(prr, out, FORM_NAME, prr.getTitle(), ACTION_PARAM, null);
      rr.renderBody(prr);
      renderDesignFormBodyEnd(prr, out);
    }
    else
      rr.renderBody(prr);
  }

  /** @param params "_portletTitle" is the title to show */
  public void renderPortletHeader(PortletRenderRequest prr, Map params)
    throws PortletException {
    String szTitle = (String) params.get("_portletTitle");
    PortletDefinition pd = prr.getPortletDefinition();
    try {
      PrintWriter out = prr.getHttpServletResponse().getWriter();
      out.println("<TABLE WIDTH=\"100%\" BORDER=\"0\" CELLPADDING=\"2\" CELLSPACING=\"0\"><TR>");
      renderTitle(prr, szTitle, out, pd, prr.getMode() == PortletRenderRequest.MODE_SHOW);
      renderActions(out, pd, prr, szTitle);
      out.println("</TR></TABLE>");
    }
    catch (IOException e) {
      throw new PortletException(e);
    }
  }

  /** @param bDetailsLink true to link the title to the details mode */
  protected void renderTitle(PortletRenderRequest prr, String szTitle, PrintWriter out,
                             PortletDefinition pd, boolean bDetailsLink)
    throws IOException {
    out.print("<TD class=\"PortletHeaderColor\" WIDTH=\"100%\"><FONT class=\"PortletHeaderText\">");
    if (bDetailsLink)
      out.print(UrlUtils.constructHTMLLink(prr, UrlUtils.DESIGN_LINK, escape(szTitle), "",
                                           modeParams(PortletRenderRequest.MODE_SHOW_DETAILS, szTitle),
                                           true, false));
    else
      out.print(escape(szTitle));
    out.println("</FONT></TD>");
  }

  protected void renderActions(PrintWriter out, PortletDefinition pd,
                               PortletRenderRequest prr, String szTitle)
    throws IOException {
    out.print("<TD class=\"PortletHeaderColor\" NOWRAP>");
    if (pd.hasShowEdit() && prr.getRenderContext().showEdit()
        && prr.getUser().getAuthenticationLevel() >= pd.getMinEditAuthLevel())
      renderAction(out, pd, prr, PortletRenderRequest.MODE_EDIT,
                   prr.getProviderResource().getString("CustomizeLabel"), szTitle);
    out.println("</TD>");
  }

  /** Renders a link to the portlet in a mode. */
  protected void renderAction(PrintWriter out, PortletDefinition pd,
                              PortletRenderRequest prr, int iMode,
                              String szLabel, String szTitle)
    throws IOException {
    out.print(UrlUtils.constructHTMLLink(prr, UrlUtils.DESIGN_LINK,
                                         "<FONT class=\"PortletHeaderLink\">" + escape(szLabel) + "</FONT>",
                                         "", modeParams(iMode, szTitle), true, false));
    out.println("&nbsp;");
  }

  /** Renders the title and buttons of the design form; the page follows. */
  protected void renderDesignFormBodyBegin(PortletRenderRequest prr, PrintWriter out,
                                           String szFormName, String szTitle,
                                           String szActionParam, String szHelpURL)
    throws IOException {
    ResourceBundle res = prr.getProviderResource();
    out.println("<SCRIPT LANGUAGE=\"JavaScript1.1\">");
    out.println("function doSubmit(action) {");
    out.println("  document." + szFormName + "." + szActionParam + ".value = action;");
    out.println("  document." + szFormName + ".submit();");
    out.println("}");
    out.println("</SCRIPT>");
    out.println("<H3>" + escape(szTitle) + "</H3>");
    if (szHelpURL != null)
      out.println("<A HREF=\"" + escape(szHelpURL) + "\">" + escape(res.getString("HelpLabel")) + "</A>");
    out.println("<TABLE><TR>");
    renderButtons(prr, out, szFormName, res);
    out.println("</TR></TABLE>");
  }

  protected void renderDesignFormBodyEnd(PortletRenderRequest prr, PrintWriter out)
    throws IOException {
    out.println("<HR>");
  }

  protected void renderButtons(PortletRenderRequest prr, PrintWriter out,
                               String szFormName, ResourceBundle res)
    throws IOException {
    String[] aszActions = { "APPLY", "OK", "CANCEL" };
    String[] aszLabels = { "ApplyLabel", "OkLabel", "CancelLabel" };
    for (int i = 0; i < aszActions.length; i++)
      out.println("<TD><INPUT TYPE=\"button\" VALUE=\"" + escape(res.getString(aszLabels[i]))
                  + "\" onClick=\"doSubmit('" + aszActions[i] + "')\"></TD>");
  }

  private static NameValue[] modeParams(int iMode, String szTitle) {
    return new NameValue[] { new NameValue(PortletRenderRequest.PARAM_MODE, String.valueOf(iMode)),
                             new NameValue(PortletRenderRequest.PARAM_TITLE, szTitle) };
  }

  private static String escape(String sz) {
    if (sz == null)
      return "";
    return sz.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
             .replaceAll("\"", "&quot;");
  }
}
