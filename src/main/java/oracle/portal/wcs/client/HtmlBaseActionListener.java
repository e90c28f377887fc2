package oracle.portal.wcs.client;

import java.util.Locale;

import oracle.portal.wcs.common.html.AttributeSet;
import oracle.portal.wcs.common.html.HtmlActionListener;
import oracle.portal.wcs.common.html.MutableUrl;

/**
 * Base of the HTML Action Listeners: writes nothing around the clip, leaves
 * the attributes as they are and inserts no script.
 */
public abstract class HtmlBaseActionListener implements HtmlActionListener
{
    /**
     * Constructor
     */
    protected HtmlBaseActionListener()
    {
    }

    /**
     * @see HtmlActionListener#writeBefore
     */
    public String writeBefore( MutableUrl mu, Locale l )
    {
        return "";
    }

    /**
     * @see HtmlActionListener#rewrite
     */
    public AttributeSet rewrite( String szTag, AttributeSet as, String szEncoding,
                                 Locale l, String szBaseUri )
    {
        return as;
    }

    /**
     * @see HtmlActionListener#writeAfter
     */
    public String writeAfter( MutableUrl mu, Locale l )
    {
        return "";
    }

    /**
     * @see HtmlActionListener#getUnsupportOpMessage
     */
    public String getUnsupportOpMessage( Locale l )
    {
        return "";
    }

    /**
     * @see HtmlActionListener#insertJavascript
     */
    public String insertJavascript( Locale l )
    {
        return "";
    }

    /**
     * Return the message of the key in the locale.
     */
    protected String getLocalizedMessage( String szKey, Locale l )
    {
        return ClientMessagesUtil.getMessage( l, szKey );
    }
}
