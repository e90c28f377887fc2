/*
 * Sets up a pooled, statement-caching connection cache from a data source info object. The backing
 * pool data source and this cache both take the same URL and credentials.
 */
package oracle.portal.wcs.repository;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.pool.OracleConnectionCacheImpl;

/*
 * Connection cache based on OracleConnectionCacheImpl; connections
 * are handed out with auto-commit switched off.
 */
public class WcConnectionCacheImplOld extends OracleConnectionCacheImpl
   implements WcDataSource {

  private static final int MIN_CONN_SIZE   = 0;
  private static final int MAX_CONN_SIZE   = 10;
  private static final int STMT_CACHE_SIZE = 10;

  /**
   * The pool data source is initialised with the info before it is attached. The limits then allow
   * between zero and ten connections, with ten cached statements.
   */
  public WcConnectionCacheImplOld(WcDataSourceInfo info) throws SQLException {
     WcConnectionPoolDataSource wcpds = new WcConnectionPoolDataSource();
     wcpds.init(info);
     init(info);
     setConnectionPoolDataSource(wcpds);
     setMinLimit(MIN_CONN_SIZE);
     setMaxLimit(MAX_CONN_SIZE);
     setCacheScheme(1);
     setStmtCacheSize(STMT_CACHE_SIZE);
  }

  public Connection getConnection() throws SQLException {
    Connection conn = super.getConnection();
    // Auto-commit is switched off on every checkout, so callers must commit or roll back
    // themselves.
    conn.setAutoCommit(false);
    return conn;
  }

  /**
   * With null info it only prints a message, leaving URL, user and password unset, so connections
   * fail later rather than here.
   */
  private void init(WcDataSourceInfo info) throws SQLException {
    if (info != null) {
      setURL(info.getUrl());
      setUser(info.getUsername());
      setPassword(info.getPassword());
    }
    else {
      System.err.println("Cannot get Datasource Info");
    }
  }


}
