// Functions of the edit page (editPage.jsp) of the Web Clipping portlet.
// The page defines g_szStudioLink, g_szNoUrlMsg and g_arrBrowseUrls.

// A browse URL of the clip and its parameters (obj_UrlParam).
function obj_BrowseUrl(szUrl, arrParams)
{
  this.url = szUrl;
  this.params = arrParams;
}

// A parameter of a browse URL: iCust is the portlet parameter it is bound
// to (0 for none).
function obj_UrlParam(szName, szDefValue, bEncrypted, iCust, szDisplayName)
{
  this.name = szName;
  this.defValue = szDefValue;
  this.encrypted = bEncrypted;
  this.cust = iCust;
  this.displayName = szDisplayName;
}

// Opens the Web Clipping Studio on the URL location, with the form's fields.
function launchStudio()
{
  var f = document.custform;
  var szUrl = f._orawcs_urlLocation.value;
  if (szUrl == "" || szUrl == "http://")
  {
    alert(g_szNoUrlMsg);
    return;
  }
  f._orawcs_url.value = szUrl;
  f.action = g_szStudioLink;
  f.target = "_top";
  f.submit();
}

function show_wc_context_help(szUrl)
{
  window.open(szUrl, "wc_help", "width=600,height=500,resizable=yes,scrollbars=yes");
}

// Enter in a field submits the form as OK.
function checkEnterForOK(e)
{
  if (e && e.keyCode == 13)
    doSubmit('OK');
}

// The parameter of URL iUrl selected in its menu.
function selectedParam(elements, arrUrls, iUrl)
{
  var sel = elements["URL" + iUrl + "Param"];
  var szName = sel.options[sel.selectedIndex].value;
  var arrParams = arrUrls[iUrl].params;
  for (var i = 0; i < arrParams.length; i++)
    if (arrParams[i].name == szName)
      return arrParams[i];
  return null;
}

// Shows the settings of the parameter selected in the menu sel of URL iUrl.
function updateParamDetails(elements, arrUrls, sel, iUrl)
{
  var p = selectedParam(elements, arrUrls, iUrl);
  if (p == null)
    return;
  elements["Customizable-" + iUrl].value = String(p.cust);
  elements["UserFriendlyName-" + iUrl].value = p.displayName;
  elements["DefaultValue-" + iUrl].value = p.defValue;
}

function updateCust(elements, arrUrls, iUrl, sel, field)
{
  return updateParam(elements, arrUrls, iUrl, "cust", parseInt(field.value));
}

function updateName(elements, arrUrls, iUrl, sel, field)
{
  return updateParam(elements, arrUrls, iUrl, "displayName", field.value);
}

function updateValue(elements, arrUrls, iUrl, sel, field)
{
  return updateParam(elements, arrUrls, iUrl, "defValue", field.value);
}

// Sets a setting of the selected parameter of URL iUrl, and the hidden field
// URLSubmit<iUrl> that submits the parameters of the URL:
// name&customizable&display name&default value, joined by $.
function updateParam(elements, arrUrls, iUrl, szSetting, value)
{
  var p = selectedParam(elements, arrUrls, iUrl);
  if (p == null)
    return true;
  p[szSetting] = value;

  var arrParams = arrUrls[iUrl].params;
  var arrSpecs = new Array();
  for (var i = 0; i < arrParams.length; i++)
  {
    var q = arrParams[i];
    arrSpecs[i] = encodeURIComponent(q.name) + "&" + q.cust + "&"
                  + encodeURIComponent(q.displayName) + "&" + encodeURIComponent(q.defValue);
  }
  var szField = "URLSubmit" + iUrl;
  var f = document.custform;
  if (f.elements[szField] == null)
  {
    var input = document.createElement("input");
    input.type = "hidden";
    input.name = szField;
    f.appendChild(input);
  }
  f.elements[szField].value = arrSpecs.join("$");
  return true;
}

// Shows the settings of each URL's selected parameter.
function initParams(elements, arrUrls)
{
  for (var i = 0; i < arrUrls.length; i++)
  {
    if (elements["URL" + i + "Param"] != null)
      updateParamDetails(elements, arrUrls, elements["URL" + i + "Param"], i);
  }
}
