<%--
  Edit (Customize) and Edit Defaults page of the Web Clipping portlet.  The
  edit handler saves a submitted form (OK, Apply), reverts or cancels, and
  then the page returns to the portal; else it puts the parts of the form in
  request attributes REQ_ATTR_EDITMODE_*, drawn by editForm.jspf.  The container renderer
  draws the buttons around this page: they submit the form custform with
  their action in p_action.
--%><%@ page contentType="text/html;charset=UTF-8"
  import="oracle.portal.provider.v2.render.PortletRenderRequest,
          oracle.portal.wcs.WcException,
          oracle.webclipping.server.ControllerServlet,
          oracle.webclipping.server.handler.PortletEditHandler"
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
  String szFormAction = prr.getRenderContext().getPageURL();
%><%@ include file="editForm.jspf" %>