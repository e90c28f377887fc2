package oracle.portal.wcs.client;

import oracle.portal.wcs.common.html.HtmlActionListener;

/**
 * HTML Action Listener for browsing in the Studio: the browse handlers
 * already rewrite the links to come back through the Studio, so the listener
 * leaves the page as it is.
 */
public class HtmlBrowseActionListener extends HtmlBaseActionListener
{
    private static HtmlBrowseActionListener ms_self = new HtmlBrowseActionListener();

    /**
     * Return singleton
     * @return The listener
     */
    public static HtmlActionListener getInstance()
    {
        return ms_self;
    }
}
