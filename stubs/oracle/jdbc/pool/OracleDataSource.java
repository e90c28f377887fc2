/*
 * Stand-in for oracle.jdbc.pool.OracleDataSource of Oracle's JDBC driver,
 * which cannot be had here.  Only the members that Web Clipping calls.  It
 * hands out connections of oracle.jdbc.driver.OracleDriver (to PostgreSQL)
 * and keeps no cache: the connection cache settings are taken and not used.
 * As Oracle's class, it is a javax.sql.DataSource, which a JNDI environment
 * may bind (WEB-INF/jetty-env.xml).
 */
package oracle.jdbc.pool;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

import oracle.jdbc.driver.OracleDriver;

public class OracleDataSource implements DataSource {

  private String m_szUrl = null;
  private String m_szUser = null;
  private String m_szPassword = null;
  private Properties m_propsConnection = new Properties();

  public void setURL(String szUrl) {
    m_szUrl = szUrl;
  }

  public void setUser(String szUser) {
    m_szUser = szUser;
  }

  public void setPassword(String szPassword) {
    m_szPassword = szPassword;
  }

  public void setConnectionProperties(Properties props) throws SQLException {
    m_propsConnection = props;
  }

  public void setConnectionCachingEnabled(boolean bEnabled) throws SQLException {
  }

  public void setConnectionCacheName(String szName) throws SQLException {
  }

  public void setConnectionCacheProperties(Properties props) throws SQLException {
  }

  public Connection getConnection() throws SQLException {
    return getConnection(m_szUser, m_szPassword);
  }

  public Connection getConnection(String szUser, String szPassword) throws SQLException {
    Properties props = new Properties();
    props.putAll(m_propsConnection);
    props.setProperty("user", szUser);
    props.setProperty("password", szPassword);
    Connection conn = new OracleDriver().connect(m_szUrl, props);
    if (conn == null)
      throw new SQLException("ORA-17067: invalid Oracle URL " + m_szUrl, "08001", 17067);
    return conn;
  }

  public void close() throws SQLException {
  }

  public PrintWriter getLogWriter() {
    return null;
  }

  public void setLogWriter(PrintWriter pw) {
  }

  public void setLoginTimeout(int iSeconds) {
  }

  public int getLoginTimeout() {
    return 0;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }

  public <T> T unwrap(Class<T> c) throws SQLException {
    if (c.isInstance(this))
      return c.cast(this);
    throw new SQLException("not a wrapper of " + c.getName());
  }

  public boolean isWrapperFor(Class<?> c) {
    return c.isInstance(this);
  }
}
