<%--
  A script of the browsed page, rewritten for the action of the request
  (browse, section, clip) so that the URLs it opens come back to the Studio.
--%><%@ page contentType="application/x-javascript;charset=UTF-8"
  import="oracle.portal.wcs.client.StudioJsJsp,
          oracle.portal.wcs.util.log.Logger"
%><%
  request.setCharacterEncoding("UTF-8");
  try {
    StudioJsJsp.getStudioJsInstance().handleStudioAction(request, response, "application/x-javascript", out);
  }
  catch (Throwable t) {
    // the page goes on without the script
    Logger.instance.log(t);
  }
%>
