package oracle.portal.wcs.common;

import java.lang.reflect.Constructor;
import java.sql.SQLException;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import oracle.portal.log.LogManager;
import oracle.portal.wcs.Installer;
import oracle.portal.wcs.engine.WcEngine;
import oracle.portal.wcs.provider.WcProviderUtils;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.repository.NoClipDefFoundException;
import oracle.portal.wcs.repository.WcDataSource;
import oracle.portal.wcs.repository.WcDataSourceInfo;
import oracle.portal.wcs.repository.WcDefaultDataSourceInfo;
import oracle.portal.wcs.repository.WcJdbcDataSourceInfo;
import oracle.portal.wcs.repository.WcRepository;
import oracle.portal.wcs.repository.WcRepositoryUtils;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.log.PortalLogger;

/**
 * The <code>PortalApplicationContextListener</code> class extends the base
 * <code>ApplicationContextListener</code> and performs the repository initialization.
 */
public class PortalApplicationContextListener extends ApplicationContextListener
{
    static String strstr1 = null, strstr2 = null;
       

	private static final String REPOSITORY_INITIALIZED = 
			"Repository in Web Clipping Engine is initialized.";
	private static final String REPOSITORY_NOT_INSTALLED = 
			"Web Clipping Repository has not been installed in the designated target.";
	private static final String DATASOURCE_NOT_INIT = 
			"Data Source to Web Clipping Repository cannot be initialized.";
    private static final String RECONNECTING_MSG = 
			"Reconnecting Web Clipping Repository...";
	private static final String SECURITY_VAULT_REPOS_NOT_INIT = 
			"Web Clipping Repository currently not configured for Security Vault initialization; deferring initialization to when Web Clipping is configured.";
	private static final String SECURITY_VAULT_INSERT_SEED = 
			"Security Vault not set up; inserting seed vault Id.";
	private static final int SECURITY_VAULT_DEFAULT_ID = 0;
    
    private static final String[] dsClassNames = {
        "oracle.portal.wcs.repository.mds.WcMDSDataSourceImpl",
        "oracle.portal.wcs.repository.WcJdbcDataSourceImpl", 
        "oracle.portal.wcs.repository.WcConnectionCacheImpl", 
        "oracle.portal.wcs.repository.WcConnectionCacheImpl" 
    };
    
    private static final String[] reposClassNames = {
        "oracle.portal.wcs.repository.mds.WcMDSRepository",
        "oracle.portal.wcs.repository.WcJdbcRepository", 
        "oracle.portal.wcs.repository.WcConnectionCacheRepository", 
        "oracle.portal.wcs.repository.WcConnectionCacheRepository" 
    };

    private static final String CLASSNAME_PORTAL_LOGGER = "oracle.portal.wcs.util.log.PortalLogger";
    private static final String PARAMNAME_PORTAL_LOGLEVEL = "oracle.portal.log.LogLevel";

    // Logger level names, indexed by the Portal log level minus one.
    private static final String[] ms_szLogLevels = {"FATAL", "ERROR", "WARNING", "WARNING", "INFO", "TRACE", "DEBUG"};
    
    public void contextInitialized(ServletContextEvent sce)
	{
		super.contextInitialized(sce);

		ServletContext ctx = sce.getServletContext();

		// Read <context-param> from web.xml for setting a Logger class.
		// If no <context-param> found, default to the PortalLogger class.
		String szLoggerClass = ctx.getInitParameter("oracle.webclipping.LoggerClass");
		if (szLoggerClass == null)
		{
			// No logger specified in web.xml, default to the one for Portal
			Logger.setClass(CLASSNAME_PORTAL_LOGGER);
			((PortalLogger)Logger.instance).setServletContext(ctx);
		}
		else
		{
			// Set logger as specified in web.xml
			// ** WARNING Assumes the specified logger is capable of handling
			// parameters from the base Logger.
			Logger.setClass(szLoggerClass);
			
			// Look for a setting in web.xml for the log level and adjust the log level
			// accordingly.  Otherwise, the default level of the specified Logger will be
			// used.
			String szLogLevel = ctx.getInitParameter(PARAMNAME_PORTAL_LOGLEVEL);
			if (szLogLevel != null)
			{
				int iLogLevel = Integer.parseInt(szLogLevel) - 1;
				Logger.instance.setLogLevel(ms_szLogLevels[iLogLevel]);
			}
		}
		
		// The paths are configured only after the ApplicationContext instance
		// has been set up in the super class's contextInitialized method
		ApplicationContext.getInstance().configurePaths();
        
		// Set the Repository instance for the Engine after all configuration has taken place.
		try
		{
            setRepository();
		}
		catch (NoClassDefFoundError ncdfe)
		{
			Logger.instance.log("WARNING", 
				"The class " + ncdfe.getMessage() + " could not be loaded.");

			// Print out the stack trace
			Logger.instance.log(ncdfe); 
		}
		
		// Release the thread local state held by the LogManager.
		LogManager.resetCurrentThread();
	}

