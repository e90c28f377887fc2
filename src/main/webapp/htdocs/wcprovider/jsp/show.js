// Functions that the clipped content calls in the Web Clipping portlet.

// Alerts that an action of the clipped page is not supported in the portlet.
function oraWcsDisableByAlert()
{
  alert("This action is not supported in a Web Clipping portlet.");
}

// Returns the URL resolved against the base URI of the clipped page.
function oraWcsResolveBaseUri(szBase, szUrl)
{
  return new URL(String(szUrl), szBase).href;
}

// Resolves against szBase, the URL of the clipped page, the relative links
// left in the clip (the element szClipId) that the browser would resolve
// against szPtlBase, the portal page showing the clip.
function rewriteURLs(szClipId, szBase, szPtlBase)
{
  var clip = document.getElementById(szClipId);
  if (clip == null)
    return;
  var arrAttrs = new Array("href", "src", "action", "background");
  var arrElems = clip.getElementsByTagName("*");
  for (var i = 0; i < arrElems.length; i++)
  {
    for (var j = 0; j < arrAttrs.length; j++)
    {
      var szUrl = arrElems[i].getAttribute(arrAttrs[j]);
      if (szUrl != null && szUrl != "" && szUrl.charAt(0) != '#'
          && !szUrl.match(/^[a-zA-Z][a-zA-Z0-9+.-]*:/))
        arrElems[i].setAttribute(arrAttrs[j], oraWcsResolveBaseUri(szBase, szUrl));
    }
  }
}
