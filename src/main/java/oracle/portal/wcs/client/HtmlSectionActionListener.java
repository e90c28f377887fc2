/*
 * Marks a block of content as choosable: writeBefore opens a bordered div holding a "choose" link
 * that reloads the page with _orawcs_action=clip, and writeAfter closes that div, so the two calls
 * must be paired. rewrite disables every link and form inside the block by hooking onclick or
 * onsubmit to disableByAlert and dropping any target. insertJavascript emits that function, which
 * shows the localized disable message and returns false, so it must appear on the page for the
 * rewritten links to work.
 */
package oracle.portal.wcs.client;

import java.util.Locale;

import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.common.html.DefaultMutableUrl;
import oracle.portal.wcs.common.html.HtmlActionListener;
import oracle.portal.wcs.common.html.HtmlConstants;
import oracle.portal.wcs.common.html.MutableUrl;
import oracle.portal.wcs.util.HtmlUtil;

/**
 * HTML Action Listener for clip activity
 */
public class HtmlSectionActionListener extends HtmlBaseActionListener implements
                                                          TrackingConstants, 
                                                          HtmlConstants, 
                                                          ClientMessagesConstants
{
    /**
     * Created eagerly at class load; getInstance hands it out typed as HtmlActionListener.
     */
    private static HtmlSectionActionListener ms_self = new HtmlSectionActionListener();

    /**
     * Return singleton
     * @return The listener
     */
    public static HtmlActionListener getInstance()
    {
        return ms_self;
    }

    /**
     * @see HtmlActionListener#writeBefore
     */
    public String writeBefore( MutableUrl mu,
                               Locale l )
    {
        // Get an URL for action="clip"
        ((DefaultMutableUrl)mu).removeParameter( "_orawcs_action" );
        ((DefaultMutableUrl)mu).addParameter(    "_orawcs_action", 
                                                 "clip" );
        // The cast above fails with ClassCastException for any MutableUrl that is not a
        // DefaultMutableUrl. Removing before adding leaves a single _orawcs_action=clip, and the
        // caller's mu is changed in place.
        String szClipUrl = mu.toString();
    
        String szImgUrl = szClipUrl.substring( 0, szClipUrl.indexOf("page.jsp") ) + "../img/choose_section.gif";

        // Write HTML content
        StringBuffer ret = new StringBuffer( "<div style=\"" )
            .append( "border-width: 1; " )
            .append( "border-style: solid; " )
            .append( "border-color: #EEEEEE; " ).append( "\"" )
            .append( ">" )
            .append( "<a style= \"text-decoration: none;\" href=\"" )
            .append( "javascript:refreshPageFrame('" ).append( szClipUrl ).append( "');" )
            .append( "\" onmouseOver=\"(window.status='" )
            .append( getLocalizedMessage( "STUDIO_PAGE_ACTION_CHOOSE_MSG", l) ).append( "'); return true\"" )
            .append( " onmouseout=\"(window.status='" )
            .append( getLocalizedMessage( "STUDIO_PAGE_ACTION_UNCHOOSE_MSG", l ) ).append( "'); return true\"" )
            .append( ">" )
            .append( "<font size=\"1\"><img src=\"").append( szImgUrl ).append("\" border=\"0\">" )
            .append( "<i>" ).append( getLocalizedMessage( "STUDIO_PAGE_ACTION_CHOOSE", l ) )
            .append( "</i></font>" )
            .append( "</a>" );

        // The div is left open here and closed by writeAfter.
        return ret.toString();
    }

    /**
     * @see HtmlActionListener#writeAfter
     */
    public String writeAfter( MutableUrl mu,
                              Locale l )
    {
        return "</div>";
    }

    /**
     * Return the message shown when a disabled link or form is used.
     * @param l The locale
     * @return The localized message
     */
    protected String getDisableMessage(Locale l)
    { 
        // Supplies the alert text that insertJavascript builds into disableByAlert.
        return getLocalizedMessage( "STUDIO_PAGE_DISABLE_LINK_MSG", l );
    }

    /**
     * @see HtmlActionListener#rewrite
     */
    public AttributeSet rewrite( String szTag, AttributeSet as, String szEncoding,
                                 Locale l, String szBaseUri )
    {
        if ( szTag.equals("a")|| 
             szTag.equals( "area" ) )
        {
            if ( as == null )
            {
                as = new AttributeSet();
            }

            // A set is created even when none was passed, so every link gets the handler.
            // Inserting at index 0 puts onclick first, and dropping target keeps the click in the
            // current frame.
            as.insert( "onclick", "return disableByAlert()", 0 );
            as.removeAttribute( "target" );
            
        }
        else if( szTag.equals( "form" ) )
        {
            if( as == null )
            {
                as = new AttributeSet();
            }

            // Same handling as links, but the form is blocked through onsubmit.
            as.insert( "onsubmit", "return disableByAlert()", 0 );
            as.removeAttribute( "target" );
        }
        return as;
    }

    /**
     * @see HtmlBaseActionListener#insertJavascript
     */
    public String insertJavascript(Locale l)
    {
        StringBuffer sb = new StringBuffer(200);
        // The message is passed through jsEscape because it sits inside a single-quoted JavaScript
        // string literal.
        sb.append( "<script type=\"text/javascript\" >\n" )
            .append( "  function disableByAlert() {\n" )
            .append( "     window.alert('" ).append( HtmlUtil.jsEscape( getDisableMessage(l) ) ).append( "'); return false;\n" )
            .append( "  }\n" )
            .append( "</script>\n" );
        return sb.toString();
    }
}
