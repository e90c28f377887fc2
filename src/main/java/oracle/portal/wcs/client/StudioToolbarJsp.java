/*
 * Renders the Web Content Studio toolbar as HTML and JavaScript into a JSP output stream, once for
 * each request. writeToolbar is the entry point. It saves the HTTP session in a per-thread slot,
 * then writes the script helpers the buttons call. After that it sends control either to an error
 * branch, keyed by the inherited `_orawcs_excode` parameter, or to an action branch, keyed by
 * `_orawcs_action`. Each button method overwrites `_orawcs_action` in the one shared
 * inherited-parameter table, then serialises that table into the button's link. A single shared
 * instance serves every request, so per-request state lives in method arguments and the
 * ThreadLocal session slot.
 */
package oracle.portal.wcs.client;

import HTTPClient.Codecs;
import HTTPClient.URI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.engine.WcStudioEngine;
import oracle.portal.wcs.exmsgs.WcExceptionConstants;
import oracle.portal.wcs.session.InvalidSessionException;
import oracle.portal.wcs.session.http.HttpSessionContext;
import oracle.portal.wcs.util.HtmlUtil;
import oracle.portal.wcs.util.HttpServletRequestUtil;
import oracle.portal.wcs.util.LocaleUtil;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.log.Logger;

/**
 * Web Content Studio Toolbar Page generator.
 * This object is used to generate studio toolbar.
 */
