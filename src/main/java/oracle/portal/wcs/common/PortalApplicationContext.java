package oracle.portal.wcs.common;

import java.util.Enumeration;
import java.util.Properties;

/**
 * The <code>PortalApplicationContext</code> extends the base 
 * <code>ApplicationContext</code> to get the Portal specific information.
 */
public class PortalApplicationContext extends ApplicationContext
{
	private static final String[] ms_propsNotFromProviderXml = {	"wcs.http.ssl.enabled",
																    "wcs.wallet.location",   
																    "wcs.obfuscation.key",
																    "wcs.provider.cache.xml.path",
																    "wc.transport.liaison.class.studio",
																	"wc.tranport.liaison.class.provider"     };

	private static final String[] ms_propsForRespository = {		"wcr.db.datasource",
																	"wcr.oid.name",
																	"wcr.db.url",
																	"wcr.db.username",
																	"wcr.db.password",
	                                                               	"wcr.db.use.aso",
	                                                               	"wcr.db.use.raa",
	                                                               	"0",
                                                                        "wc.repository.mds.config.location",
																		"wc.repository.mds.relative.resolver.path",
																		            "wc.repository.mds.config.status"				};


	/**
	 * Constructs the new <code>PortalApplicationContext</code> wih the predefined default values of the 
	 * properties which are specific to Portal configuration.
	 */
	public PortalApplicationContext()
	{
		setProperty("wcr.oid.name", "PORTAL");
        setProperty("wcr.db.use.raa", String.valueOf(false));
        setProperty("wcr.db.reconnect", String.valueOf(true));
	}

	/**
	 * Returns the property names which need to be kept across the initialization of the
	 * <code>ApplicationContext</code>.  The data contained in the properties retrieved
	 * from this array are the ones that are NOT a part of the <i>providers.xml</i> file.
	 *   
	 * @return	The property names to be kept across the initialization.
	 */
	private String[] getPropertyNamesNotFromProviderXml()
	{
		return ms_propsNotFromProviderXml;
	}

    /* (non-Javadoc)
     * @see oracle.portal.wcs.common.ApplicationContext#clear()
     */
    public void clear()
    {
    	Properties props = getPropsNotFromProviderXml();
        Properties reposProps = getRepositoryProperties();
        
        super.clear();
        
        addProperties(props);
        addProperties(reposProps);
        
    }

	private Properties getPropsNotFromProviderXml()
	{
		String szPropVal;

		String[] szNames = getPropertyNamesNotFromProviderXml();

		Properties props = new Properties();
                
		int len = szNames.length;
		
		for (int i=0; i < len; ++i)
		{
			szPropVal = getProperty(szNames[i]);            
			if (szPropVal != null)
				props.setProperty(szNames[i], szPropVal);
		}
		
		return props;
	}
    
    private void addProperties(Properties props)
    {
        Enumeration eNum = props.propertyNames();
        String szPropName;
        
        for(;eNum.hasMoreElements();)
        {
            szPropName = (String)eNum.nextElement();
            setProperty(szPropName, props.getProperty(szPropName));
        }
    }
    
    private Properties getRepositoryProperties()
    {
        String szPropVal;

        String[] szNames = getPropertyNamesForRepository();

        Properties props = new Properties();
                
        int len = szNames.length;
        
        for (int i=0; i < len; ++i)
        {
            szPropVal = getProperty(szNames[i]);            
            if (szPropVal != null)
                props.setProperty(szNames[i], szPropVal);
        }
        
        return props;
    }

	/**
	 * Returns the property names which need to be kept across the initialization of the
	 * <code>ApplicationContext</code> and relate to those for the repository.
	 *   
	 * @return	The property names to be kept across the initialization.
	 */
	private String[] getPropertyNamesForRepository()
	{
		return ms_propsForRespository;
	}
}
