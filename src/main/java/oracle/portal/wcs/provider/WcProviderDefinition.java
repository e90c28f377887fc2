/*
 * Extends the portal's default provider definition so that proxy and repository settings from the
 * provider configuration are copied into the shared ApplicationContext singleton as named string
 * properties. preInitialize empties that context before the base class loads anything, so each
 * load starts from an empty property set. setProxyInfo and setRepositoryInfo accept untyped
 * objects and check their runtime types. They then write host, port, credential and connection
 * properties, and mark a reconnect or a new proxy context when a value differs from what the
 * context already holds. Passwords given as clear text behind a leading '!' are remembered in two
 * flags, and rewriteProviderXml later writes encrypted forms back into the XML file and clears the
 * flags.
 */
package oracle.portal.wcs.provider;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.List;

import oracle.portal.provider.v2.DefaultProviderDefinition;
import oracle.portal.provider.v2.PortletDefinition;
import oracle.portal.provider.v2.PortletException;
import oracle.portal.provider.v2.ProxyInformation;
import oracle.portal.utils.xml.v2.NodeHandlerException;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.common.PortalApplicationContextListener;
import oracle.portal.wcs.provider.info.DatabaseInformation;
import oracle.portal.wcs.provider.info.JdbcDbInformation;
import oracle.portal.wcs.provider.info.MdsInformation;
import oracle.portal.wcs.repository.RepositoryConstants;
import oracle.portal.wcs.util.SecurityUtil;
import oracle.portal.wcs.util.XmlUtil;
import oracle.portal.wcs.util.log.Logger;

import org.w3c.dom.Document;

//-------------------------------------------------------------------------------------------- 
// Web Clipping Provider Definition 
//-------------------------------------------------------------------------------------------- 
public class WcProviderDefinition extends DefaultProviderDefinition
{
    private String m_szRedirectFieldName = null;
    /**
     * Set when the database password arrived as '!'-prefixed clear text; rewriteProviderXml reads
     * it and resets it after a successful write.
     */
    private boolean m_encryptDbPassword = false;
    /**
     * Same role as the database flag, for the HTTP proxy password.
     */
    private boolean m_encryptHttpProxyPassword = false;


    // ------------------------------------------
    // Constructor
    // ------------------------------------------
    public WcProviderDefinition()
    {
    }
    
    public void preInitialize( Object parent ) throws NodeHandlerException
    {
        super.preInitialize(parent);
        // Clearing runs after super.preInitialize and before any setter below can run, so values
        // left in the singleton from an earlier load do not survive.
        ApplicationContext.getInstance().clear();
        Logger.instance.log( "done preinitialize" );
    }
    
    public void postInitialize() throws NodeHandlerException
    {
        super.postInitialize();
        Logger.instance.log( "done postinitialize" );
    }
    
    public List getPortletDefinitions( )
    {
        List lPDs = super.getPortletDefinitions();
        Logger.instance.log( "done get portlet defs" );
        return lPDs;
    }
    
    public void addPortletDefinition( PortletDefinition pd ) 
    {
        super.addPortletDefinition(pd);
    }
    
    public void setProxyInfo( Object httpProxyInfo ) throws PortletException
    {
        // instanceof already rejects null, so null and every other type end in the
        // PortletException below.
        if( httpProxyInfo != null && httpProxyInfo instanceof ProxyInformation )
        {
            ProxyInformation pi = (ProxyInformation) httpProxyInfo ;
            
            setHttpProxyHost( pi.getHttpProxyHost() );
            setHttpProxyPort( pi.getHttpProxyPort() );
            setHttpProxyUseAuth( pi.isProxyUseAuth() );
            
            // Type, realm, global flag, username and password are written only when proxy
            // authentication is on; when it is off these properties are not touched.
            if( pi.isProxyUseAuth() )
            {
                setHttpProxyAuthType( pi.getProxyType() );
                setHttpProxyAuthRealm( pi.getProxyRealm() );
                setHttpProxyUseGlobalAuth( pi.isProxyUseGlobal() );
                setHttpProxyUsername( pi.getProxyUser() );
                String proxyPassword = pi.getProxyPassword();
                // A null or empty password leaves the property as it was. Example: "!secret"
                // stores "secret" and sets the encrypt flag; a lone "!" is kept as the password
                // and the flag stays false; any other value is passed to SecurityUtil.decrypt.
                if (proxyPassword != null && proxyPassword.length() > 0) {
                  // a leading '!' marks a clear text password that should be encrypted in provider.xml
                  switch(proxyPassword.charAt(0)) {
                  case '!':
                    if (proxyPassword.length() > 1) {
                      proxyPassword = proxyPassword.substring(1);
                      m_encryptHttpProxyPassword = true;
                    }
                    break;
                  default: // encrypted
                    proxyPassword = SecurityUtil.decrypt(proxyPassword); // decrypted
                  }
                  setHttpProxyPassword(proxyPassword);
                }

                
            }
            
            // Entries are joined with commas and no trailing comma, e.g. {"a","b","c"} becomes
            // "a,b,c"; a null or empty array leaves the stored list unchanged.
            String [] dontProxy = pi.getDontProxyFor();
            if( dontProxy != null && dontProxy.length != 0 )
            {
                StringBuffer sb = new StringBuffer( 50 );
                for( int i = 0; i < dontProxy.length; ++i )
                {
                    sb.append( dontProxy[i] );
                    if( i < dontProxy.length - 1 )
                        sb.append( ',' );
                }
                 
                setHttpNoProxyList( sb.toString() );
            }
        } 
        else
        {
            throw new PortletException( "Object is not instance of ProxyInformation" );
        }
    }
    
