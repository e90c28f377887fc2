/*
 * Wraps each rendered clip in HTML bracketing output and forwards remote cookies to the browser.
 * preProcess writes a start-marker comment, optional JavaScript supplied by an action listener
 * stored on the request, an opening div named after the clipping key, and a script block that
 * replays the remote response's cookies. postProcess writes the closing div, optionally a call to
 * a client-side rewriteURLs function, and the end marker. A single shared instance serves all
 * requests and keeps no per-request fields, so all state travels through the RequestContext.
 * Tokens flagged as implied are filtered out before the inherited token handling.
 */
package oracle.portal.wcs.handler.html;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.Cookie;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.client.WcStudioRequestContext;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.common.HttpHeaderConstants;
import oracle.portal.wcs.common.html.HtmlActionListener;
import oracle.portal.wcs.common.html.HtmlConstants;
import oracle.portal.wcs.engine.RenderConstants;
import oracle.portal.wcs.exmsgs.WcExceptionConstants;
import oracle.portal.wcs.handler.OutputHandler;
import oracle.portal.wcs.provider.WcProviderUtils;
import oracle.portal.wcs.request.RequestConstants;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.session.InvalidSessionException;
import oracle.portal.wcs.session.SessionConstants;
import oracle.portal.wcs.session.http.HttpSessionContext;
import oracle.portal.wcs.transport.BufferedInputContext;
import oracle.portal.wcs.transport.BufferedOutputContext;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.OutputContext;
import oracle.portal.wcs.transport.http.HttpInputContext;
import oracle.portal.wcs.transport.http.HttpOutputContext;
import oracle.portal.wcs.util.HttpServletRequestUtil;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.html.HtmlToken;

