/*
 * Picks the handler for a tag from a single shared instance: input and select go to
 * InputTagHandler, img goes to ImageTagHandler, and every other tag goes to the default
 * HtmlTokenHandler.
 */
package oracle.portal.wcs.handler.html;

import java.util.HashMap;

import oracle.portal.wcs.common.html.HtmlConstants;
import oracle.portal.wcs.util.parser.Token;
import oracle.portal.wcs.util.parser.html.HtmlToken;

public class HtmlTokenHandlerMap
implements HtmlConstants
{
    private static HtmlTokenHandlerMap ms_self =
    new HtmlTokenHandlerMap();

    public static HtmlTokenHandlerMap getInstance()  {
        return ms_self;
    }


    protected HtmlTokenHandler m_default = new HtmlTokenHandler();

    private HashMap m_superMap = new HashMap();

    /**
     * The token must be an HtmlToken, because of the cast.
     */
    public HtmlTokenHandler getHandler( Token t )
    {
        return getHandler( ((HtmlToken) t).getTag() );
    }

    protected HtmlTokenHandlerMap()
    {
        initSuperMap();
    }

    private void initSuperMap()
    {
        m_superMap.put( "input",  new InputTagHandler() );
        m_superMap.put( "select", new InputTagHandler() );
        m_superMap.put( "img",    new ImageTagHandler() );

    }


    /**
     * Matches tag names exactly, so an upper-case "IMG" falls back to the default handler.
     */
    protected HtmlTokenHandler getHandler( String szTag )
    {
        if ( m_superMap.containsKey( szTag ) ) {
            return (HtmlTokenHandler) m_superMap.get( szTag );
        }
        return m_default;
    }




}
