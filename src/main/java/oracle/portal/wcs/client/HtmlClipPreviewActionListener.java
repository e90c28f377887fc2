package oracle.portal.wcs.client;

import java.util.Locale;

import oracle.portal.wcs.common.html.HtmlActionListener;
import oracle.portal.wcs.common.html.MutableUrl;

/**
 * HTML Action Listener for the preview of the chosen clip in the Studio:
 * links and forms are disabled as in section mode, and the clip is shown
 * without the section's choose link.
 */
public class HtmlClipPreviewActionListener extends HtmlSectionActionListener
{
    private static HtmlClipPreviewActionListener ms_self = new HtmlClipPreviewActionListener();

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
    public String writeBefore( MutableUrl mu, Locale l )
    {
        return "";
    }

    /**
     * @see HtmlActionListener#writeAfter
     */
    public String writeAfter( MutableUrl mu, Locale l )
    {
        return "";
    }
}
