package oracle.portal.wcs;

import java.lang.reflect.Method;
import java.util.Properties;

import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.repository.WcDataSourceInfo;
import oracle.portal.wcs.repository.WcDefaultDataSourceInfo;
import oracle.portal.wcs.util.DbUtil;

/**
 * Installs the Web Clipping library authorization and the Wc Registry schema.
 * To utilize the Installer directly from the command line, use the following syntax:
 *   java -classpath <installer_cp> oracle.portal.wcs.Installer
 *     { -installLibrary | -installSchema -username <username> -password <password> -dburl <dburl> }
 */
public class Installer{
static final String ORACLE_HOME_PROPNAME = "oracle.ons.oraclehome";
 static final String PRINTLN_PREFIX          = "WCS Installer: ";
private static String[] ms_saInstallSqlFiles =
	new String[] {
				  "wcpreg.tab",
				  "wcpreg.con",
				  "wcpreg.sqs",
				  "wcpreg.pks",
				  "wcpreg.pkb",
				  "wcpseed.sql"
				  };

private static String[] ms_saUpg90240SqlFiles =
	new String[] {
	"upg90240.tab",
	"upg90240.con",
	"wcpreg.pks",
	"wcpreg.pkb"
	};

/** Modifies the jazn-data.xml file, if possible, in order to allow execution of the Web Clipping libraries.
 * @param szOracleHome the Oracle Home folder */
private static void installLibrary(String szOracleHome) throws Exception {
    Class clInstaller = Installer.class;

    // Get the name of the installer via reflection.
    String  szClassname = clInstaller.getName();
    szClassname         = szClassname.substring(0, szClassname.lastIndexOf(".") + 1) +
      "InstallLibrary";

    Class  cl = Installer.class.getClassLoader().loadClass(szClassname);
    Method m  = cl.getDeclaredMethod("installLibrary", new Class[] { String.class });
    m.invoke(null, new Object[] { szOracleHome });
}

/**
 * Installs the Web Clipping Repository schema into a Oracle9i or above database.
 */
public static void installSchema(WcDataSourceInfo ds,
								 String szOracleHome) throws Exception {
		installViaJdbc(ds);
}

public static void upgradeSchemaFrom90240(WcDataSourceInfo ds) throws Exception {
	upgrade90240ViaJdbc(ds);
}

/**
 * Runs a set of files via JDBC.
 */
private static void installViaJdbc(WcDataSourceInfo ds) throws Exception {
	DbUtil.runSqlViaJdbc(ds.getUrl(), ds.getUsername(), ds.getPassword(), ms_saInstallSqlFiles, Installer.class);
	println("Successfully installed Web Clipping Registry");
}

private static void upgrade90240ViaJdbc(WcDataSourceInfo ds) throws Exception {
	DbUtil.runSqlViaJdbc(ds.getUrl(), ds.getUsername(), ds.getPassword(), ms_saUpg90240SqlFiles, Installer.class);
	println("Successfully upgraded Web Clipping Registry from PDK 9.0.2.4.0");
}

public static void main(String[] args) throws Exception {

	// Default arguemnts
	Properties props = System.getProperties();
	String szOracleHome = props.getProperty(ORACLE_HOME_PROPNAME);

	if (args.length < 1) {
	    printUsage();
	    return;
    }

    String  szUsername = null;
    String  szPassword = null;
    String  szDbUrl = null;
    boolean bInstallLibrary = false;
    boolean bInstallSchema  = false;

    // Iterate through he arg list.
    for(int i = 0; i < args.length; i++) {
        if(args[i].equals("-installLibrary")) {
            bInstallLibrary = true;
        } else if (args[i].equals("-installSchema")) {
   			bInstallSchema  = true;
        } else if (args[i].equals("-username")) {
            szUsername = args[++i];
        } else if (args[i].equals("-password")) {
            szPassword = args[++i];
        } else if (args[i].equals("-dburl")) {
            szDbUrl     = args[++i];
        } else {
            println("Unknown Installer command: <" + args[i] + ">");
            printUsage();
            return;
        }
    }

    // ApplicationContext needs to be set up in case we need to access the
    // default datasource in the code below
    ApplicationContext.setClass(
    "oracle.portal.wcs.common.PortalApplicationContext");

    // Actually do something.
    if (!bInstallLibrary && !bInstallSchema) {
        printUsage();         // No action, so print out usage and exit.
        return;
    }

    // Install the library
    if (bInstallLibrary) {
        installLibrary(szOracleHome);
    }

    // Install the schema
    if (bInstallSchema) {
		WcDataSourceInfo ds = null;

		// All connection details specified. We are installing with the provided values.
		if ((szUsername != null) && (szPassword != null) && (szDbUrl != null)) {
			ds = new WcDefaultDataSourceInfo(szUsername, szPassword, szDbUrl, false);
		} else if ((szUsername != null) || (szPassword != null) || (szDbUrl != null)) {
			if (szUsername == null) {
				println("Missing Username. Use -username");
			}

			if (szPassword == null) {
				println("Missing Password. Use -password");
			}

			if (szDbUrl == null) {
				println("Missing DB Url. Use -dburl");
			}

			return;
		} else {
			// This is a default datasource installation
   			Class cl = Class.forName("oracle.portal.wcs.repository.WcRaaDataSourceInfo");
   			ds = (WcDataSourceInfo) cl.newInstance();
		}

		installSchema(ds, szOracleHome);
    }
}

/**
 * Prints a line header.
 */
static void println(String szMessage) {
	System.out.print(PRINTLN_PREFIX);
	System.out.print(szMessage);
	System.out.println(".");
}

/** Displays the usage to stdout.
 */
private static void printUsage() {
    StringBuffer sbUsage = new StringBuffer("Usage: java ").
      append("-classpath <installer_cp> ").
      append(Installer.class.getName()).
      append(' ');

    sbUsage.append(" { -installLibrary | -installSchema -username <username> -password <password> -dburl <dburl> }\n");
    sbUsage.append('\n');
    sbUsage.append("Where:\n");
    sbUsage.append("  <installer_cp>  = comprised of OH/lib/xmlparserv2, OH/jdbc/lib/ojdbc14.jar, and OH/portal/jlib/wce.jar\n");
    sbUsage.append("  -installLibrary = Authorizes the Web Clipping library to use Repository Access API\n");
    sbUsage.append("  -installSchema  = Installs the Web Clipping Repository schema into an Oracle9i or above database\n");
    sbUsage.append("  <username>      = The schema name to install the Web Clipping Repository into\n");
    sbUsage.append("  <password>      = The password for said schema name\n");
    sbUsage.append("  <dburl>         = The database connection URL in the form of");
    sbUsage.append(" jdbc:oracle:thin:@host:port:sid.\n");

    System.out.println(sbUsage);
}

}
