/*
 * Extends the resource renderer so that caching settings are also copied as named properties into
 * the ApplicationContext: invalidation caching goes under "wcs.provider.cache" and cache
 * expiration under "wcs.provider.cache.expiration". Both page-expiry setters ignore their
 * arguments, so page expiry cannot be set through this class.
 */
package oracle.portal.wcs.provider;

import oracle.portal.provider.v2.render.http.ResourceRenderer;
import oracle.portal.wcs.common.ApplicationContext;

//----------------------------------------------------------------------------------------- 
// class WcResourceRenderer
//----------------------------------------------------------------------------------------- 
public class WcResourceRenderer extends ResourceRenderer 
{
    //----------------------------------------------------------------- 
    // public void setUseInvalidationCaching(String szBoolean)
    //----------------------------------------------------------------- 
    public void setUseInvalidationCaching(String szBoolean)
    {
        // Defaulting null to "false" means the property is always written and the base class gets
        // a value; left null, setProperty would skip the write.
        if( szBoolean == null )
            szBoolean = "false";

        setProperty( "wcs.provider.cache", szBoolean );
        // The context property is written before the base class receives the same string.
        super.setUseInvalidationCaching( szBoolean );
    }

    //----------------------------------------------------------------- 
    // public void setCacheExpires(String szExpires) 
    //----------------------------------------------------------------- 
    public void setCacheExpires(String szExpires)
    {
        // A null expiration is dropped by setProperty, so any value stored earlier stays in the
        // context.
        setProperty( "wcs.provider.cache.expiration", szExpires );
    }

    //----------------------------------------------------------------- 
    // public void setPageExpires(String szExpires) 
    //----------------------------------------------------------------- 
    public void setPageExpires(String szExpires)
    {
        // intentionally empty
    }

    //----------------------------------------------------------------- 
    // public void setPageExpires(int iExpires) 
    //----------------------------------------------------------------- 
    public void setPageExpires(int iExpires)
    {
        // intentionally empty
    }

    //----------------------------------------------------------------- 
    // private void setProperty(String szName, String szValue) 
    //----------------------------------------------------------------- 
    private void setProperty(String szName, String szValue)
    {
        // A null name or value returns without touching the context; it neither clears nor
        // overwrites an existing property.
        if( szName == null || szValue == null )
            return;

        // Writes to the shared instance from getInstance, so other code reading that context sees
        // the value.
        ApplicationContext.getInstance().setProperty( szName, szValue );
    }

}   //  end class WcResourceRenderer

//-----------------------------------------------------------------------------------------
