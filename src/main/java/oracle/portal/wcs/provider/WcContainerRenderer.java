/*
 * Draws the portlet chrome and the edit-form frame for a web-clipping provider.
 * renderPortletHeader looks up the clipping definition in the repository, caches it in the
 * provider session under the clipping key's string, and uses its title. renderButtons and the
 * emitted form-validation scripts later read that cached copy back. renderActions writes the
 * header cell with customize, help and inline refresh/back/forward links.
 * renderDesignFormBodyBegin must run before renderDesignFormBodyEnd on the same instance: it sets
 * the shared image base URL and opens the tables that End closes. The page's doSubmit script
 * checks the timeout and expiration fields before it posts the form.
 */
package oracle.portal.wcs.provider;

import HTTPClient.URI;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.portal.provider.v2.PortletDefinition;
import oracle.portal.provider.v2.PortletException;
import oracle.portal.provider.v2.ProviderSession;
import oracle.portal.provider.v2.render.DefaultContainerRenderer;
import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.provider.v2.render.RenderContext;
import oracle.portal.provider.v2.url.UrlUtils;
import oracle.portal.utils.NameValue;
import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.DefaultClippingKey;
import oracle.portal.wcs.client.BridgeConstants;
import oracle.portal.wcs.client.ClientMessagesConstants;
import oracle.portal.wcs.client.ClientMessagesUtil;
import oracle.portal.wcs.client.ProviderEditJsp;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.engine.WcProviderEngine;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.repository.InlineClippingDef;
import oracle.portal.wcs.repository.NoClipDefFoundException;
import oracle.portal.wcs.util.HtmlUtil;
import oracle.portal.wcs.util.LocaleUtil;
import oracle.portal.wcs.util.RenderTypeUtil;
import oracle.portal.wcs.util.log.Logger;
import oracle.webdb.utils.SimpleStringBuffer;

/**
 * Header, action-link and design-form rendering are overridden; the rest of the container
 * rendering comes from DefaultContainerRenderer.
 */
