<%--
  The page frame of the Studio: the browsed page for the action of the
  request (browse, back, forward, section, unsection, zoomin, zoomout, clip,
  unselect), with its links, forms, frames and scripts rewritten to come back
  here.  It also tells the toolbar frame to show the buttons of the action.
--%><%@ page contentType="text/html;charset=UTF-8"
  import="oracle.portal.wcs.client.StudioErrorJsp,
          oracle.portal.wcs.client.StudioPageJsp,
          oracle.portal.wcs.util.log.Logger"
%><% request.setCharacterEncoding("UTF-8"); %><script type="text/javascript" src="studio.js"></script>
<%
  try {
    StudioPageJsp.getStudioPageInstance().handleStudioAction(request, response, "text/html", out);
  }
  catch (Throwable t) {
    Logger.instance.log(t);
    StudioErrorJsp.getStudioErrorInstance().handlePageException(request, out, t);
    StudioErrorJsp.getStudioErrorInstance().saveThrowableIntoSession(request, t);
%><jsp:include page="pageError.jsp"/><%
  }
%>
