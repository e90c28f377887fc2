/*
 * Finds the Oracle home directory and the configuration files kept under its portal/conf
 * directory. getOracleHome reads the oracle.home system property, or derives the home from where
 * this class was loaded. Callers pass that result to getTrustedCertPath and getCacheXmlPath. Each
 * builds home + /portal/conf/ + file name and returns the path only if the file exists.
 */
package oracle.portal.wcs.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.ProtectionDomain;

import oracle.portal.wcs.util.log.Logger;

public class EnvUtil {

    private static final String ORACLE_HOME = "oracle.home";
    private static final String ORACLE_HTTP_CONFIGFILE = "oracle.http.configfile";
    private static final String JAVA_NET_SSL_KEYSTORE = "java.net.ssl.KeyStore";
    private static final String PORTAL_CONF_DIR = File.separatorChar + "portal" + File.separatorChar + "conf" + File.separatorChar;
    private static final String TRUSTED_CERT_FILE = "ca-bundle.crt";
    private static final String CACHE_XML_FILE = "cache.xml";

    private static final String getSSLKeyStore() {
	return(System.getProperty(JAVA_NET_SSL_KEYSTORE));
    }

    public static final String getTrustedCertPath(String szOracleHome) {
	//SSL Trusted Certificates
	//Normal Case: Oracle_Home/portal/conf/ca-bundle.crt
	//Otherwise the Java system key store is used.

	String szTryFile = new StringBuffer(szOracleHome).
	    append(PORTAL_CONF_DIR).
	    append(TRUSTED_CERT_FILE).toString();
	if (new File(szTryFile).exists()) return(szTryFile);
	Logger.instance.log("TRACE", "Warning: Trusted Certificates file not found at: " + szTryFile);

	// When ca-bundle.crt is missing, the value of the java.net.ssl.KeyStore property is returned
	// instead, which is null if that property is unset.
	String szSSLKeyStore = getSSLKeyStore();
	Logger.instance.log("TRACE", "Using System Key Store: " + szSSLKeyStore);
	return(szSSLKeyStore);

    }

    public static final String getCacheXmlPath(String szOracleHome) {
	String szTryFile = new StringBuffer(szOracleHome).
	    append(PORTAL_CONF_DIR).
	    append(CACHE_XML_FILE).toString();
	// Unlike the certificate lookup, there is no fallback: a missing cache.xml gives null after a
	// trace warning.
	if (new File(szTryFile).exists()) return(szTryFile);
	Logger.instance.log("TRACE", "Warning: Cache XML file not found at: " + szTryFile);
	return(null);

    }

    public static final String getOracleHome() {

	String szOraHome = System.getProperty(ORACLE_HOME);
	
	// If oracle.home is null or empty, derive it from the location of this class.
	if (szOraHome != null && szOraHome.trim().length() != 0) return(szOraHome);

	try {
	    Class theClass = EnvUtil.class;
	    ProtectionDomain domain = theClass.getProtectionDomain();
	    if(domain != null &&
		domain.getCodeSource() != null &&
		domain.getCodeSource().getLocation() != null) {

		// Form an Oracle Home location and fix it up
		URL location = domain.getCodeSource().getLocation();

		// Expected layout: Oracle_Home/portal/jlib/<jar>
		File wceJar = new File(location.getFile()).getCanonicalFile();
		// The home is three levels up from the canonical code source: for
		// /opt/home/portal/jlib/x.jar the parent is jlib, then portal, and the result is
		// /opt/home.
		File jlibDir = wceJar.getParentFile();
		File portalDir = jlibDir.getParentFile();
		szOraHome = portalDir.getParent();
	    }
	}
	catch(SecurityException e) {
	    System.err.println(e.getMessage());
	    e.printStackTrace();
	}
	catch(IOException e) {
	    System.err.println(e.getMessage());
	    e.printStackTrace();
	}
	
	// If the code source is unavailable or an exception was caught, this still holds the property
	// value, so it can be null or blank.
	return(szOraHome);
    }
}