	/**
	 * Init the security vault by inserting a seed value into the repository under
	 * the vault id of 0 if no entry exists yet.
	 */
	 private static final void initSecurityVault()
	{
		WcRepository repos = null;
		try
		{
			repos = WcEngine.getRepository();
		}
		catch (IllegalStateException ise)
		{
			Logger.instance.log ("WARNING", SECURITY_VAULT_REPOS_NOT_INIT);
			return;
		}

		try
		{
			repos.getClippingDef(SECURITY_VAULT_DEFAULT_ID);
		}
		catch (NoClipDefFoundException e)
		{
			// no entry found,insert into the repos
			Logger.instance.log("WARNING", SECURITY_VAULT_INSERT_SEED);
			try
			{
				repos.insertClippingId(SECURITY_VAULT_DEFAULT_ID);
			}
			catch (Exception e1)
			{
				Logger.instance.log(e1);
			}
		}
	}
	
	private static class DummyClippingDef extends ClippingDef
	{
	}

	private static String getSingleName(String names, int index)
	{

		String name = null;
		int from = 0;
		int to = 0;

		for(int i=0; i<index+1; i++)
		{
		  from = to;
		  to = names.indexOf(",",from)+1;
		  if(to == -1)
		  {
			break;
		  }
		}
		if(to == -1)
		  return names.substring(from);
		else
		  return names.substring(from, to-1);
    }

    /**
	 * Sets the <code>WcRepository</code> object containing the Data Source for 
	 * the Engine to use.  The <code>WcRepository</code> object is initialized 
	 * with its own <code>WcDataSource</code> object.  Any failure is logged
	 * and not rethrown.
	 */
	public static final void setRepository()
	{
		String szDsClassName = dsClassNames[0];
		String szReposClassName = reposClassNames[0];
		int reposIndex = 0;

		if(ApplicationContext.getInstance().isTrue("wcr.db.reconnect"))
		{
			Logger.instance.log("TRACE", RECONNECTING_MSG);

			try
			{
				Logger.instance.log("setRepository starts");

                    String szRepoName = ApplicationContext.getInstance().getProperty("0");
                    if(szRepoName != null)
                    {
                        Logger.instance.log("Selected repository type: " + szRepoName);
                        reposIndex = Integer.parseInt(szRepoName);
                    }
                    
                    if (szRepoName != null)	
                    {
                        szDsClassName = dsClassNames[reposIndex];
                        szReposClassName = reposClassNames[reposIndex];

						WcDataSourceInfo wci = null;
						WcDataSource wcd = null;
                        
                        if(reposIndex > 0)
                        {
                            wci = WcRepositoryUtils.getDataSourceInfo();
                        }                        
                        
                        if(wci == null)
                        {
                            Logger.instance.log("TRACE", "No Data Source information found");
                        }
                        else
                        {
                            if(wci instanceof WcJdbcDataSourceInfo)
                            {
                                Logger.instance.log("TRACE", "Found JDBC Data Source Information");
                            }
                            else if(wci instanceof WcDefaultDataSourceInfo)
                            {
                                Logger.instance.log("TRACE", "Found Default Data Source Information");
                            }
                        }
	
                        // Data Source information is required for every repository type but the first.
                        if ((reposIndex > 0 && wci != null) || (reposIndex == 0))	
                        { 						
                            Class[] classArgs = new Class[1];
                            Object[] instArgs = new Object[1];
                            classArgs[0] = WcDataSourceInfo.class; 
                            instArgs[0] = wci;
                            
                            Class theClass = Thread.currentThread().getContextClassLoader().loadClass(szDsClassName);
                            Constructor ct = theClass.getDeclaredConstructor(classArgs);
                            wcd = (WcDataSource)ct.newInstance(instArgs);
                            
                            classArgs = new Class[1];
                            instArgs = new Object[1];
                            classArgs[0] = WcDataSource.class;
                            instArgs[0] = wcd;
                            
                            
                            theClass = Thread.currentThread().getContextClassLoader().loadClass(szReposClassName);
                            
                            ct = theClass.getDeclaredConstructor(classArgs);
                            
                            WcRepository wcr = (WcRepository)ct.newInstance(instArgs);

    						// Set the new repository for the Engine.
                            WcEngine.setRepository(wcr);
                            Logger.instance.log("WARNING", REPOSITORY_INITIALIZED);
    											
    						// call the security vault initialization
    						initSecurityVault();

    						// A PDK 9.0.2.4.0 schema is upgraded, and the clips it holds that can't be read any more are migrated
    						if (WcRepositoryUtils.testDbConnection(ApplicationContext.getInstance()) == WcRepositoryUtils.DB_USER_SCHEMA_90240)
    						{
    							Installer.upgradeSchemaFrom90240(wci);
    							WcProviderUtils.migratePdk90240Clips(WcProviderUtils.getPdk90240ClipIds());
    						}
    
    						Logger.instance.log("setRepository ends");    					
                        }
    					else
    					{
    						Logger.instance.log("FATAL", "Null Data Source Info");
    						Logger.instance.log("FATAL", DATASOURCE_NOT_INIT);
    					}
					}
					else
					{
						Logger.instance.log("TRACE", "No Repository Type selected, deferring initialization");
					}
			}
			// Failures are logged and not rethrown.
			catch (SQLException sqlex)
			{
				Logger.instance.log("FATAL", "SQL Exception encountered");
				Logger.instance.log("FATAL", DATASOURCE_NOT_INIT);
				Logger.instance.log(sqlex);
			}
			catch (Throwable t)
			{
				Logger.instance.log("FATAL", DATASOURCE_NOT_INIT);
				Logger.instance.log(t);
			}
		}

		ApplicationContext.getInstance().setProperty("wcr.db.reconnect", String.valueOf(false));
	}
    
    
}
