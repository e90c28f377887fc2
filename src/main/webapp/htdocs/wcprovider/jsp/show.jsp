<%--
  Show (and details) page of the Web Clipping portlet: the clipped section,
  or the message of the show handler.
--%><%@ page contentType="text/html;charset=UTF-8"
  import="oracle.portal.wcs.WcException,
          oracle.portal.wcs.client.ProviderShowJsp,
          oracle.webclipping.server.ControllerServlet,
          oracle.webclipping.server.handler.PortletShowHandler"
%><script language="JavaScript" src="<%= ProviderShowJsp.getProviderShowInstance().javascriptLink(request) %>"></script>
<%
  // the handler writes the clip to the response stream: what this page wrote goes first
  out.flush();
  request.setAttribute("REQ_ATTR_REQUEST_CONTEXT",
                       ProviderShowJsp.getProviderShowInstance().createRequestContext(request));
  try {
    ControllerServlet.handleRequest(PortletShowHandler.getInstance(), request, response);
  }
  catch (WcException e) {
    throw new ServletException(e);
  }
  String szMsg = (String) request.getAttribute("REQ_ATTR_SHOWMODE_MSG");
  if (szMsg != null) {
%><div class="PortletText1"><%= szMsg %></div>
<%
  }
%>
