<%--
  The toolbar frame of the Studio: the buttons of the action in
  _orawcs_action (the page frame reloads this frame with the action it
  showed), or of the error in _orawcs_excode.
--%><%@ page contentType="text/html;charset=UTF-8"
  import="oracle.portal.wcs.client.StudioErrorJsp,
          oracle.portal.wcs.client.StudioToolbarJsp"
%><html>
<head>
<script type="text/javascript" src="studio.js"></script>
</head>
<body>
<table><tr>
<%
  StudioToolbarJsp toolbar = StudioToolbarJsp.getToolbarInstance();
  try {
    toolbar.writeToolbar(request, toolbar.getRequestContext(request), out);
  }
  catch (Exception e) {
    StudioErrorJsp.getStudioErrorInstance().handleToolbarException(request, out, e);
  }
%>
</tr></table>
</body>
</html>
