/*
 * Stand-in for oracle.jdbc.pool.OracleConnectionCacheImpl, the older
 * connection cache of Oracle's JDBC driver, which cannot be had here.  Only
 * the members that Web Clipping calls.  It keeps no cache: connections come
 * from the pool data source when one is set, else from its own settings.
 */
package oracle.jdbc.pool;

import java.sql.Connection;
import java.sql.SQLException;

public class OracleConnectionCacheImpl extends OracleDataSource {

  private OracleDataSource m_dsPool = null;

  public void setConnectionPoolDataSource(OracleDataSource ds) throws SQLException {
    m_dsPool = ds;
  }

  public void setMinLimit(int iMin) {
  }

  public void setMaxLimit(int iMax) {
  }

  public void setCacheScheme(int iScheme) {
  }

  public void setStmtCacheSize(int iSize) throws SQLException {
  }

  public Connection getConnection() throws SQLException {
    return (m_dsPool != null) ? m_dsPool.getConnection() : super.getConnection();
  }
}
