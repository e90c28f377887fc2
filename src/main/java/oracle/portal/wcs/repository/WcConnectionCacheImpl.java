/*
 * Supplies database connections from an Oracle JDBC data source with connection caching enabled.
 * The constructor first sets the URL, credentials and optional ASO properties, then turns on a
 * uniquely named cache with fixed limits. getConnection retries with ASO properties reset when the
 * error message contains ORA-12645. It returns connections with auto-commit off, so callers must
 * commit or roll back. close shuts the data source down.
 */
package oracle.portal.wcs.repository;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Random;

import oracle.jdbc.pool.OracleDataSource;
import oracle.portal.wcs.util.SecurityUtil;
import oracle.portal.wcs.util.log.Logger;

public class WcConnectionCacheImpl implements WcDataSource {
  /**
   * Cache sizes: 1 connection minimum, 10 maximum and 3 opened at start, with a wait timeout of 6
   * and up to 10 cached statements.
   */
  private static final int MIN_CONN_SIZE   = 1;
  private static final int MAX_CONN_SIZE   = 10;
  private static final int INIT_CONN_SIZE  = 3;
  private static final int CONN_WAIT_TO_VAL = 6;
  private static final int STMT_CACHE_SIZE = 10;

  /**
   * Property keys read by the Oracle connection cache.
   */
  private static final String MIN_LIMIT          = "MinLimit";
  private static final String MAX_LIMIT          = "MaxLimit";
  private static final String INIT_LIMIT         = "InitialLimit";
  private static final String CONN_WAIT_TO       = "ConnectionWaitTimeout";
  private static final String MAX_STMT_LIMIT     = "MaxStatementsLimit";

  /**
   * Matched as a substring anywhere in the exception message, not as the SQL error code.
   */
  private static final String ORA_DISABLED_ASO = "ORA-12645";

  private OracleDataSource m_ds = null;

  public WcConnectionCacheImpl(WcDataSourceInfo info) throws SQLException {
    m_ds = new OracleDataSource();
    init(info);
    setCacheProperties();
  }

  private final void setCacheProperties() throws SQLException {
    m_ds.setConnectionCachingEnabled(true);
    String cacheName     = getClass().getName();
    // So that caches don't get mixed up when there are
    // multiple clients in same JVM
    cacheName           += (new Random()).nextInt();
    m_ds.setConnectionCacheName(cacheName);
    Properties cacheProps = new Properties();
    cacheProps.setProperty(MIN_LIMIT, String.valueOf(MIN_CONN_SIZE));
    cacheProps.setProperty(MAX_LIMIT, String.valueOf(MAX_CONN_SIZE));
    cacheProps.setProperty(INIT_LIMIT, String.valueOf(INIT_CONN_SIZE));
    cacheProps.setProperty(CONN_WAIT_TO, String.valueOf(CONN_WAIT_TO_VAL));
    cacheProps.setProperty(MAX_STMT_LIMIT, String.valueOf(STMT_CACHE_SIZE));

    m_ds.setConnectionCacheProperties(cacheProps);
  }

  public Connection getConnection() throws SQLException {
    Connection conn = null;
    try {
      conn = m_ds.getConnection();
    }
    catch (SQLException e) {
      String szMsg = e.getMessage();
      // A null message is rethrown unchanged, just like any other error.
      if (szMsg != null && szMsg.indexOf(ORA_DISABLED_ASO) >= 0) {
        // ASO disabled, clear the properties and try again
        Logger.instance.warn("ASO_NOT_ENABLED");
        Properties props = new Properties();
        // The replacement Properties start empty and are filled only by resetAso; the recursive
        // call then retries with them.
        SecurityUtil.resetAso(props);
        m_ds.setConnectionProperties(props);
        return getConnection();
      }
      else throw e;
    }
    // Auto-commit is disabled on every connection handed out.
    conn.setAutoCommit(false);
    return conn;
  }

  private void init(WcDataSourceInfo info) throws SQLException {
    // If info is null, no URL or credentials are set and only a message is printed; the
    // constructor still goes on to configure the cache.
    if (m_ds != null && info != null) {
      m_ds.setURL(info.getUrl());
      m_ds.setUser(info.getUsername());
      m_ds.setPassword(info.getPassword());
      if (info.isUseAso()) {
        Properties asoProps = new Properties();
        SecurityUtil.setAso(asoProps);
        m_ds.setConnectionProperties(asoProps);
      }
    }
    else {
      System.err.println("Cannot get Datasource Info");
    }
  }


  /**
   * The null check guards close() even though the constructor always assigns m_ds.
   */
  public void close() throws SQLException {
    if (m_ds != null)
      m_ds.close();
  }
}
