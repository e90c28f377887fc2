<%--
  The error of the Studio that the page or the toolbar met, kept in the
  session (StudioErrorJsp.saveThrowableIntoSession), shown once.
--%><%@ page contentType="text/html;charset=UTF-8"
  import="oracle.portal.wcs.client.StudioErrorJsp"
%><%
  Throwable t = StudioErrorJsp.getStudioErrorInstance().getThrowableFromSession(request);
  if (t != null) {
    String szMsg = (t.getLocalizedMessage() == null) ? t.toString() : t.getLocalizedMessage();
%><html>
<body>
<p><b><%= szMsg.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;") %></b></p>
</body>
</html>
<%
  }
%>