    /**
     * The two type checks are independent and neither returns early.
     * PortalApplicationContextListener.setRepository is called after the properties are written,
     * whatever the argument's type, even when nothing was set.
     */
    public void setRepositoryInfo( Object reposInfo ) throws PortletException
    {
        if( reposInfo instanceof MdsInformation )
            setMdsReposInfo( (MdsInformation) reposInfo );
        
        if( reposInfo instanceof DatabaseInformation )
            setDatabaseReposInfo( (DatabaseInformation) reposInfo );
            
        PortalApplicationContextListener.setRepository(); 
    }
    
    private void setMdsReposInfo( MdsInformation mi )
    {
        String szMdsConfigLoc = mi.getMdsConfigLocation();
        // A null location becomes "" because setProperty silently drops null values.
        szMdsConfigLoc = (szMdsConfigLoc == null) ? "" : szMdsConfigLoc;
        
        String szOldMdsConfigLoc = getProperty( "wc.repository.mds.config.location" );
        if( szMdsConfigLoc != szOldMdsConfigLoc )
        {
            setProperty( "wc.repository.mds.config.location", szMdsConfigLoc );
            setProperty( "wcr.db.reconnect", String.valueOf(true) );

            // The "0" key carries the repository type marker; each repository branch writes its
            // own constant here.
            setProperty( "0", RepositoryConstants.REPOS_TYPE_MDS );
        }
    }
    
    private void setJdbcDbReposInfo( JdbcDbInformation di )
    {
        String szConnName = di.getConnectionName();
        String szUseAso = String.valueOf( di.isUsingASO() );
        String szOldConnName = getProperty( "wcr.db.datasource" );
        String szOldUseAso = getProperty( "wcr.db.use.aso" );
        // The connection name is compared without regard to case and the ASO flag exactly. A
        // missing old value makes equalsIgnoreCase or equals return false, so the first call
        // always writes.
        if( !szConnName.equalsIgnoreCase(szOldConnName) || !szUseAso.equals(szOldUseAso) )
        {
            setUseASO( szUseAso );
            setProperty( "wcr.db.datasource", szConnName );
            setProperty( "wcr.db.reconnect", String.valueOf(true) );
            // Selecting a data source forces RAA off in the context.
            setProperty( "wcr.db.use.raa", String.valueOf(false) );

            setProperty( "0", RepositoryConstants.REPOS_TYPE_DATASOURCE );
        }
    }
    
