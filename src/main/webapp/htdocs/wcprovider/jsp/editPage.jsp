<%--
  Edit (Customize) and Edit Defaults page of the Web Clipping portlet.  The
  edit handler saves a submitted form (OK, Apply), reverts or cancels, and
  then the page returns to the portal; else it puts the parts of the form in
  request attributes REQ_ATTR_EDITMODE_*, drawn here.  The container renderer
  draws the buttons around this page: they submit the form custform with
  their action in p_action.
--%><%@ page contentType="text/html;charset=UTF-8"
  import="java.util.Enumeration,
          java.util.Hashtable,
          java.util.Vector,
          oracle.portal.provider.v2.render.PortletRenderRequest,
          oracle.portal.wcs.WcException,
          oracle.portal.wcs.client.ProviderEditJsp,
          oracle.webclipping.server.ControllerServlet,
          oracle.webclipping.server.handler.PortletEditHandler"
%><%!
  /** @return the value as HTML text */
  private static String h(Object o)
  {
    if (o == null)
      return "";
    return String.valueOf(o).replaceAll("&", "&amp;").replaceAll("<", "&lt;")
                            .replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
  }

  /** Draws the rows label: input (an HTML tag, or text to show as is) of the table. */
  private static void writeRows(JspWriter out, Hashtable htInputs, Hashtable htDescs)
    throws java.io.IOException
  {
    for (Enumeration e = htInputs.keys(); e.hasMoreElements();)
    {
      Object oLabel = e.nextElement();
      Object oInput = htInputs.get(oLabel);
      out.print("<TR><TD ALIGN=\"RIGHT\">" + h(oLabel) + "</TD><TD>");
      out.print((oInput instanceof String) ? h(oInput) : String.valueOf(oInput));
      if (htDescs != null && htDescs.get(oInput) != null)
        out.print("<BR><FONT SIZE=\"-1\">" + h(htDescs.get(oInput)) + "</FONT>");
      out.println("</TD></TR>");
    }
  }
%><%
  PortletRenderRequest prr = (PortletRenderRequest) request.getAttribute("oracle.portal.PortletRenderRequest");
  try {
    ControllerServlet.handleRequest(PortletEditHandler.getInstance(), request, response);
  }
  catch (WcException e) {
    throw new ServletException(e);
  }
  if (request.getAttribute("REQ_ATTR_EDITMODE_SKIP_VIEW") != null) {
    // saved, reverted or cancelled: back to the portal, or to this page on Apply
    response.sendRedirect("APPLY".equals(request.getParameter("p_action"))
                          ? prr.getRenderContext().getPageURL()
                          : prr.getRenderContext().getBackURL());
    return;
  }
%>
<SCRIPT LANGUAGE="JavaScript" SRC="<%= h(ProviderEditJsp.getProviderEditInstance().javascriptLink(request)) %>"></SCRIPT>
<SCRIPT LANGUAGE="JavaScript">
var g_szStudioLink = '<%= oracle.portal.wcs.util.HtmlUtil.jsEscape((String) request.getAttribute("REQ_ATTR_EDITMODE_STUDIO_LINK")) %>';
var g_szNoUrlMsg = '<%= request.getAttribute("REQ_ATTR_EDITMODE_NO_URL") %>';
var g_arrBrowseUrls = <%= (request.getAttribute("REQ_ATTR_EDITMODE_PARAMETERIZE_JSOBJ") == null)
                          ? "new Array()" : request.getAttribute("REQ_ATTR_EDITMODE_PARAMETERIZE_JSOBJ") %>;
</SCRIPT>
<FORM NAME="custform" METHOD="POST" ACTION="<%= h(prr.getRenderContext().getPageURL()) %>">
<INPUT TYPE="hidden" NAME="p_action" VALUE="">
<INPUT TYPE="hidden" NAME="_orawcs_url" VALUE="">
<%
  Object[] aoParams = (Object[]) request.getAttribute("REQ_ATTR_EDITMODE_PARAMS");
  for (int i = 0; i < aoParams.length; i++)
    out.println(aoParams[i]);
%>
<H4><%= h(request.getAttribute("REQ_ATTR_EDITMODE_LBL_FINDCLIP")) %></H4>
<P><%= h(request.getAttribute("REQ_ATTR_EDITMODE_LBL_FINDCLIP_INSTR")) %></P>
<TABLE><TR>
<TD ALIGN="RIGHT"><%= h(request.getAttribute("REQ_ATTR_EDITMODE_LBL_URL_LOC")) %></TD>
<TD><INPUT TYPE="text" NAME="_orawcs_urlLocation" SIZE="50" VALUE="<%= h(request.getAttribute("REQ_ATTR_EDITMODE_START_URL")) %>"
     onKeyPress="checkEnterForOK(event)">
