<%--
  Edit page of a Web Clipping portlet migrated from URL-Services
  (/providers/<service>?_action=editPortlet&_portlet_id=N): the portlet, the
  versions of the components and the problems found in the provider.
--%><%@ page contentType="text/html;charset=UTF-8"
  import="java.util.Iterator,
          java.util.Map,
          java.util.Vector,
          oracle.portal.provider.v2.utils.ValidationError,
          oracle.portal.wcs.request.RequestContext"
%><%
  RequestContext rc = (RequestContext) request.getAttribute("REQ_ATTR_REQUEST_CONTEXT");
  Map mapVersions = (Map) request.getAttribute("oracle.portal.provider.v2.ComponentVersions");
  Vector vctErrors = ((ValidationError) request.getAttribute("oracle.portal.provider.v2.ValidationErrors")).getErrors();
%><HTML><HEAD><TITLE>Web Clipping</TITLE></HEAD><BODY>
<H3>Web Clipping portlet <%= String.valueOf(request.getAttribute("_portlet_id")).replaceAll("<", "&lt;") %></H3>
<P>Clipping key: <%= String.valueOf(rc.getClippingKey()).replaceAll("<", "&lt;") %></P>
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
</BODY></HTML>
