// The functions of the Studio's frames (wcs.jsp): the toolbar's buttons, the
// choose links of the sectioned page and the cookies of the browsed site call
// them.

// Shows the URL (a page.jsp action) in the page frame.
function refreshPageFrame(szUrl)
{
  top.frames[1].location.href = szUrl;
}

// Opens the help of the Studio in a window of its own.
function showContextHelp(szUrl)
{
  window.open(szUrl, "wc_help", "width=600,height=500,resizable=yes,scrollbars=yes");
}

// Sets a cookie of the browsed site in the browser; it expires after
// iExpires minutes, a negative number removes it.
function setOraWcCookie(szName, szValue, iExpires)
{
  var d = new Date();
  d.setTime(d.getTime() + iExpires * 60 * 1000);
  document.cookie = szName + "=" + szValue + "; expires=" + d.toGMTString();
}
