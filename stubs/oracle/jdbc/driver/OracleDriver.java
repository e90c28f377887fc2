/*
 * Stand-in for oracle.jdbc.driver.OracleDriver, Oracle's JDBC thin driver,
 * which cannot be had here; the Web Clipping Repository lives in PostgreSQL.
 * It takes jdbc:oracle:thin:@host:port:sid and connects through pgjdbc to
 * PostgreSQL at host:port, database sid.  The connection it returns runs the
 * Oracle statement forms that Web Clipping uses (see OracleProxy, OracleBlock).
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver {

  private static final String THIN_PREFIX = "jdbc:oracle:thin:@";

  public boolean acceptsURL(String szUrl) {
    return szUrl != null && szUrl.startsWith(THIN_PREFIX);
  }

  /**
   * @return a connection to the PostgreSQL database named by the URL, or null
   *         when the URL is not an Oracle thin URL.
   */
  public Connection connect(String szUrl, Properties props) throws SQLException {
    if (!acceptsURL(szUrl))
      return null;
    String[] saHostPortSid = szUrl.substring(THIN_PREFIX.length()).split(":");
    if (saHostPortSid.length != 3)
      throw new SQLException("ORA-12505: invalid connect data in " + szUrl, "08001", 12505);
    String szPgUrl = "jdbc:postgresql://" + saHostPortSid[0] + ":" + saHostPortSid[1] + "/" + saHostPortSid[2];
    try {
      return OracleProxy.wrap(new org.postgresql.Driver().connect(szPgUrl, props));
    }
    catch (SQLException e) {
      throw OracleProxy.toOracle(e);
    }
  }

  public DriverPropertyInfo[] getPropertyInfo(String szUrl, Properties props) {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion() {
    return 10;
  }

  public int getMinorVersion() {
    return 1;
  }

  public boolean jdbcCompliant() {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