public class HtmlOutputHandler extends OutputHandler implements
        RenderConstants,
        RequestConstants,
        HttpHeaderConstants,
        HtmlConstants,
        WcExceptionConstants,
        SessionConstants
{
    /**
     * Eagerly created shared instance; with the private constructor, getInstance is the only way
     * to obtain a handler.
     */
    private static HtmlOutputHandler ms_self = new HtmlOutputHandler();
    
    public static HtmlOutputHandler getInstance()     {
        return ms_self;   }
    
    public void handleToken( RequestContext reqCtx, Token t )
    throws WcException
    {
        HtmlToken htk = (HtmlToken) t;
        // Implied tokens are dropped here and never reach the inherited handleToken.
        if ( htk.isImplied() ) return;
        
        super.handleToken( reqCtx, htk );
    }
    
    private HtmlOutputHandler()
    {
    }
    
    public void preProcess( RequestContext rc )
    throws WcException
    {
        // When bit 0x100 of the render mode is set nothing is written at all; postProcess makes
        // the same test, so neither marker appears.
        if ( (rc.getRenderMode() & 0x100)> 0 ) return;
        
        ClippingKey ck = rc.getClippingKey();
        try {
            //write out opening tag here
            OutputContext oc = rc.getOutputContext();
            oc.getWriter().write("<!-- clip "+ck +" starts -->\n");
            
            //insert javascript, retrieved from action listener
            Object lis = rc.getAttribute( "REQUEST_ACTION_LISTENER" );
            if ( lis != null ) {
                HtmlActionListener halis = (HtmlActionListener) lis;
                String szJs = halis.insertJavascript( rc.getLocale() );
                oc.getWriter().write(szJs);
            }
            
            String szBase = rc.getBaseUri();
            if ( szBase != null && szBase.trim().length()>0) {
                Writer w = oc.getWriter();
                // The div is opened only when the base URI is non-blank and neither bit 0x20 nor
                // bit 1 is set; its name and id are the clipping key's string form.
                if ( ( (rc.getRenderMode() & 0x20) ==0 )
                  && ( (rc.getRenderMode() & 1) ==0 )
                  )
                {
                    w.write("<div name=\""+ck+"\" id=\""+ck+"\">\n");
                    
                }
            }
            
            //send cookies if exists
            setCookies( rc );
            
        }
        catch ( IOException ioe ) {
            // Any write failure, including one while sending cookies, surfaces as a WcException
            // with code WCS-600.
            throw new WcException( "WCS-600", ioe );
        }
    }
    
    /**
     * Finds the HTTP transport contexts underneath any buffering wrappers and, only when both
     * input and output are HTTP, hands off to the cookie writer with the session timeout and
     * expiration taken from request attributes.
     */
    private void setCookies( RequestContext rc )
    throws IOException
    {
        InputContext  ic = rc.getInputContext();
        OutputContext oc = rc.getOutputContext();
        //session cookies
        HttpSessionContext hsc = null;
        // Only studio requests have a session to record cookies in; an InvalidSessionException
        // leaves hsc null, so cookies are still sent but not stored in the session.
        if ( rc instanceof WcStudioRequestContext ) {
            try {
                hsc = (HttpSessionContext) ((WcStudioRequestContext)rc).getSessionContext();
            }
            catch ( InvalidSessionException ise ) {
                //do nothing here
            }
        }

        // Buffered contexts wrap the real transport; unwrapping one level exposes the HTTP context
        // needed for the instanceof checks below.
        if ( ic instanceof BufferedInputContext ) {
            ic = ((BufferedInputContext)ic).getInputContext();
        }
        if ( oc instanceof BufferedOutputContext ) {
            oc = ((BufferedOutputContext)oc).getOutputContext();
        }
        if ( (ic instanceof HttpInputContext)
        && (oc instanceof HttpOutputContext))
        {
            setCookies( (HttpInputContext) ic,
                        (HttpOutputContext) oc,
                        hsc,
                        (Integer)rc.getAttribute( "REQUEST_SESSION_TIMEOUT"),
                        (String)rc.getAttribute( "REQUEST_EXPIRATION"));
                    }
    }
    
    /**
     * Chooses a cookie lifetime in minutes and writes each response cookie inside one script
     * block. A non-null session timeout wins outright. Otherwise the default 30 is replaced by the
     * cache expiration property when wcs.provider.cache is true, and that in turn by the response
     * expiration. Example: timeout null, cache enabled with 60, expiration string worth 10 minutes
     * gives 10.
     */
    private void setCookies( HttpInputContext ic,
    HttpOutputContext oc, HttpSessionContext hsc,
    Integer iSessionTimeout, String szRespExpire )
    throws IOException
    {
        Cookie[] cookies = ic.getResponseCookies();
        // With no output context or no cookies, not even the empty script tags are written.
        if ( oc == null || cookies == null || cookies.length ==0 )
            return;
        
        int iExpires = 30;//in minutes
        if ( iSessionTimeout != null) {
            Logger.instance.log( "INFO",
                                 "studio http session timeout in <"
                                          +iSessionTimeout.intValue()
                                          + "> minutes.");
        }
        if ( szRespExpire != null) {
            Logger.instance.log( "INFO",
                                 "response expire in <"
                                          +HttpServletRequestUtil.
                                                  getExpirationInMinutes(
                                                                szRespExpire)
                                          + "> minutes.");
        }
        
        if ( iSessionTimeout != null )
            iExpires = iSessionTimeout.intValue();
        else {
            
            ApplicationContext appCtx = ApplicationContext.getInstance();
            if ( appCtx.isTrue( "wcs.provider.cache" ) ) {
                iExpires = appCtx.getPositiveIntProperty( "wcs.provider.cache.expiration");
            }
            if ( szRespExpire != null) {
                iExpires = HttpServletRequestUtil.
                                                  getExpirationInMinutes( szRespExpire);
            }
        }
        
        Logger.instance.log( "INFO",
                             "cookies expire in <"
                                      +iExpires
                                      + "> minutes.");
        
        oc.getWriter().write("<script type=\"text/javascript\">\n");
        for (int i=0; i<cookies.length; i++) {
            Cookie cookie = cookies[i];
            // The JSESSIONID cookie is skipped, so it is neither added to the studio session nor
            // written to the browser.
            if ( cookie.getName().equalsIgnoreCase("JSESSIONID") ) continue;
            
            Logger.instance.log("wcclipper send cookie to browser : "+cookie);
            if ( hsc != null )
                hsc.addCookie( cookie );
            oc.writeCookie( cookie, iExpires);
        }
        oc.getWriter().write("</script>\n");
        
    }
    
    public void postProcess( RequestContext rc )
    throws WcException
    {
        int iRenderMode = rc.getRenderMode();
        // Same 0x100 test as preProcess, keeping the two halves of the wrapper consistent.
        if ( (iRenderMode & 0x100)> 0 ) return;
        
        ClippingKey ck = rc.getClippingKey();
        try {
            OutputContext oc = rc.getOutputContext();
            Writer w = oc.getWriter();
            //write out closing tag here
            if ( ( (rc.getRenderMode() & 0x20) ==0 )
              && ( (rc.getRenderMode() & 1) ==0 )
              )
            {
                w.write("\n</div>");
            }
            String szRemoteUri = rc.getRemoteUri();
            String szOrigBase = rc.getBaseUri();
            // URL rewriting needs a non-blank remote URI, a non-blank original base, a non-blank
            // portal base derived from the remote URI, and bit 0x10 of the render mode.
            if ( szRemoteUri != null && szRemoteUri.trim().length()>0) {
                String szPtlBase = WcProviderUtils.getPortalBase( szRemoteUri );
                if ( szOrigBase != null && szOrigBase.trim().length()>0
                && szPtlBase != null && szPtlBase.trim().length()>0
                && (rc.getRenderMode() & 0x10) != 0
                )
                {
                    doRewriteURL( ck, w, szOrigBase, szPtlBase);
                }
                Logger.instance.log("Remote URI is "+szRemoteUri);
                if ( szPtlBase != null && szPtlBase.trim().length()>0) {
                }
            }
            // The end marker is written on every path that gets past the 0x100 check.
            oc.getWriter().write( "\n<!-- clip " + ck +" ends -->\n");
            
            
            
        }
        catch ( IOException ioe ) {
            throw new WcException( "WCS-600", ioe );
        }
    }
    
    
    /**
     * Emits a script calling the client-side rewriteURLs function with the clipping key, original
     * base and portal base, each escaped so it cannot end the string literal or the script
     * element.
     */
    protected void doRewriteURL( ClippingKey ck, Writer w, String szBase, String szPtlBase )
    throws IOException
    {
        w.write("<script type=\"text/javascript\">\n");
        w.write("  rewriteURLs(\"" + escapeJsString( String.valueOf( ck ) )
        + "\", \"" + escapeJsString( szBase )
        + "\", \"" + escapeJsString( szPtlBase ) + "\");\n" );
        w.write("</script>\n");
    }
    
    private static String escapeJsString( String s )
    {
        String str = String.valueOf( s );
        StringBuffer sb = new StringBuffer( str.length() + 16 );
        for ( int i = 0; i < str.length(); i++ ) {
            char c = str.charAt( i );
            if ( c < 0x20 || c == '\\' || c == '"' || c == '\'' || c == '<'
              || c == '>' || c == '&' || c == '/' || c == '\u2028' || c == '\u2029' )
            {
                String hex = Integer.toHexString( c );
                sb.append( "\\u" );
                for ( int k = hex.length(); k < 4; k++ ) sb.append( '0' );
                sb.append( hex );
            }
            else {
                sb.append( c );
            }
        }
        return sb.toString();
    }
    
    
    
    
    
}
