package oracle.portal.wcs.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import oracle.jdbc.driver.OracleDriver;

/**
 * Static utility for database access
 */

public class DbUtil {

	/**
	 * Package split up the Sql Resource file into a vector which can be submitted
	 *
	 * @param clRsrcSource
	 *	The class source to get the script file from
	 *
	 * @param szSqlFileName
	 *	The sql file name which we must run
	 *
	 * @return
	 *	A vector of statements to run through JDBC
	 *
	 */
	private static Vector parseRsrcSqlIntoJdbc(Class clRsrcSource, String szSqlFileName) throws IOException {
		String szLine = null;
		boolean bInComment = false;
		// A missing resource gives a null stream, and the reader constructor then throws
		// NullPointerException. The reader decodes with the platform default charset.
		InputStream is = clRsrcSource.getResourceAsStream(szSqlFileName);
		Reader r = new InputStreamReader(is);
		StringBuffer sbResult = new StringBuffer();
		BufferedReader br = new BufferedReader(r);
		Vector vct = new Vector();
		while ((szLine = br.readLine()) != null) {
			// A line holding only "/" ends a statement. Everything collected since the previous
			// one, including inner semicolons, becomes one statement text, and text after the last
			// "/" is never added.
			if (szLine.trim().equals("/") && !bInComment) {
				// Add the statement
				vct.add(sbResult.toString());
				sbResult = new StringBuffer();
				continue;
			}
			if (szLine.trim().startsWith("--") 
				|| szLine.trim().startsWith("/*") 
				|| szLine.trim().toLowerCase().startsWith("prompt")
				|| szLine.trim().toLowerCase().startsWith("show errors")
				|| bInComment) {
				if (szLine.trim().startsWith("/*")) bInComment = true;
				if (szLine.trim().endsWith("*/")) bInComment = false;
				continue;
			}
			sbResult.append(szLine).append('\n');
		}
		return vct;
	}

	/**
	 * Split up sql resource file, and run them through jdbc
	 * This method expects to find the statements in the following
	 * format
	 *
	 * 	statement1 ;
	 *	statement2
	 *	/
	 *	statement3 ;
	 *	statement4 ;
	 *	/
	 *
	 * It also handles comments, lines starting with -- are
	 * ignored
	 *
	 * @param dbUrl
	 *	The jdbc database url to connect to
	 *
	 * @param user
	 *	The user to connect as
	 *
	 * @param password
	 *	The connect password
	 *
	 * @param sqlFiles
	 *	The String array of sql files to run
	 *
	 * @param clRsrcSource
	 *	The class source from which to get the sql file
	 *
	 */
	public static void runSqlViaJdbc(String dbUrl, 
		String user, 
		String password, 
		String[] sqlFiles,
		Class clRsrcSource) throws Exception {


		// Connect via JDBC and run the statements
		DriverManager.registerDriver(new OracleDriver());
	        Properties props = new Properties();
		props.setProperty("user", user);
		props.setProperty("password", password);
		Connection conn = DriverManager.getConnection(dbUrl, props);
		Statement stmt = conn.createStatement();
		for (int i = 0; i < sqlFiles.length; i++) {
			Vector vctContent = parseRsrcSqlIntoJdbc(clRsrcSource, sqlFiles[i]);
			Enumeration enumStmts = vctContent.elements();
						while (enumStmts.hasMoreElements()) {
							String szStmt = (String) enumStmts.nextElement();
				// Consecutive "/" lines produce empty entries, which are skipped rather than
				// batched.
				if (szStmt.trim().length() == 0) continue;
				try {
					stmt.addBatch(szStmt);
				} catch (SQLException e) {
					System.out.println("Exception happend while adding Stmt = " + szStmt);
					throw e;
				}
			}
			// Each file's statements run as one batch before the next file is parsed, so the files
			// execute in array order.
			try {
				stmt.executeBatch();
			} catch(SQLException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
		conn.close();
	}
}