public class WcContainerRenderer extends DefaultContainerRenderer 
        implements BridgeConstants, WcProviderConstants, ClientMessagesConstants
{

    /**
     * Holds the image directory URL. renderDesignFormBodyBegin rebuilds it on each call and
     * renderDesignFormBodyEnd reads it, so End throws NullPointerException if Begin has not run
     * first on this instance.
     */
    private StringBuffer providerBaseUrl;

    // Renders the title without the details link.
    protected void renderTitle(PortletRenderRequest request, String title,
                               PrintWriter out,
                               PortletDefinition pd, boolean isDetailsLinkRequired)
            throws IOException
    {
        // The caller's isDetailsLinkRequired flag is ignored here.
        super.renderTitle(request, title, out, pd, false);
    }

    public void renderPortletHeader(PortletRenderRequest request, Map params)
            throws PortletException
    {
        // Debug output of the render request
        WcProviderUtils.debugPrr(request);
        // Besides returning the definition, this call stores it in the session (or removes a stale
        // copy), which is what later render steps read.
        ClippingDef cd = retrieveClippingDef(request);

        // only override the portlet title if the clipping def is not pending
        if (cd != null && cd.isPending() == false)
          params.put("_portletTitle", cd.getTitle());

        // The params map, with the title override if one was set, goes to the default header
        // rendering.
        super.renderPortletHeader(request, params);
    }

    protected void renderActions(PrintWriter out, PortletDefinition pd,
                                 PortletRenderRequest request, String title)
            throws IOException
    {
        // This opens the single header cell that holds every action link; the closing tag is
        // written at the end of the method.
        out.print("<TD class=\"");
        out.print("PortletHeaderColor");
        out.println("\" NOWRAP>&nbsp;");

        ResourceBundle res = request.getProviderResource();

        RenderContext renderContext = request.getRenderContext();

        // The customize link needs the definition and the render context to allow edit, and the
        // user's authentication level must also reach the definition's minimum.
        if (pd.hasShowEdit() && renderContext.showEdit())
        {
            boolean showCustomize = false;
            int userAuthLevel = request.getUser().getAuthenticationLevel();
            // For example, a user at level 10 against a minimum of 20 gives false, so no customize
            // link is drawn.
            showCustomize = userAuthLevel >= pd.getMinEditAuthLevel();

            if (showCustomize)
                renderAction(out, pd, request, 3, res.getString(
                        "CustomizeLabel"), title);
        }

        if (pd.hasHelp() && renderContext.showHelp())
        {
            renderAction(out, pd, request, 4, res.getString("HelpLabel"), title);
        }
    /*
      Display the following links, unless the request comes from ADFP:
      - Refresh the current page.
      - Back to the previous page, if there is one.
      - Forward to the next page, if there is one.
    */
        if(!WcProviderUtils.isFromAdfp(request))
        {
            // Refresh is always offered outside ADFP; back and forward depend on whether
            // WcProviderUtils reports history in that direction.
            renderNavLink(out,request,title,"INLINE_REFRESH","refresh","PortletHeaderLink");
            if (WcProviderUtils.hasPrevious(request))
                renderNavLink(out,request,title,"INLINE_BACK","back","PortletHeaderLink");
            if (WcProviderUtils.hasNext(request))
                renderNavLink(out,request,title,"INLINE_FORWARD","forward","PortletHeaderLink");
        }
        out.println("</TD>");
    }

  /*
    Render a navigation link based on the current portlet.
    The inline action parameter (defined by inlineAction) will be one of:
    refresh, back, forward
  */
	public static void renderNavLink (Writer out, PortletRenderRequest request, 
                                      String title, String labelKey, String inlineAction) 
      throws IOException
  {  renderNavLink (out,request,title,labelKey,inlineAction,null);  }

	/**
	 * Builds a link that carries the mode, the title and the inline action as parameters. The
	 * label comes from the localized client messages. When a style is given, the label is wrapped
	 * in a font tag of that class, so label X with style S becomes <font class="S">X</font>.
	 */
	public static void renderNavLink (Writer out, PortletRenderRequest request, 
                                    String title, String labelKey, String inlineAction, String style) 
        throws IOException
    {
        int _mode = 6;
        Locale locale = request.getLocale();
        String label = ClientMessagesUtil.getMessage(locale,labelKey);
        // The trailing comma after the last element is legal in a Java array initializer.
        NameValue[] designParameters = { 
         new NameValue("_mode", Integer.toString(_mode)),
         new NameValue("_title", title),
         new NameValue("_orawcs_inline_action",inlineAction),
        };
        if (style != null)
        {
            SimpleStringBuffer displayText = new SimpleStringBuffer(100);
            displayText.append("<font class=\"").append(style).append("\">" );
            displayText.append(label);
            displayText.append("</font>");
            label = displayText.toString();

        }
        String newHTMLRef = UrlUtils.constructHTMLLink(request,
                                                       1, 
                                                       label, "",
                                                       designParameters, true, false);
        // The trailing non-breaking space separates consecutive links written into the same cell.
        out.write(newHTMLRef);
        out.write("&nbsp;\n");
    }
    
    /**
     * Reads only the session cache, never the repository. It returns null until
     * retrieveClippingDef has stored a definition under the same key string. getSession(true)
     * creates the session if none exists.
     */
    private ClippingDef getClippingDef(PortletRenderRequest prr)
    {
        // the clipping def stored in the session, if any
        ClippingKey ck = WcProviderUtils.createClippingKey(prr);
        return (ClippingDef )prr.getUser().getSession(true).getAttribute(ck.toString());        
    }

    /**
     * Loads the definition from the repository by the request's clipping key and caches it in the
     * session under that key. For inline render types it also caches an InlineClippingDef, but
     * only the first time. If the repository has no definition, it clears the cached entry and
     * returns null.
     */
    private ClippingDef retrieveClippingDef(PortletRenderRequest request)
    {
        ClippingKey ck = WcProviderUtils.createClippingKey(request);
        Logger.instance.log("WcContainerRenderer.retrieveClippingDef key = <" + ck + ">");

        ClippingDef 	cd 	= null;
        try
        {
            cd = WcProviderEngine.getRepository().getClippingDef(ck);
            Logger.instance.log("Retrieved from repository " + cd.toString());

            ProviderSession ps = request.getUser().getSession(true);
            ps.setAttribute(ck.toString(), cd);

			// Store the actual inline cdef away in the session.
			if (cd.getRenderType() == RenderTypeUtil.PORTLET_RENDER_TYPE_INLINE)
			{
				String szKey = WcProviderUtils.getInlineCdefKey(ck);
				// Once an inline copy exists, later renders leave it unchanged rather than
				// rebuilding it from the repository definition.
				if (ps.getAttribute(szKey) == null)
					ps.setAttribute(WcProviderUtils.getInlineCdefKey(ck),new InlineClippingDef(cd));
			}

        }
        catch (NoClipDefFoundException e)
        {
            Logger.instance.log("INFO", "#####: Couldn't find def for key: " + ck);

            // Removing the stale entry makes getClippingDef and renderButtons see null. As a
            // result the validation scripts are omitted and Apply/OK are disabled.
            request.getUser().getSession(true).removeAttribute(ck.toString());
        }

        return cd;
    }


    /**
     * Writes the top of the edit form: the doSubmit script, a title bar with an optional help
     * icon, and a row of buttons. It then opens a content table that renderDesignFormBodyEnd
     * closes. It also sets providerBaseUrl for both methods.
     */
    protected void renderDesignFormBodyBegin(PortletRenderRequest request,
                                             PrintWriter out, String formName,
                                             String title, String actionParam, String helpURL)
            throws IOException
    {
        ResourceBundle res = request.getProviderResource();
        ApplicationContext appCtx = ApplicationContext.getInstance();
        // When the property is absent, the image path is relative, starting at /portalTools.
        String baseUrl = appCtx.getProperty("providerbaseurl");
        providerBaseUrl = new StringBuffer(512);
        if (baseUrl != null) providerBaseUrl.append(baseUrl);
        providerBaseUrl.append("/portalTools/webClipping/htdocs/wcstudio/img/");

        out.println("<CENTER>");
        out.println("<TABLE BORDER=\"0\" CELLPADDING=\"0\" CELLSPACING=\"0\" WIDTH =\"90%\">");
        out.println("<SCRIPT LANGUAGE=\"JavaScript1.1\">");
        out.println("<!-- Comment out script for old browsers");
        // For OK and APPLY, doSubmit flags the ok action and runs the timeout and expiration
        // checks unless the cancel flag is already set. Each check can return false and abort the
        // submit. Otherwise the action is stored in actionParam and the form is posted.
        out.println("function doSubmit(action) {");
        out.println("  if (action == 'OK' || action == 'APPLY') {");
        out.print(" document.");
        out.print(formName);
        out.print(".");
        out.print("_orawcs_okAction");
        out.println(".value = 'true';");

        out.print("    if ( document.");
        out.print(formName);
        out.print(".");
        out.print("_orawcs_cancelAction");
        out.println(".value != 'true') {");

        // Both check snippets address the form as document.custform, whatever formName is. Each
        // returns an empty string when no definition is cached.
        out.println(checkTimeout(request));
        out.println(checkExpiration(request));
        out.println("    }");

        out.println("  }");
        out.print("   document.");
        out.print(formName);
        out.print(".");
        out.print(actionParam);
        out.println(".value=action;");

        out.print("   document.");
        out.print(formName);
        out.println(".submit();");
        out.println("}");

        out.println("//-->");
        out.println("</SCRIPT>");
        out.println("<TR><TD>");
        out.println("<TABLE WIDTH=\"100%\" BORDER=\"0\" CELLPADDING=\"0\" CELLSPACING=\"0\">");
        out.println("<TR>");
        out.println("<TD width=\"3%\" class=\"OraBgColorDark\">&nbsp;</TD>");
        // getHelpUrl returns null in mode 4, and then no help icon is drawn. The title cell widens
        // from 90% to 96% to fill the icon's 6% column.
        if (helpURL == null)
            helpURL = getHelpUrl(request);
        if (helpURL != null)
        {
            out.print("<TD width=\"90%\" class=\"OraBgColorDark\">");
            out.print("<FONT class=\"OraGlobalPageTitle\">");
            // The title is HTML-escaped before it is written, so quotes and angle brackets in it
            // cannot break the markup.
            out.print(escapeHtml(title));
            out.println("</FONT></TD>");
            out.print("<TD width=\"6%\" valign=\"MIDDLE\" align=\"RIGHT\" ");
            
            out.print("class=\"OraBgColorDark\"><A href=\"javascript:show_wc_context_help('");
            out.print(helpURL);
            out.print("')\"><IMG src=\""+providerBaseUrl.toString()+"helps.gif\" alt=\"Help\" ");
            out.println("border=\"0\"></A></TD>");
        }
        else
        {
            out.print("<TD width=\"96%\" class=\"OraBgColorDark\">");
            out.print("<FONT class=\"OraGlobalPageTitle\">");
            out.print(escapeHtml(title));
            out.println("</FONT></TD>");
        }
        out.println("<TD class=\"OraBgColorDark\">&nbsp;</TD>");
        out.println("</TR>");
        out.println("</TABLE>");
        out.println("</TD></TR>");

        // Text direction and button alignment follow the locale of the resource bundle. For
        // right-to-left locales, getAlign presumably mirrors "right".
        String szDir = LocaleUtil.getHtmlDir(res.getLocale());
        String szButtonsAlign = LocaleUtil.getAlign("right", res.getLocale());

        out.println("<TR><TD>");
        out.println("<TABLE dir=\""+szDir+"\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">");
        out.println("<TR>");
        out.println("<TD rowspan=\"2\" valign=\"TOP\">");
        out.println("<TABLE border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
        out.println("<TR>");
        out.println("<TD valign=\"TOP\" class=\"OraBgColorDark\">");

        // Right-to-left locales get the mirrored corner image, sr instead of sl.
        String szImgSrc = providerBaseUrl.toString() + "FFFFFFsl.gif"; 
        if(LocaleUtil.isArabicOrHebrew(res.getLocale()))
        	szImgSrc = providerBaseUrl.toString() + "FFFFFFsr.gif"; 
        out.println("<IMG src=\""+szImgSrc+"\" alt=\"Background\" valign=\"TOP\" border=\"0\"></TD>");

        out.println("</TR>");
        out.println("</TABLE>");
        out.println("</TD>");
        out.println("<TD rowspan=\"2\" valign=\"TOP\"><IMG src=\""+providerBaseUrl.toString()
                + "compedit.gif\" alt=\"compedit\" valign=\"TOP\" border=\"0\"></TD>");

        out.println("<TD align=\""+szButtonsAlign+"\" valign=\"TOP\" width=\"100%\">");
        out.println("<TABLE border=\"0\" align=\""+szButtonsAlign+"\" cellpadding=\"1\" cellspacing=\"4\">");
        out.println("<TR>");

        // Buttons are written as cells inside the open row; renderButtons must emit only TD
        // elements plus script.
        renderButtons(request, out, formName, res);

        out.println("</TR>");
        out.println("</TABLE>");
        out.println("</TD>");
        out.println("</TR>");
        out.println("</TABLE>");
        out.println("</TD></TR>");
        out.println("</TABLE>");
        out.println("</CENTER>");

        // These tags stay open for the form body and must be closed by renderDesignFormBodyEnd in
        // the reverse order.
        out.println("<CENTER>");
        out.println("<TABLE  WIDTH=\"90%\" BORDER=\"0\" CELLPADDING=\"0\" ");
        out.print("CELLSPACING=\"0\">");
        out.println("<TR><TD><BLOCKQUOTE><BLOCKQUOTE>");
        out.println("<TABLE dir=\""+szDir+"\"><TR><TD>");
    }

    /**
     * Closes the tables opened at the end of renderDesignFormBodyBegin, then draws the bottom bar.
     * Alignment here uses the portlet reference's locale rather than the request locale.
     */
    protected void renderDesignFormBodyEnd(PortletRenderRequest request,
                                           PrintWriter out)
            throws IOException
    {
        Locale l = request.getPortletReference().getLocale();

        out.println("</TD></TR></TABLE>");
        out.println("</BLOCKQUOTE></BLOCKQUOTE></TD></TR>");
        out.println("</TABLE>");
        out.println("</CENTER>");

        out.println("<CENTER>");
        out.println("<TABLE border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"90%\">");
        out.println("<TR>");
        out.println("<TD><IMG src=\""+providerBaseUrl.toString()+"pobtrans.gif\" width=\"1\" height=\"8\"></TD>");
        out.println("</TR>");
        out.println("<TR>");
        out.println("<TD>");
        String szAlign = LocaleUtil.getAlign("right", l);
        out.println("<TABLE width=\"100%\" border=\"0\" cellpadding=\"0\" ");
        out.print("cellspacing=\"0\">");
        out.println("<TR>");
        out.println("<TD align=\""+szAlign+"\">");
        out.println("<TABLE border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
        out.println("<TR>");
        out.println("<TD align=\""+szAlign+"\" class=\"OraBgColorDark\"><IMG src=\"");

        // Mirrors the corner image for Arabic or Hebrew, bl instead of br, as Begin does for the
        // top corner.
        String szImgSrc = providerBaseUrl.toString() + "FFFFFFbr.gif";
        if(LocaleUtil.isArabicOrHebrew(l))
        	szImgSrc = providerBaseUrl.toString() + "FFFFFFbl.gif"; 
        out.print(szImgSrc);
        out.print("\"></TD>");
        out.println("</TR>");
        out.println("</TABLE>");
        out.println("</TD>");
        out.println("</TR>");
        out.println("<TR>");
        out.println("<TD height=\"14\" class=\"OraBgColorDark\">&nbsp;</TD>");

        out.println("</TR>");
        out.println("</TABLE>");
        out.println("</TD>");
        out.println("</TR>");
        out.println("</TABLE>");
        out.println("</CENTER>");        
    }

	private String saveTimeoutValue()
	{
        StringBuffer sb = new StringBuffer().
                append("var vOrigTimeout = 100;\n").
                append("if (document.custform.").append("_orawcs_clipTimeout").
                append(" != null ) {\n").append("vOrigTimeout = document.custform.").append("_orawcs_clipTimeout").append(".value; \n}").
                append("alert(\"timeout = \" + vOrigTimeout);\n");
        return sb.toString();						
	} 

    /**
     * Returns a script that checks the clip timeout field against the range [minimum, portlet
     * timeout]. An out-of-range or non-numeric value triggers an alert, the field is reset to the
     * stored timeout divided by 1000, and doSubmit returns false. A valid value is written back as
     * the parsed integer, so "12abc" becomes 12.
     */
    private String checkTimeout(PortletRenderRequest request)
    {
        ClippingDef cdef = getClippingDef(request);
        if (cdef == null) // not in the session for some reason 
            return "";

        int iPtlTimeout = request.getPortletDefinition().getTimeout();
        int iMinClipTimeout = 1;
		// A missing or non-numeric wcs.clip.timeout property makes parseInt throw
		// NumberFormatException, so the default minimum of 1 stays.
		try {iMinClipTimeout = Integer.parseInt(ApplicationContext.getInstance().getProperty("wcs.clip.timeout"));}
		catch (NumberFormatException e) {}
		// The minimum is clamped to the portlet timeout. With a property of 30 and a portlet
		// timeout of 20, the allowed range is [20,20].
		if (iMinClipTimeout > iPtlTimeout) iMinClipTimeout = iPtlTimeout;

        StringBuffer sb = new StringBuffer().
                append("if (document.custform.").
                append("_orawcs_clipTimeout").
                append(" != null ) {\n").
                append("var vTimeout = parseInt(document.custform.").
                append("_orawcs_clipTimeout").
                append(".value); \n").
                append("if ( isNaN(vTimeout) || (vTimeout < ").append ( iMinClipTimeout ).append(" || vTimeout > ").append ( iPtlTimeout ).
                append(")) {\n").
                append("alert('").append(HtmlUtil.jsEscape(ClientMessagesUtil.getMessage(request.getLocale(), "PROVIDER_EDIT_OUT_OF_RANGE_MSG"))).
                append(" [").append( iMinClipTimeout ).append(",").append( iPtlTimeout ).append("]');\n").
                append("document.custform.").
                append("_orawcs_clipTimeout").
                append(".value = ").
				append(cdef.getTimeout() / 1000). 
                append(";\n").
                append("return false;\n }\n").
                append("document.custform.").
                append("_orawcs_clipTimeout").
                append(".value = ").
                append("vTimeout;\n").
                append("}\n");

        return sb.toString();
    }

    /**
     * Same pattern as checkTimeout for the expiration field, but with a fixed range of 0 to 1440.
     * An invalid entry is reset to the stored expiration without scaling.
     */
    private String checkExpiration(PortletRenderRequest request)
    {
        ClippingDef cdef = getClippingDef(request);
        if (cdef == null) // not in the session for some reason 
            return "";

        StringBuffer sb = new StringBuffer().
                append("if (document.custform.").
                append("_orawcs_clipExpiration").
                append(" != null ) {\n").
                append("var vExpires = parseInt(document.custform.").
                append("_orawcs_clipExpiration").
                append(".value); \n").
                append("if ( isNaN(vExpires) || (vExpires < 0 || vExpires > 1440").
                append(")) {\n").
                append("alert('").append(HtmlUtil.jsEscape(ClientMessagesUtil.getMessage(request.getLocale(), "PROVIDER_EDIT_OUT_OF_RANGE_MSG"))).
                append(" [0, 1440]');\n").
                append("document.custform.").
                append("_orawcs_clipExpiration").
                append(".value = ").
                append(cdef.getExpiration()).
                append(";\n").
                append("return false;\n }\n").
                append("document.custform.").
                append("_orawcs_clipExpiration").
                append(".value = ").
                append("vExpires;\n").
                append("}\n");

        return sb.toString();
    }

    /**
     * Modes 3 and 5 get a form toolbar: Apply, OK, Cancel, and in mode 3 optionally Revert.
     * Supporting doCancel and doRevertSubmit scripts are emitted with it. Every other mode gets
     * only a Close button that returns to the back URL.
     */
    protected void renderButtons(PortletRenderRequest request, PrintWriter out,
                                 String formName, ResourceBundle res)
            throws IOException
    {
        RenderContext context = request.getRenderContext();

        if (request.getMode() == 3 ||
                request.getMode() == 5)
        {
            out.println("<SCRIPT LANGUAGE=\"JavaScript1.1\">");
            out.println("<!-- Comment out script for old browsers");
            out.println("function doCancel() {");
            out.print("  document.");
            out.print(formName);
            out.print(".");
            out.print("_orawcs_cancelAction");
            out.println(".value='true';");
            // Reads the same session entry that getClippingDef reads, using the same key string.
            ClippingKey key = WcProviderUtils.createClippingKey(request);
            ClippingDef cd = (ClippingDef )request.getUser().getSession(true).getAttribute(key.toString());
            // The studio launches only for a pending definition under a portlet-generic key. In
            // every other case, cancel posts through doSubmit('OK').
            boolean bLaunchStudio = ((cd != null && cd.isPending())
                                     &&
                                     DefaultClippingKey.isPortletGeneric(key));

            // Because doCancel has already set the cancel flag, this doSubmit call skips the
            // timeout and expiration checks.
            if (!bLaunchStudio)
                out.println("  doSubmit('OK');");
            else
            {
                out.print("  document.");
                out.print(formName);
                out.print(".");
                out.print("_orawcs_editPageUrl");
                out.print(".value='");
                // The back URL is JavaScript-escaped because it is placed inside a single-quoted
                // string literal.
                out.print(HtmlUtil.jsEscape(context.getBackURL()));
                out.println("';");
                out.println("  launchStudio();");
            }

            out.println("}");

            out.println("function doRevertSubmit() {");
            // The confirmation text is JavaScript-escaped for the same reason, since it sits
            // inside confirm('...').
            String szConfirmMsg = new StringBuffer().append(HtmlUtil.jsEscape(ClientMessagesUtil.getMessage(request.getLocale(), "PROVIDER_EDIT_REVERT_TO_DEFAULT_CONFIRM_MSG"))).toString();
            out.print("  if (confirm('");
            out.print(szConfirmMsg);
            out.println("')) {");
            out.print("  document.");
            out.print(formName);
            out.print(".");
            out.print("_orawcs_removeBinding");
            out.println(".value='true';");
            // Revert submits as OK without the cancel flag, so the field checks still run before
            // the binding is removed.
            out.println("  doSubmit('OK');");
            out.println("  }");
            out.println("}");

            out.println("//-->");
            out.println("</SCRIPT>");

            // if there is no clipping def in the session, disable the apply and ok buttons
			out.print("<TD BGCOLOR=\"#999999\"><INPUT TYPE=\"button\" ");
            // Without a cached definition, Apply is disabled; the same rule applies to OK below.
            if (cd == null)
                out.print("DISABLED ");
            out.print("NAME=\"p_request\" VALUE=\"");
			out.print(res.getString("ApplyLabel"));
			out.println("\" onClick=\"javascript:doSubmit('APPLY')\"></TD>");

			out.print("<TD BGCOLOR=\"#999999\"><INPUT TYPE=\"button\" ");
            if (cd == null)
                out.print("DISABLED ");
            out.print("NAME=\"p_request\" VALUE=\"");
			out.print(res.getString("OkLabel"));
			out.println("\" onClick=\"javascript:doSubmit('OK')\"></TD>");
			out.print("<TD BGCOLOR=\"#999999\"><INPUT TYPE=\"button\" ");
			out.print("NAME=\"p_request\" VALUE=\"");
			out.print(res.getString("CancelLabel"));
			out.print("\" onClick=\"javascript:doCancel()\"></TD>");
            // isRevertable receives cd even when it is null.
            if (request.getMode() == 3 &&
                ProviderEditJsp.getProviderEditInstance().isRevertable(cd))
            {
                out.print("<TD BGCOLOR=\"#999999\"><INPUT TYPE=\"button\" ");
                out.print("NAME=\"p_request\" VALUE=\"");
                out.print(HtmlUtil.jsEscape(ClientMessagesUtil.getMessage(request.getLocale(), "PROVIDER_EDIT_REVERT_TO_DEFAULT")));
                out.println("\" onClick=\"javascript:doRevertSubmit()\"></TD>");
            }
        }
        else
        {
            out.print("<TD BGCOLOR=\"#999999\"><INPUT TYPE=\"button\" ");
            out.print("NAME=\"p_request\" VALUE=\"");
            out.print(res.getString("CloseLabel"));
            // Close navigates the browser directly to the back URL instead of submitting the form.
            out.print("\" onClick=\"javascript:window.location='");
            out.print(HtmlUtil.jsEscape(context.getBackURL()));
            out.println("'\"></TD>");
        }
    }

    /**
     * Replaces the five HTML-special characters with entities and returns null for null input. For
     * example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. The 16 extra characters of capacity
     * leave room for a few replacements before the buffer grows.
     */
    private static String escapeHtml(String s)
    {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private String getHelpUrl(PortletRenderRequest request)
    {
    	// No help button URL for the about mode page
    	if(request.getMode() == 4)
    		return null;
    	
		Locale l = request.getLocale();
		String szReqUrl = request.getRequestURL();
		StringBuffer baseHelpUrl = new StringBuffer(szReqUrl.substring(0, szReqUrl.indexOf("providers")));
		// LocaleUtil picks the localized help set named pwebclipeditproperties under that base for
		// the request locale.
		URI helpUrl = LocaleUtil.findLocalizedHelpSet(baseHelpUrl.append("help").toString(),
													  "pwebclipeditproperties", l);
		return helpUrl.toString();    	
    }
}