<%
  String szLblBtn = (String) request.getAttribute("REQ_ATTR_EDITMODE_LBL_BTN");
  if (Boolean.TRUE.equals(request.getAttribute("REQ_ATTR_EDITMODE_B_ALLOW_STUDIO")) && szLblBtn.length() > 0) {
%><INPUT TYPE="button" VALUE="<%= h(szLblBtn) %>" onClick="launchStudio()"><%
  }
%></TD>
</TR></TABLE>
<%
  if (Boolean.TRUE.equals(request.getAttribute("REQ_ATTR_EDITMODE_SHOW_PROXY_AUTH"))) {
%>
<H4><%= h(request.getAttribute("REQ_ATTR_EDITMODE_PROXY_HDRTEXT")) %></H4>
<P><%= h(request.getAttribute("REQ_ATTR_EDITMODE_PROXY_MSGTEXT")) %></P>
<TABLE>
<TR><TD ALIGN="RIGHT"><%= h(request.getAttribute("REQ_ATTR_EDITMODE_PROXY_USERNAME_LABEL")) %></TD>
<TD><INPUT TYPE="text" NAME="wcs.http.proxy.username" VALUE="<%= h(request.getAttribute("REQ_ATTR_EDITMODE_PROXY_AUTH_USERNAME")) %>"></TD></TR>
<TR><TD ALIGN="RIGHT"><%= h(request.getAttribute("REQ_ATTR_EDITMODE_PROXY_PASSWORD_LABEL")) %></TD>
<TD><INPUT TYPE="password" NAME="wcs.http.proxy.password" VALUE="<%= h(request.getAttribute("REQ_ATTR_EDITMODE_PROXY_AUTH_PASSWORD")) %>"></TD></TR>
</TABLE>
<%
  }
  Hashtable htAttrs = (Hashtable) request.getAttribute("REQ_ATTR_EDITMODE_ATTR_INPUTS");
  if (htAttrs != null) {
%>
<H4><%= h(request.getAttribute("REQ_ATTR_EDITMODE_ATTR_HDRTEXT")) %></H4>
<P><%= h(request.getAttribute("REQ_ATTR_EDITMODE_ATTR_MSGTEXT")) %></P>
<TABLE>
<% writeRows(out, htAttrs, (Hashtable) request.getAttribute("REQ_ATTR_EDITMODE_ATTR_DESCS")); %>
</TABLE>
<%
  }
  Hashtable htCusts = (Hashtable) request.getAttribute("REQ_ATTR_EDITMODE_CUST_PARAM_PARAMS");
  if (htCusts != null) {
%>
<H4><%= h(request.getAttribute("REQ_ATTR_EDITMODE_CUST_PARAM_HDR")) %></H4>
<P><%= h(request.getAttribute("REQ_ATTR_EDITMODE_CUST_PARAM_MSG")) %></P>
<TABLE>
<% writeRows(out, htCusts, null); %>
</TABLE>
<%
  }
  Vector vctRows = (Vector) request.getAttribute("REQ_ATTR_EDITMODE_PARAMETERIZE_TABLE_CONTENT");
  if (vctRows != null) {
    Hashtable htHeaders = (Hashtable) request.getAttribute("REQ_ATTR_EDITMODE_PARAMETERIZE_TABLE_HEADERS");
%>
<H4><%= h(request.getAttribute("REQ_ATTR_EDITMODE_PARAMETERIZE_HDR")) %></H4>
<P><INPUT TYPE="checkbox" NAME="_orawcs_parametrizeme" VALUE="true"
  <%= Boolean.TRUE.equals(request.getAttribute("REQ_ATTR_EDITMODE_PARAMETERIZE_B_PARAM_CHECKED")) ? "CHECKED" : "" %>>
<%= h(request.getAttribute("REQ_ATTR_EDITMODE_PARAMETERIZE_MSG")) %></P>
<P><%= h(request.getAttribute("REQ_ATTR_EDITMODE_PARAMETERIZE_START_PARAM_MSG")) %></P>
<TABLE BORDER="1" CELLPADDING="2" CELLSPACING="0">
<TR>
<%
    for (Enumeration e = htHeaders.keys(); e.hasMoreElements();)
      out.print("<TH>" + h(htHeaders.get(e.nextElement())) + "</TH>");
%>
</TR>
<%
    for (int i = 0; i < vctRows.size(); i++) {
      Hashtable htRow = (Hashtable) vctRows.elementAt(i);
      out.print("<TR>");
      for (Enumeration e = htHeaders.keys(); e.hasMoreElements();)
        out.print("<TD>" + htRow.get(e.nextElement()) + "</TD>");
      out.println("</TR>");
    }
%>
</TABLE>
<SCRIPT LANGUAGE="JavaScript">
initParams(document.custform.elements, g_arrBrowseUrls);
<%
    Vector vctAlerts = (Vector) request.getAttribute("REQ_ATTR_EDITMODE_PARAMETERIZE_LOST_PARAMS");
    for (int i = 0; i < vctAlerts.size(); i++)
      out.println("alert('" + vctAlerts.elementAt(i) + "');");
%>
</SCRIPT>
<%
  }
%>
</FORM>