    private void setDatabaseReposInfo( DatabaseInformation di )
    {
        // JDBC information is handled wholly by setJdbcDbReposInfo; the return skips the RAA and
        // URL logic below.
        if( di instanceof JdbcDbInformation )
        {
            setJdbcDbReposInfo( (JdbcDbInformation) di );
            return;
        }

        String szUseRaa = String.valueOf( di.isUsingRAA() );
        String szOldUseRaa = getProperty( "wcr.db.use.raa" );
        if( szUseRaa != szOldUseRaa )
        {
            setUseRAA( szUseRaa );
            setProperty( "wcr.db.reconnect", String.valueOf(true) );

            setProperty( "0", RepositoryConstants.REPOS_TYPE_ORACLEDB );
        }
        
        // Direct connection details are compared and stored only when RAA is off; with RAA on, the
        // URL, username and password properties are left alone.
        if( szUseRaa.equals("false") )
        {
            String szConnectionUrl = di.getConnectionUrl(false);
            String szUsername = di.getDatabaseUsername();
            String szPassword = di.getDatabasePassword();
            String szUseAso = String.valueOf( di.isUsingASO() );
            
            String szOldConnectionUrl = getProperty( "wcr.db.url" );
            String szOldUsername = getProperty( "wcr.db.username" );
            String szOldPassword = getProperty( "wcr.db.password" );
            String szOldUseAso = getProperty( "wcr.db.use.aso" );
            
            // A null new password never counts as a change, so a null password alone does not
            // trigger a rewrite of the connection settings.
            if( !szConnectionUrl.equalsIgnoreCase(szOldConnectionUrl)
                || !szUsername.equals(szOldUsername)
                || (szPassword != null && !szPassword.equals(szOldPassword))
                || !szUseAso.equals(szOldUseAso) )
            {
                setDatabaseUrl( szConnectionUrl );
                setDatabaseUsername( szUsername );
                // Same '!' rule as the proxy password. For an encrypted value, the encrypted text
                // is kept under wcr.db.encrypted.password before decryption, so wcr.db.password
                // always holds the decrypted or clear form.
                if (szPassword != null && szPassword.length() > 0) {
                  // a leading '!' marks a clear text password that should be encrypted in provider.xml
                  switch(szPassword.charAt(0)) {
                  case '!':
                    if (szPassword.length() > 1) {
                      szPassword = szPassword.substring(1);
                      m_encryptDbPassword = true;
                    }
                    break;
                  default: // encrypted
                    setProperty("wcr.db.encrypted.password", szPassword);
                    szPassword = SecurityUtil.decrypt(szPassword); // decrypted                 
                  }
                  setDatabasePassword(szPassword); // handles null (it is a no-op)
                }
                // ASO and the reconnect flag are written inside the change block, so an unchanged
                // configuration does not request a reconnect.
                setUseASO( szUseAso );
                setProperty( "wcr.db.reconnect", String.valueOf(true) );

                setProperty( "0", RepositoryConstants.REPOS_TYPE_RAA );
            }
        }
    }

    private void setDatabaseUrl( String szDbUrl )
    {
        setProperty( "wcr.db.url", szDbUrl );
    }
    
    private void setDatabaseUsername( String szDbUsername )
    {
        setProperty( "wcr.db.username", szDbUsername );
    }
    
    private void setDatabasePassword( String szDbPassword )
    {
        setProperty( "wcr.db.password", szDbPassword );
    }
    
    public void setMinClipTimeout( String szTimeout )
    {
        setProperty( "wcs.clip.timeout", szTimeout );
    }
    
    private void setHttpProxyHost( String szHost )
    {
        setProperty( "wcs.http.proxy.host", szHost );
    }
    
    private void setHttpProxyPort( int iPort )
    {
        setProperty( "wcs.http.proxy.port", Integer.toString(iPort) );
    }
    
    public void setHttpNoProxyList( String szList )
    {
        setProperty( "wcs.http.no.proxy.list", szList );
    }
    
    private void checkProxyContextNew( String propName, String propValue )
    {
        ApplicationContext appCtx = ApplicationContext.getInstance();
        String oldPropValue = appCtx.getProperty( propName );
        // True exactly when the two values differ, including when only one is null. Example: old
        // "true", new "false" gives a new timestamp; old null, new null leaves the marker alone.
        if( (oldPropValue == null && propValue != null) ||
            (propValue == null && oldPropValue != null) ||
            (oldPropValue != null && !oldPropValue.equals(propValue)) ||
            (propValue != null && !propValue.equals(oldPropValue)) )
        {
            // The marker is the current time in milliseconds as a string, so every detected change
            // gives it a new value.
            setProperty( "wcs.http.proxy.ctx.new",
                         String.valueOf((new Date()).getTime()) );
        }
    }
    
    private void checkProxyContextNew( boolean bNewValue, String propName )
    {
        ApplicationContext appCtx = ApplicationContext.getInstance();
        boolean bOldValue = appCtx.isTrue( propName );
        if( bNewValue != bOldValue )
        {
            setProperty( "wcs.http.proxy.ctx.new",
                         String.valueOf((new Date()).getTime()) );
        }
    }
    
    private void setHttpProxyUseAuth( boolean bUseAuth )
    {
        // The comparison must run before setProperty; afterwards the context would already hold
        // the new value and the check would see no change.
        checkProxyContextNew( "wcs.http.proxy.use.auth",
                              Boolean.toString(bUseAuth) );
        setProperty( "wcs.http.proxy.use.auth", Boolean.toString(bUseAuth) );
    }
    
