package oracle.portal.wcs.repository;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.driver.OracleDriver;
import oracle.portal.wcs.Installer;

/**
 * The local database server of the tests, started by bin/start-db.sh, named
 * by the properties wcs.db.host, wcs.db.port, wcs.db.sid (the database of
 * the settings), wcs.db.username and wcs.db.password.  Each test class works
 * in databases of its own, made empty from that server.
 */
public class TestDatabase
{
    /**
     * These defaults hold when the system properties are not given.
     */
    public static final String USERNAME = System.getProperty("wcs.db.username", "wcs");
    public static final String PASSWORD = System.getProperty("wcs.db.password", "wcs");

    private static final String SID = System.getProperty("wcs.db.sid", "wcs");

    public static String url(String szSid)
    {
        // The thin URL takes the form host:port:sid.
        return "jdbc:oracle:thin:@" + System.getProperty("wcs.db.host", "localhost") + ":" +
               System.getProperty("wcs.db.port", "5432") + ":" + szSid;
    }

    /** @return the URL of a new, empty database "SID_szName". */
    public static String createEmpty(String szName) throws SQLException
    {
        // For example, the default SID "wcs" and the name "repository" give wcs_repository.
        String szSid = SID + "_" + szName;
        DriverManager.registerDriver(new OracleDriver());
        // The statements run on the settings database, not on the one being made.
        Connection conn = DriverManager.getConnection(url(SID), USERNAME, PASSWORD);
        try
        {
            Statement stmt = conn.createStatement();
            // Dropping first makes each run start empty, even after an earlier run left the
            // database behind; FORCE also ends connections still open to it.
            stmt.execute("DROP DATABASE IF EXISTS " + szSid + " WITH (FORCE)");
            stmt.execute("CREATE DATABASE " + szSid);
        }
        finally
        {
            // Closed even when a statement fails.
            conn.close();
        }
        return url(szSid);
    }

    /** @return the URL of a new database "SID_szName" with the schema installed by the Installer. */
    public static String createInstalled(String szName) throws Exception
    {
        String szUrl = createEmpty(szName);
        // The Installer is run as from the command line, against the new database only.
        Installer.main(new String[] { "-installSchema", "-username", USERNAME,
                                      "-password", PASSWORD, "-dburl", szUrl });
        return szUrl;
    }
}
