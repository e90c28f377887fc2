/*
 * Hooks into the portal provider life cycle: after base initialization it rewrites the
 * definition's provider XML under the repository path. For each new provider session it stores a
 * ProviderUserTransportSessionContextManager, keyed by portal user name and provider id, in the
 * session attribute "PROVIDER_SESSION_TRANSPORT_CONTEXT". When an external application principal
 * arrives with the session, it is logged and checked by sanityCheck. It is then turned into a
 * WcExternalPrincipal, given the definition's redirect field name if one is set, and handed to the
 * manager before the manager is stored. Deregistration delegates to the base class and logs the
 * provider id.
 */
package oracle.portal.wcs.provider;

import java.util.Iterator;

import oracle.portal.provider.v2.ProviderDefinition;
import oracle.portal.provider.v2.ProviderException;
import oracle.portal.provider.v2.ProviderInstance;
import oracle.portal.provider.v2.ProviderSession;
import oracle.portal.provider.v2.ProviderUser;
import oracle.portal.provider.v2.externalApp.ExternalPrincipal;
import oracle.portal.provider.v2.security.AuthenticationException;
import oracle.portal.wcs.common.WcExternalPrincipal;
import oracle.portal.wcs.util.log.Logger;

public class WcProviderInstance extends ProviderInstance 
{
    // ---------------------------------------
    // Constructors
    // ---------------------------------------
    public WcProviderInstance()
    {
        super();
    }
    
    public void init( String providerId, ProviderDefinition definition )
    throws ProviderException 
    {
        super.init( providerId, definition );
       
        // The cast throws ClassCastException unless the definition passed in is a
        // WcProviderDefinition, so this instance only works with that definition type.
        WcProviderDefinition def = ( WcProviderDefinition )definition;
        // The file path is the repository path with "/provider.xml" appended, so a repository path
        // of "/repo" gives "/repo/provider.xml".
        def.rewriteProviderXml(getProviderContext().getRepositoryPath() +
                               "/provider.xml");
    }
    
    public Object[] initSession(ProviderUser user, ExternalPrincipal externalApp) 
    throws ProviderException, AuthenticationException 
    {
        Logger.instance.log( "WcProviderInstance.initSession() called" );
        Logger.instance.log( "Calling super.initSession..." );
        // The cookies from the base class are returned unchanged at the end; the session setup
        // below never alters them.
        Object[] cookies = super.initSession( user, externalApp );
        Logger.instance.log( "Done calling super.initSession" );
        
        // Only a session that reports itself new gets a manager, so later calls on an existing
        // session keep the manager already stored there.
        ProviderSession session = user.getSession( true );
        Logger.instance.log( "session      new = " + session.isNew() );
        Logger.instance.log( "session       id = " + session.getId() );
        Logger.instance.log( "session interval = " + session.getMaxInactiveInterval() );
        
        if( session.isNew() )
        {
            String szPortalUserId = user.getName();
            String szProviderId = getProviderId();
            Logger.instance.log( "\tportal user = " + szPortalUserId );
            Logger.instance.log( "\tprovider id = " + szProviderId );
            
            ProviderUserTransportSessionContextManager manager = new ProviderUserTransportSessionContextManager( 
                szPortalUserId, szProviderId );
            
            if( externalApp != null )
            {
                Logger.instance.log("INFO",
                                    "Initializing session for the Web Clipping Provider associated with an External Application." );
                // An AuthenticationException here propagates out before setAttribute runs, so this
                // call leaves the session without a stored manager.
                sanityCheck( externalApp );
                WcExternalPrincipal wcep = WcProviderUtils.createWcExternalPrincipal(
                    user.getName(), getProviderId(), externalApp );
                    
                WcProviderDefinition def = (WcProviderDefinition) mProviderDefinition;
                String szRedirectFieldName = def.getRedirectUrlFieldName();
                Logger.instance.log( "redirectFieldName in provider definition is " 
                    + szRedirectFieldName );
                // With no redirect field name in the definition, the principal simply lacks the
                // "redirectFieldName" field.
                if( szRedirectFieldName != null )
                    wcep.setField( "redirectFieldName", szRedirectFieldName );
                    
                manager.handleExternalPrincipal( wcep );
            }
            else
            {
                Logger.instance.log("INFO",
                                    "Initializing session for the Web Clipping Provider not associated with an External Application." );
            }
                
            // The manager is stored whether or not an external application was supplied, so every
            // new session ends up with one under this key unless sanityCheck threw.
            session.setAttribute( "PROVIDER_SESSION_TRANSPORT_CONTEXT", manager );
        }
                
        return cookies;
    }
    
    public void deregister() throws ProviderException 
    {
        super.deregister();
        Logger.instance.log( "Provider <" + getProviderId() + "> deregistered" );
    }
                        
    /**
     * Logs the principal's URL, method, field names, user name and every extra field with its
     * value, then rejects only one case: an auth URL with no user name. A principal without an
     * auth URL passes whatever its name is.
     */
    private void sanityCheck( ExternalPrincipal extApp ) throws AuthenticationException
    {
        Logger.instance.log( "ExternalPrincipal = " + extApp );
        Logger.instance.log( "\tlogin url      = " + extApp.getAuthUrl() );
        Logger.instance.log( "\tauth method    = " + extApp.getAuthMethod() );
        Logger.instance.log( "\tusername field = " + extApp.getUserFieldName() );
        Logger.instance.log( "\tpassword field = " + extApp.getPasswordFieldName() );
        Logger.instance.log( "\tusername       = " + extApp.getName() );
        
        // A null iterator skips the field dump; each field name is cast to String, so a non-String
        // key would throw ClassCastException.
        Iterator it = extApp.getFields();
        if( it != null )
        {
            while( it.hasNext() )
            {
                String szName = (String) it.next();
                String szValue = extApp.getField( szName );
                Logger.instance.log( "\tfield name = " + szName + "; value = " + szValue );
            }
        }
                         
        if( (extApp.getAuthUrl() != null && extApp.getName() == null) )
        {
            throw new AuthenticationException( "Please enter the username/password to the external application." );
        }
    }
}
