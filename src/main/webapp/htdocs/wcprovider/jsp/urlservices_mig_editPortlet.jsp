<%--
  Edit page of a Web Clipping portlet migrated from URL-Services
  (/providers/<service>?_action=editPortlet&_portlet_id=N): the form of the
  clip of the portlet definition N, which the URL-Services edit handler has
  prepared or saved, with the versions of the components and the problems
  found in the provider.  OK saves the form and Cancel drops it; then the
  page shows the clip again.
--%><%@ page contentType="text/html;charset=UTF-8"
  import="java.util.Iterator,
          java.util.Map,
          java.util.Vector,
          oracle.portal.provider.v2.utils.ValidationError"
%><%
  Map mapVersions = (Map) request.getAttribute("oracle.portal.provider.v2.ComponentVersions");
  Vector vctErrors = ((ValidationError) request.getAttribute("oracle.portal.provider.v2.ValidationErrors")).getErrors();
  String szFormAction = request.getRequestURL() + "?" + request.getQueryString();
%><HTML><HEAD><TITLE>Web Clipping</TITLE>
<%
  if (request.getAttribute("REQ_ATTR_EDITMODE_SKIP_VIEW") != null) {
    // saved or cancelled: the page again
%><META HTTP-EQUIV="Refresh" CONTENT="0; URL=<%= szFormAction.replaceAll("&", "&amp;") %>"></HEAD></HTML>
<%
    return;
  }
%></HEAD><BODY>
<H3>Web Clipping portlet <%= String.valueOf(request.getAttribute("_portlet_id")).replaceAll("<", "&lt;") %></H3>
<UL>
<%
  for (Iterator it = mapVersions.entrySet().iterator(); it.hasNext();) {
    Map.Entry e = (Map.Entry) it.next();
    out.println("<LI>" + e.getKey() + e.getValue() + "</LI>");
  }
  for (int i = 0; i < vctErrors.size(); i++)
    out.println("<LI>" + String.valueOf(vctErrors.elementAt(i)).replaceAll("<", "&lt;") + "</LI>");
%>
</UL>
<%@ include file="editForm.jspf" %>
<INPUT TYPE="button" VALUE="OK" onClick="document.custform._orawcs_okAction.value = 'true'; document.custform.submit()">
<INPUT TYPE="button" VALUE="Cancel" onClick="document.custform._orawcs_cancelAction.value = 'true'; document.custform.submit()">
</BODY></HTML>
