package oracle.portal.wcs.common;

import java.util.Properties;

import oracle.portal.wcs.util.EnvUtil;

/**
 * The <code>ApplicationContext</code> holds the configuration properties of
 * Web Clipping for the whole application.  One instance exists; its class can
 * be chosen with {@link #setClass(String)} before it is used.  Properties that
 * are read by the code and set nowhere else get their defaults here.
 */
public class ApplicationContext extends Properties
{
	/** Defaults of the properties read by the code and set nowhere else. */
	private static final Properties ms_defaults = new Properties();
	static
	{
		ms_defaults.setProperty("wc.transport.liaison.class.studio",
			"oracle.portal.wcs.transport.http.HttpClientStudioTransportLiaison");
		ms_defaults.setProperty("wc.tranport.liaison.class.provider",
			"oracle.portal.wcs.transport.http.HttpClientProviderTransportLiaison");
	}

	private static ApplicationContext ms_instance = null;

	/**
	 * Constructs a new <code>ApplicationContext</code> over the defaults.
	 */
	public ApplicationContext()
	{
		super(ms_defaults);
	}

	/**
	 * Sets the default of a property: its value while no other is set, kept
	 * when the properties are cleared.
	 */
	static void setDefault(String szName, String szValue)
	{
		ms_defaults.setProperty(szName, szValue);
	}

	/**
	 * Returns the application's instance, creating one of this base class
	 * when none has been set up yet.
	 *
	 * @return	The <code>ApplicationContext</code> of the application.
	 */
	public static synchronized ApplicationContext getInstance()
	{
		if (ms_instance == null)
			ms_instance = new ApplicationContext();
		return ms_instance;
	}

	/**
	 * Replaces the application's instance by a new instance of the named
	 * class.  The properties already set are carried over.
	 *
	 * @param szClass	The name of a subclass of <code>ApplicationContext</code>.
	 */
	public static synchronized void setClass(String szClass)
	{
		try
		{
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			ApplicationContext ac = (ApplicationContext)
				Class.forName(szClass, true, cl).getDeclaredConstructor().newInstance();
			if (ms_instance != null)
				ac.putAll(ms_instance);
			ms_instance = ac;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * @return	True if the property is set to "true" (case ignored).
	 */
	public boolean isTrue(String szName)
	{
		return Boolean.valueOf(getProperty(szName)).booleanValue();
	}

	/**
	 * @return	True if the property has a value.
	 */
	public boolean isDefined(String szName)
	{
		return getProperty(szName) != null;
	}

	/**
	 * @return	The property as a positive integer, or 0 when it is not a
	 * 			positive integer.
	 */
	public int getPositiveIntProperty(String szName)
	{
		try
		{
			int i = Integer.parseInt(getProperty(szName));
			return (i > 0) ? i : 0;
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * Sets the paths of the files that Web Clipping reads from the Oracle Home:
	 * the trusted certificates (<code>wcs.wallet.location</code>) and the
	 * cache configuration (<code>wcs.provider.cache.xml.path</code>), unless
	 * they are set already.
	 */
	public void configurePaths()
	{
		String szOracleHome = EnvUtil.getOracleHome();
		if (szOracleHome == null)
			return;
		if (!isDefined("wcs.wallet.location"))
		{
			String szPath = EnvUtil.getTrustedCertPath(szOracleHome);
			if (szPath != null)
				setProperty("wcs.wallet.location", szPath);
		}
		if (!isDefined("wcs.provider.cache.xml.path"))
		{
			String szPath = EnvUtil.getCacheXmlPath(szOracleHome);
			if (szPath != null)
				setProperty("wcs.provider.cache.xml.path", szPath);
		}
	}
}