    private void setHttpProxyUsername( String szUsername )
    {
        String propName = "wcs.http.proxy.username";
        checkProxyContextNew( propName, szUsername );
        // null removes the property, because setProperty ignores null values and would otherwise
        // leave the old username in place.
        if( szUsername == null )
            ApplicationContext.getInstance().remove( propName );
        else
            setProperty( propName, szUsername );
    }
    
    private void setHttpProxyPassword( String szPwd )
    {
        String propName = "wcs.http.proxy.password";
        checkProxyContextNew( propName, szPwd );
        // Removal on null mirrors setHttpProxyUsername, for the same reason.
        if( szPwd == null )
            ApplicationContext.getInstance().remove( propName );
        else
            setProperty( propName, szPwd );
    }
    
    private void setHttpProxyAuthType( String szType )
    {
        setProperty( "wcs.http.proxy.auth.type", szType );
    }
    
    private void setHttpProxyAuthRealm( String szRealm )
    {
        setProperty( "wcs.http.proxy.auth.realm", szRealm );
    }
    
    private void setHttpProxyUseGlobalAuth( boolean bUseGlobal )
    {
        checkProxyContextNew( "wcs.http.proxy.auth.useglobal",
                              Boolean.toString(bUseGlobal) );
        setProperty( "wcs.http.proxy.auth.useglobal", Boolean.toString(bUseGlobal) );
    }
    
    public void setTrustedCertificateLocation( String szLocation )
    {
        setProperty( "wcs.wallet.location", szLocation );
    }
    
    public void setStudioUrl( String szStudioUrl )
    {
        setProperty( "wcs.studio.url", szStudioUrl );
    }
    
    private void setUseASO( String szUseASO )
    {
        setProperty( "wcr.db.use.aso", szUseASO );
    }
    
    private void setUseRAA( String szUseRAA )
    {
        setProperty( "wcr.db.use.raa", szUseRAA );
    }
    
    /**
     * A null name or value is dropped without notice; callers that need to clear a property call
     * ApplicationContext.remove directly.
     */
    private void setProperty( String szName, String szValue )
    {
        if( szName == null || szValue == null )
            return;

        ApplicationContext.getInstance().setProperty( szName, szValue );
    }
    
    private String getProperty( String szName )
    {
        // A null name yields null without consulting the context.
        if( szName == null )
            return null;
            
        return ApplicationContext.getInstance().getProperty( szName );
    }

    public void setRedirectUrlFieldName( String szName )
    {
        m_szRedirectFieldName = szName;
    }

    public String getRedirectUrlFieldName()
    {
        return m_szRedirectFieldName;
    }

    /**
     * Does nothing unless at least one encrypt flag is set. It parses the file, replaces the text
     * at each flagged path with the encrypted clear-text password read from the context, and
     * writes the whole document back to the same path. The flags are reset only after the write;
     * any exception is logged and leaves them set.
     */
    public void rewriteProviderXml(String filepath)
    {
      if (m_encryptDbPassword ||
          m_encryptHttpProxyPassword) {
        try {
          File file = new File(filepath);
          Document document = XmlUtil.parseDocument(file);
          if (m_encryptDbPassword) {
            // The context holds clear text here because the '!' branch stored the password without
            // its prefix.
            String password = getProperty("wcr.db.password"); // clear text
            String encPassword = SecurityUtil.encrypt(password);
            XmlUtil.setSingleNodeText(document, document,
                                      "/provider/repositoryInfo/databasePassword",
                                      encPassword);
          }
          if (m_encryptHttpProxyPassword) {
            String password = getProperty("wcs.http.proxy.password"); // clear text
            String encPassword = SecurityUtil.encrypt(password);
            XmlUtil.setSingleNodeText(document, document,
                                      "/provider/proxyInfo/proxyPassword",
                                      encPassword);
          }
          XmlUtil.printDocument(document, new FileWriter(filepath));
          // Resetting the flags here means a second call without new '!' passwords leaves the file
          // untouched.
          m_encryptDbPassword = false;
          m_encryptHttpProxyPassword = false;
        } catch (Exception e) {
          e.printStackTrace();
          Logger.instance.log("ERROR",
                              "Rewriting Provider XML document failed: "+e.getMessage());
          Logger.instance.log(e);
        }
      }
    }

}