public class StudioToolbarJsp extends StudioJsp
                              implements WcExceptionConstants,
                                         ClientMessagesConstants, BridgeConstants
{

  /**
   * Return instance of toolbar generator.
   * @return the instance of toolbar generator.
   */
  public static StudioToolbarJsp getToolbarInstance()
  {
    // Always returns the same eagerly built instance; no new one is created per call.
    return ms_self;
  }

  /**
   * Created when the class loads. Because all callers share this instance, the class keeps no
   * per-request instance fields other than the ThreadLocal slot.
   */
  private static StudioToolbarJsp ms_self = new StudioToolbarJsp();

  /** Relative image path */
  protected static final String IMG_PREFIX = "../img/";

  /**
   * Image file names below are appended to getImagePathPrefix(), so "zoomin.gif" becomes
   * "../img/zoomin.gif" by default.
   */
  private static final String ZOOMIN_GIF = "zoomin.gif";
  private static final String ZOOMOUT_GIF = "zoomout.gif";
  private static final String BACK_GIF = "back.gif";
  private static final String FORWARD_GIF = "forward.gif";
  private static final String SECTION_GIF = "section.gif";
  private static final String UNSECTION_GIF = "unsection.gif";
  private static final String HOME_GIF = "home.gif";
  private static final String SELECT_GIF = "select.gif";
  private static final String UNSELECT_GIF = "unselect.gif";
  private static final String HELP_GIF = "help.gif";
  /**
   * Page names used as link targets: wcs.jsp through getStudioJsp() for top-frame buttons,
   * page.jsp for page-frame refreshes, help.jsp for the help URL built by printShowContextHelp.
   */
  private static final String WCS_JSP = "wcs.jsp";
  private static final String PAGE_JSP = "page.jsp";
  private static final String HELP_JSP = "help.jsp";
  private static final String SHOW_HELP_FUNCTION = "javascript:showContextHelp";

  
  /**
   * Used as the onClick of the cancel and select buttons. The function it calls is emitted by
   * writeResetWindowName, and that function in turn calls disableCookies.
   */
  protected static final String RESET_WINDOW_NAME_AND_DISABLE_COOKIES_FUNCTION
      = "javascript:resetWindowNameAndDisableCookies()";
  
  //need this so that cookies will be removed on the client
  private static final String DISABLE_COOKIES_TIME = "-30";
  
  /**
   * Creation of the toolbar generator is not allowable.
   * Use getToolbarInstance() instead.
   */
  protected StudioToolbarJsp()
  {
  }

  /**
   * Maps a toolbar action to a help topic id. Any other value, including null, yields "", because
   * the literals are the receivers of equals.
   */
  protected String getTopicId(String szAction)
  {
    // topic id.
    if ("browse".equals(szAction))
    {
      return "pwebclipbrowse";
    }
    else if ("section".equals(szAction))
    {
      return "pwebclipsection";
    }
    else if ("clip".equals(szAction))
    {
      // this is clip preview page.
      // return preview topic.
      return "pwebclippreview";
    }
    else
    {
      return "";
    }
  }

  /**
   * Builds the href of the help button: the application base URL plus getHelpUrlPattern() goes to
   * LocaleUtil.findLocalizedHelpSet together with the topic, and the resulting URI is wrapped as
   * showContextHelp('<uri>'). For "section" the topic passed is "pwebclipsection".
   */
  protected final String printShowContextHelpLink
      (WcStudioRequestContext ctx, String szAction, Locale locale)
  {
    HttpServletRequest req = ctx.getServletRequest();
    String szAppBaseUrl = HttpServletRequestUtil.getApplicationBaseUrl(req);

    // topic id.
    String topicId = getTopicId(szAction);

    // <context-path>/help.
    URI url = LocaleUtil.findLocalizedHelpSet(szAppBaseUrl + getHelpUrlPattern(), topicId, locale);

    return new StringBuffer(60)
        .append(SHOW_HELP_FUNCTION).append("('")
        .append(url)
        .append("')").toString();
  }

  /**
   * Path segment appended directly to the application base URL when locating the help set;
   * subclasses may override it.
   */
  protected String getHelpUrlPattern()
  {
    return "help";
  }

  /**
   * Alternative help link that goes through help.jsp. It returns null when the edit-page URL is
   * null or blank or the action is null. Otherwise the result looks like
   * showContextHelp('help.jsp?_orawcs_editPageUrl=<url-encoded>&_orawcs_action=<browse|section|clip>&_locale=en_US'),
   * with the locale written through its toString form.
   */
  protected final String printShowContextHelp
      (String szEditPageUrl, String szAction, Locale locale)
  {
    if (szEditPageUrl == null || szEditPageUrl.trim().length() == 0
        || szAction == null) return null;

    return new StringBuffer()
        .append(SHOW_HELP_FUNCTION).append("('")
        .append(HELP_JSP).append("?")
        .append("_orawcs_editPageUrl").append("=")
          .append(Codecs.URLEncode(szEditPageUrl)).append("&")
        .append("_orawcs_action").append("=")
            .append(convertAction(szAction)).append("&")
        .append("_locale")
          .append("=").append(locale)
        .append("')").toString();
  }

  /**
   * Narrows the result of convertActionToToolbar to the three actions that have help topics;
   * anything else, such as "zoomin", falls back to "browse".
   */
  private final String convertAction(String szAction)
  {
    String szNewAction = convertActionToToolbar(szAction);

    if (szNewAction.equals("browse")
        || szNewAction.equals("section")
        || szNewAction.equals("clip"))
    {
      return szNewAction;
    }
    else
    {
      return "browse";
    }
  }

  /**
   * Only IllegalArgumentException is turned into a null result; other exceptions from
   * createRequestContext, including WcException, reach the caller.
   */
  public final WcStudioRequestContext getRequestContext(HttpServletRequest request)
  throws WcException
  {
    WcStudioRequestContext reqCtx = null;
    
    try 
    {
      reqCtx = createRequestContext(request);
    }
    catch (IllegalArgumentException e)
    {
      // no usable request context; the toolbar is skipped
      return null;
    }
    
    return reqCtx;
  }

  /**
   * Write studio toolbar.
   * Nothing is written if the request context is null.
   */
  public final void writeToolbar
    (HttpServletRequest request, WcStudioRequestContext reqCtx, JspWriter out)
    throws InvalidSessionException,WcException,IOException
  {
    // Inherits request parameters.
    // Note: resposnses can have _orawcs_excode (exception code)
    Hashtable htInheritedParams = HttpServletRequestUtil.inheritParams(request);
    // session used to look up the selected elements when writing buttons;
    // kept per thread, as all requests share this toolbar
    http_session.set(request.getSession(true));
    // exception code.
    String szErrorCode = (String)htInheritedParams.get("_orawcs_excode");
 
    // The session slot is filled before this check, so it is set even when nothing is written.
    if (reqCtx == null) return;

    // Must come before any button. It defines resetWindowNameAndDisableCookies, which calls
    // disableCookies; one of the two writers below always defines disableCookies, so the onClick
    // of the cancel and select buttons always finds a function.
    writeResetWindowName(out);
    
    // falls back to an empty disableCookies function on failure
    try 
    {
      writeDisableCookies (reqCtx, out);
    } 
    catch (Exception e) 
    {
      writeEmptyDisableCookies (out); 
    }
    
    // Locale comes from the request context, not the request, and drives both message lookup and
    // help-set lookup.
    Locale locale = reqCtx.getLocale();

    // handle error.
    if (szErrorCode != null)
    {
      handleException(szErrorCode, reqCtx, htInheritedParams, out, locale);
    }
    else
    {
      // handle next action.
      handleAction(reqCtx, htInheritedParams, out, locale);
    }
  }

  /**
   * Handle error.
   */
  protected void handleException
      (String szErrorCode, WcStudioRequestContext reqCtx,
       Hashtable htInheritedParams, JspWriter out, Locale locale)
      throws IOException, WcException
  {
    // "nonwce" marks a non-WcException failure and gets only a cancel button. The fatal codes
    // WCS-015, WCS-101 and WCS-102 get no buttons and no help link. WCS-100 gets only cancel. Any
    // other code goes to handleWcException.
    if ("nonwce".equals(szErrorCode)) 
    {
      handleNonWcException(htInheritedParams, out, locale);
    }
    else 
    {
      // handle WcException.
      // fatal errors write no buttons at all.
      if ("WCS-015".equals(szErrorCode)    
          || "WCS-101".equals(szErrorCode) 
          || "WCS-102".equals(szErrorCode))
      {
        handleFatalException();
        return;
      } 
      // "WCS-100" Invalid session.
      else if ("WCS-100".equals(szErrorCode)) 
      {
        handleInvalidSessionException(htInheritedParams, out, locale);
      }
      else 
      {
        // Other exceptions
        handleWcException(reqCtx, htInheritedParams, out, locale);
      }
    }

    // write context help button.
    String szAction = (String) htInheritedParams.get("_orawcs_action");
    // The action is read from the table after the branch above has run, so it holds whatever value
    // the last button written there stored.
    writeHelpButton(printShowContextHelpLink(reqCtx, szAction, locale), out, locale);
  }

  private final void handleFatalException()
  throws IOException
  {
  }

  /**
   * For an invalid session the only way forward offered is cancel, back to the studio page.
   */
  private final void handleInvalidSessionException
      (Hashtable htInheritedParams, JspWriter out, Locale locale)
      throws IOException
  {
    writeCancelButton(htInheritedParams, out, locale);
  }

  private final void handleWcException
      (WcStudioRequestContext reqCtx, Hashtable htInheritedParams,
       JspWriter out, Locale locale)
      throws InvalidSessionException,IOException, WcException
  {
    // Without an action the error toolbar has no buttons at all, not even cancel.
    String szAction = (String)htInheritedParams.get("_orawcs_action");
    if (szAction == null) return;

    // Put cancel button.
    writeCancelButton(htInheritedParams, out, locale);
    
    // The engine is asked only whether a previous page exists. The error toolbar offers a single
    // way back for each action: back for browse, unsection for section, unselect for clip.
    WcStudioEngine engine = WcStudioEngine.getInstance();

    // handle action.
    if (szAction.equals("browse"))
    {
      if (engine.hasPrevious(reqCtx)) writePreviousButton(htInheritedParams, out, locale);
    }
    else if (szAction.equals("section"))
    {
      writeUnsectionButton(htInheritedParams, out, locale);
    }
    else if (szAction.equals("clip"))
    {
      writeUnselectButton(htInheritedParams, out, locale);
    }
  }

  private final void handleNonWcException
      (Hashtable htInheritedParams, JspWriter out, Locale locale)
      throws IOException
  {
    // Put cancel button.
    writeCancelButton(htInheritedParams, out, locale);
  }

  /**
   * Generates the series of button based on next action.
   * htInheritedParams is a set of inherited parmaters except exception codes.
   */
  protected void handleAction
      (WcStudioRequestContext reqCtx, Hashtable htInheritedParams,
       JspWriter out, Locale locale)
    throws InvalidSessionException,WcException,IOException
  {
    // The action is read into a local before the button writers overwrite `_orawcs_action` in the
    // table, so the branch below and the help link both use the original value.
    String szAction = (String)htInheritedParams.get("_orawcs_action");
    if (szAction == null) return;

    // Put cancel button.
    writeCancelButton(htInheritedParams, out, locale);
    
    // Context help link, written last.
    String szContextHelpName = printShowContextHelpLink(reqCtx, szAction, locale);
            
    // For browse, back and forward appear only when the engine reports history in that direction,
    // and section and select-page always follow. For section, zoom buttons depend on the engine
    // and unsection is always written. For clip, unselect and select are written. Any other action
    // gets only cancel and help.
    WcStudioEngine engine = WcStudioEngine.getInstance();

    // handle action.
    if (szAction.equals("browse"))
    {
      if (engine.hasPrevious(reqCtx)) writePreviousButton(htInheritedParams, out, locale);
      if (engine.hasNext(reqCtx))  writeNextButton(htInheritedParams, out, locale);
      // Put section button.
      writeSectionButton(htInheritedParams, out, locale);
      // Select complete webclip.
      writeSelectPageButton(htInheritedParams, out, locale);
    }
    else if (szAction.equals("section"))
    {
      // Put zoom button.
      if (engine.hasZoomIn(reqCtx)) writeZoomInButton(htInheritedParams, out, locale);
      if (engine.hasZoomOut(reqCtx)) writeZoomOutButton(htInheritedParams, out, locale);
      // Put unsection button.
      writeUnsectionButton(htInheritedParams, out, locale);
    }
    else if (szAction.equals("clip"))
    {
      // Put unselect button.
      writeUnselectButton(htInheritedParams, out, locale);
      writeSelectButton(htInheritedParams, out, locale);
    }

    // Put context help button.
    writeHelpButton(szContextHelpName, out, locale);
  }

  protected final void writeZoomInButton(Hashtable htInheritedParams, JspWriter wOut, Locale locale)
  throws IOException
  {
    // Mutates the caller's table. The query built below carries `_orawcs_action=zoomin`, and that
    // value stays in the table until the next button overwrites it.
    htInheritedParams.put("_orawcs_action", "zoomin");
    writeButtonTargetPage(PAGE_JSP,
        ClientMessagesUtil.getMessage(locale, "STUDIO_TOOLBAR_ACTION_ZOOMIN"),
        getImagePathPrefix() + ZOOMIN_GIF,
        wOut, htInheritedParams);
  }

  protected final void writeZoomOutButton(Hashtable htInheritedParams, JspWriter wOut, Locale locale)
  throws IOException
  {
    htInheritedParams.put("_orawcs_action", "zoomout");
    writeButtonTargetPage(PAGE_JSP,
        ClientMessagesUtil.getMessage(locale, "STUDIO_TOOLBAR_ACTION_ZOOMOUT"),
        getImagePathPrefix() + ZOOMOUT_GIF,
        wOut, htInheritedParams);
  }

  protected final void writePreviousButton(Hashtable htInheritedParams, JspWriter wOut, Locale locale)
  throws IOException
  {
    htInheritedParams.put("_orawcs_action", "back");
    // The page-frame buttons (zoom, back, forward, section, unsection, unselect) refresh the page
    // frame with page.jsp rather than navigating the top window.
    writeButtonTargetPage(PAGE_JSP,
        ClientMessagesUtil.getMessage(locale, "STUDIO_TOOLBAR_ACTION_BACK"),
        getImagePathPrefix() + BACK_GIF,
        wOut, htInheritedParams);
  }


  protected final void writeNextButton(Hashtable htInheritedParams, JspWriter wOut, Locale locale)
  throws IOException
  {
    // forward
    htInheritedParams.put("_orawcs_action", "forward");
    writeButtonTargetPage(PAGE_JSP,
        ClientMessagesUtil.getMessage(locale, "STUDIO_TOOLBAR_ACTION_FORWARD"),
        getImagePathPrefix() + FORWARD_GIF,
        wOut, htInheritedParams);
  }


  protected final void writeSectionButton(Hashtable htInheritedParams, JspWriter wOut, Locale locale)
  throws IOException
  {
    htInheritedParams.put("_orawcs_action", "section");
    writeButtonTargetPage(PAGE_JSP,
        ClientMessagesUtil.getMessage(locale, "STUDIO_TOOLBAR_ACTION_SECTION"),
        getImagePathPrefix() + SECTION_GIF,
        wOut, htInheritedParams);
  }

  protected final void writeUnsectionButton(Hashtable htInheritedParams, JspWriter wOut, Locale locale)
  throws IOException
  {
    htInheritedParams.put("_orawcs_action", "unsection");
    writeButtonTargetPage(PAGE_JSP,
        ClientMessagesUtil.getMessage(locale, "STUDIO_TOOLBAR_ACTION_UNSECTION"),
        getImagePathPrefix() + UNSECTION_GIF,
        wOut, htInheritedParams);
  }

  protected final void writeUnselectButton(Hashtable htInheritedParams, JspWriter wOut, Locale locale)
  throws IOException
  {
    htInheritedParams.put("_orawcs_action", "unselect");
    writeButtonTargetPage(PAGE_JSP,
        ClientMessagesUtil.getMessage(locale, "STUDIO_TOOLBAR_ACTION_UNSELECT"),
        getImagePathPrefix() + UNSELECT_GIF,
        wOut, htInheritedParams);
  }

  protected void writeSelectButton(Hashtable htInheritedParams, JspWriter wOut, Locale locale)
  throws IOException
  {
    htInheritedParams.put("_orawcs_action", "select");
    // Select navigates the "_top" frame to the studio page. It first runs the
    // reset/disable-cookies script through onClick, so the parent window name is restored before
    // leaving.
    writeButton( getStudioJsp(), "_top",
                 ClientMessagesUtil.getMessage(locale, "STUDIO_TOOLBAR_ACTION_SELECT"),
                 getImagePathPrefix() + SELECT_GIF, wOut, htInheritedParams,
                 RESET_WINDOW_NAME_AND_DISABLE_COOKIES_FUNCTION );
  }


  private void writeSelectPageButton(Hashtable htInheritedParams, JspWriter wOut, Locale locale)
  throws IOException
  {
    // select the whole page
    htInheritedParams.put("_orawcs_pageClip", "true");
    writeSelectButton(htInheritedParams, wOut, locale);
  }

  protected void writeCancelButton(Hashtable htInheritedParams, JspWriter wOut, Locale locale)
  throws IOException
  {
    // Cancel uses the home image and, like select, targets the top window with the reset script.
    htInheritedParams.put("_orawcs_action", "cancel");
    writeButton( getStudioJsp(), "_top",
        ClientMessagesUtil.getMessage(locale, "STUDIO_TOOLBAR_ACTION_CANCEL"),
        getImagePathPrefix() + HOME_GIF,
        wOut, htInheritedParams, RESET_WINDOW_NAME_AND_DISABLE_COOKIES_FUNCTION );
  }

  /* show context-sensitive help link.
   * szContentHelpName is a JavaScript function to execute.*/
  protected final void writeHelpButton(String szContextHelpName, JspWriter wOut, Locale locale) 
  throws IOException
  {
    // Null or whitespace-only links write no help button. The link is a javascript: URL, so it
    // gets no frame target and no query parameters.
    if (szContextHelpName == null || szContextHelpName.trim().length() == 0) return;
    writeButton( szContextHelpName, null,
                 ClientMessagesUtil.getMessage(locale, "STUDIO_TOOLBAR_ACTION_HELP"),
                 getImagePathPrefix() + HELP_GIF, wOut, null );
  }

  // Write toolbar button.
  protected final void writeButton
      (String szTargetHref, String szTargetFrame, String szImgName,
       String szImgSrc, JspWriter wOut, Hashtable htParams)
      throws IOException
  {
    // Delegates with no onClick handler.
    writeButton(szTargetHref, szTargetFrame, szImgName, szImgSrc, wOut, htParams, null );
  }
      

  // Write toolbar button.
  protected final void writeButton
      (String szTargetHref, String szTargetFrame, String szImgName,
       String szImgSrc, JspWriter wOut, Hashtable htParams, String szOnClick)
      throws IOException
  {
  
    // Only for a button labelled exactly "Continue", it reads the `_td_selected_elements` list
    // from the session saved by writeToolbar. If that list is missing or empty, it replaces the
    // onClick with an alert that returns false, so the link is not followed.
    if ( szImgName.equals("Continue") )
    {

      ArrayList lResult = null;
      
      // Reads the per-thread slot, so the result depends on writeToolbar having run earlier on
      // this thread.
      HttpSession hs = (HttpSession) http_session.get();
      if (hs !=null)
      {
        lResult = (ArrayList) hs.getAttribute("_td_selected_elements");
      }
      
      if (lResult==null || lResult.size()==0)
      {
        szOnClick = "javascript:alert('Please select the Text Content before proceeding');return false;";
        Logger.instance.log("Selected Elements Table: "+lResult);
      }
  
    }
    
    wOut.println("<td><center>");
    wOut.println("<table>");
    wOut.println("<tr>");
    // gif row
    wOut.println("<td align=\"center\">");
    // Compute target href.
    StringBuffer sbHref = new StringBuffer();
    // The href is "<target>?<params>" when parameters are given, for example "wcs.jsp?" plus the
    // serialised table. With a null or empty target no href is built, and writeStartAHref then
    // leaves the attribute out.
    if (szTargetHref != null && szTargetHref.length() > 0) 
    {
      sbHref.append(szTargetHref);
      if (htParams != null) 
      {
        sbHref.append("?").append(UrlUtil.paramsToString(htParams));
      }
    }
    // start a tag.
    writeStartAHref(wOut, sbHref.toString(), szTargetFrame, szOnClick);
    
    wOut.print("<img src=\"");
    wOut.print(szImgSrc);
    wOut.print("\" border=\"0\" ");
    wOut.print("alt=\"");
    wOut.print(szImgName);
    wOut.print("\">");
    wOut.print("</a>");
    wOut.print("</td>");
    // text row
    wOut.print("</tr>");
    wOut.print("<tr><td align=\"center\">");
    writeStartAHref(wOut, sbHref.toString(), szTargetFrame, szOnClick);
    wOut.print(szImgName);
    wOut.print("</a>");
    wOut.print("</td></tr>");
    wOut.println("</table>");
    wOut.println("</center></td>");
  }

  /**
   * Each attribute is written only when it has a value: href when non-empty, target when non-null,
   * onClick when non-null. With none of them the output is a bare "<a >".
   */
  private final void writeStartAHref
      (JspWriter wOut, String szHref, String szTarget, String szOnClick)
      throws IOException
  {
    wOut.print("<a ");
    if (szHref != null && szHref.length() > 0) {
      wOut.print("href=\"");
      wOut.print(szHref);
      wOut.print("\" ");
    }
    if (szTarget != null) {
      wOut.print("target=\"");
      wOut.print(szTarget);
      wOut.print("\" ");
    }
    if ( szOnClick != null ) 
    {
      wOut.print("onClick=\"");
      wOut.print(szOnClick);
      wOut.print("\"");
    }
    wOut.print(">");
  }


  /**
   * Fallback with the same function name as writeDisableCookies, so scripts that call
   * disableCookies() still find it.
   */
  private final void writeEmptyDisableCookies(JspWriter out)
    throws IOException
  {
    out.write("<script type=\"text/javascript\">");
    out.write("\n");
    out.write("function disableCookies() {\n");
    out.write("  // no cookies to disable;\n");
    out.write("}\n");
    out.write("</script>");
    out.write("\n");
  }
  
    /**
     * The emitted resetWindowName restores window.parent.name from window.parent.oldName and then
     * clears oldName. When oldName is undefined it leaves the name alone.
     */
    private final void writeResetWindowName(JspWriter out)
      throws IOException, InvalidSessionException
  {
    out.write("<script type=\"text/javascript\">");
    out.write("\n");
    out.write("function resetWindowName() {\n");
    out.write("  if (typeof window.parent.oldName != 'undefined') {\n");
    out.write("    window.parent.name = window.parent.oldName;\n");
    out.write("    window.parent.oldName = null;\n");
    out.write("  } \n");
    out.write("}\n");
    
    out.write("function resetWindowNameAndDisableCookies() {\n");
    out.write("  resetWindowName();\n");
    out.write("  disableCookies();\n");
    out.write("}\n");
    
    out.write("</script>");
    out.write("\n");
  }
  
  private final void writeDisableCookies(WcStudioRequestContext rc, JspWriter out)
    throws IOException, InvalidSessionException
  {
    // The cast assumes the session context is an HttpSessionContext; a failure here is caught by
    // writeToolbar and leads to the empty fallback.
    HttpSessionContext hsc = (HttpSessionContext) rc.getSessionContext();
    Enumeration eNum = hsc.getCookies();
    
    out.write("<script type=\"text/javascript\">");
    out.write("\n");
    // For each session cookie it emits setOraWcCookie('<name>','<value>', -30). Name and value
    // pass through HtmlUtil.jsEscape before going inside the single-quoted literals. A null
    // enumeration gives an empty function body.
    out.write("function disableCookies() {\n");
    if (eNum != null)
    {
      while (eNum.hasMoreElements())
      {
        Cookie c = (Cookie)  eNum.nextElement();
        out.write("  setOraWcCookie('");
        out.write(HtmlUtil.jsEscape(c.getName()));
        out.write("','");
        out.write(HtmlUtil.jsEscape(c.getValue()));
        out.write("', ");
        out.write(DISABLE_COOKIES_TIME);
        out.write(");\n");
      }
    }
    out.write("}\n");
    out.write("</script>");
    out.write("\n");
  }
  
  // Button that reloads the page frame.
  protected final void writeButtonTargetPage
      (String szTargetHref, String szImgName,
       String szImgSrc, JspWriter wOut, Hashtable htParams)
      throws IOException
  {
    // Compute target href.
    StringBuffer sbHref = new StringBuffer("javascript:refreshPageFrame('");
    // Produces javascript:refreshPageFrame('page.jsp?<params>');. The parameters are already
    // inside this string, so writeButton receives null parameters and a null frame and does not
    // append a second query.
    if (szTargetHref != null && szTargetHref.length() > 0) 
    {
      sbHref.append(szTargetHref);
      if (htParams != null) 
      {
        sbHref.append("?").append(UrlUtil.paramsToString(htParams));
      }
    }
    sbHref.append("');");
    writeButton(sbHref.toString(), null, szImgName, szImgSrc, wOut, null);
  }

  /**
   * Returns the studio JSP page name.
   */
  protected String getStudioJsp()
  {
    // Overridable hook for the studio page used by the cancel and select buttons.
    return WCS_JSP;
  }

  /**
   * Get image file prefix like ../img/
   */
  protected String getImagePathPrefix()
  {
    // Overridable hook; every button image path is this prefix plus the GIF name.
    return IMG_PREFIX;
  }
  
  /**
   * Holds the HttpSession for the request being rendered on the current thread. writeToolbar sets
   * it and writeButton reads it; nothing here clears it afterwards.
   */
  private final ThreadLocal http_session = new ThreadLocal();
  
} // StudioToolbarJsp
