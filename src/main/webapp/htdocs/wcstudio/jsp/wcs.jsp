<%--
  The Studio: the edit page of the portlet posts its form here (launchStudio)
  with the clipping key, the start URL in _orawcs_url and the bridge data
  (_orawcs_editPageUrl, ...).  The Studio opens as a frameset of the toolbar
  and the browsed page; its Select and Cancel buttons come back here, which
  saves the clipping (or not) and returns to the edit page.  The edit page's
  Cancel of a clipping selected but not saved there comes back here too
  (_orawcs_cancelAction), to restore the clipping of before.  A failure shows
  pageError.jsp.
--%><%@ page contentType="text/html;charset=UTF-8"
  import="java.util.Hashtable,
          oracle.portal.wcs.client.StudioErrorJsp,
          oracle.portal.wcs.client.StudioJsp,
          oracle.portal.wcs.client.WcStudioRequestContext,
          oracle.portal.wcs.engine.WcStudioEngine,
          oracle.portal.wcs.repository.ClippingDef,
          oracle.portal.wcs.repository.NoClipDefFoundException,
          oracle.portal.wcs.util.HttpServletRequestUtil,
          oracle.portal.wcs.util.UrlUtil"
%><%
  request.setCharacterEncoding("UTF-8");
  StudioJsp wcs = StudioJsp.getStudioInstance();
  String szParams;
  try {
    Hashtable htParams = HttpServletRequestUtil.getRequestParameters(request);
    WcStudioRequestContext rc = wcs.createRequestContext(request);
    String szPrevious = "_orawcs_previous_" + rc.getClippingKey();
    if (wcs.isRedirectNeeded(htParams)) {
      int iClipId = wcs.performActions(rc, (ClippingDef) session.getAttribute(szPrevious), htParams);
      wcs.redirect(wcs.exitWcs(rc), rc.getLocale(), out, response, iClipId);
      return;
    }
    // the clipping before the Studio's selections, which the edit page's cancel restores (none: removes)
    ClippingDef cd = null;
    try {
      cd = WcStudioEngine.getInstance().getRepository().getClippingDef(rc.getClippingKey());
    }
    catch (NoClipDefFoundException e) {
      // a new clipping
    }
    if (cd == null || !cd.isPending())
      session.setAttribute(szPrevious, cd);
    wcs.initWcs(request);
    szParams = UrlUtil.paramsToString(wcs.generatePageParameters(request));
  }
  catch (Exception e) {
    StudioErrorJsp.getStudioErrorInstance().saveThrowableIntoSession(request, e);
    request.getRequestDispatcher("pageError.jsp").forward(request, response);
    return;
  }
%><html>
<head>
<script type="text/javascript" src="<%= wcs.javascriptLink(request) %>"></script>
</head>
<frameset rows="90,*">
<frame name="_WebToolbar" src="toolbar.jsp?<%= szParams %>" scrolling="no">
<frame name="_WebPage" src="page.jsp?<%= szParams %>">
</frameset>
</html>
