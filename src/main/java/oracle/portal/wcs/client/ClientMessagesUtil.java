package oracle.portal.wcs.client;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the localized messages of the provider's and the Studio's pages
 * in the bundle oracle.portal.wcs.client.ClientMessages.
 */
public class ClientMessagesUtil
{
    private static final String CLIENT_MESSAGES_BUNDLE_BASE_NAME =
        "oracle.portal.wcs.client.ClientMessages";

    /**
     * Returns the message of the key in the locale, or the key itself when
     * the bundle holds no such message.
     */
    public static String getMessage( Locale l, String szKey )
    {
        try
        {
            ResourceBundle rb = ResourceBundle.getBundle(
                CLIENT_MESSAGES_BUNDLE_BASE_NAME,
                ( l == null ) ? Locale.getDefault() : l,
                ClientMessagesUtil.class.getClassLoader() );
            return rb.getString( szKey );
        }
        catch( MissingResourceException e )
        {
            return szKey;
        }
    }
}
