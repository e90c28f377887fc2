/*
 * Supplies JDBC connections from a DataSource found by a JNDI lookup of the connection name held
 * in a WcJdbcDataSourceInfo. The constructor runs init once, which stores the found DataSource in
 * m_ds. getConnection then draws each connection from that DataSource and turns auto-commit off,
 * so callers must commit or roll back themselves.
 */
package oracle.portal.wcs.repository;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class WcJdbcDataSourceImpl implements WcDataSource {
   private static final int MIN_CONN_SIZE        = 1;
   private static final int MAX_CONN_SIZE        = 10;
   private static final int INIT_CONN_SIZE       = 3;
   private static final int CONN_WAIT_TO_VAL     = 6;
   private static final int STMT_CACHE_SIZE      = 10;

   private static final String MIN_LIMIT                  = "MinLimit";
   private static final String MAX_LIMIT                  = "MaxLimit";
   private static final String INIT_LIMIT                 = "InitialLimit";
   private static final String CONN_WAIT_TO               = "ConnectionWaitTimeout";
   private static final String MAX_STMT_LIMIT             = "MaxStatementsLimit";
   private static final String ORA_DISABLED_ASO           = "ORA-12645";

   private DataSource m_ds=null;

   public WcJdbcDataSourceImpl (WcDataSourceInfo info)
      throws SQLException, NamingException
   {
        init(info);
   }

   public Connection getConnection()
      throws SQLException
   {
      Connection conn=null;

      conn=m_ds.getConnection();

      // Auto-commit is off on every connection handed out, so nothing is saved until the caller
      // commits.
      conn.setAutoCommit(false);
      return conn;
   }

   private void init(WcDataSourceInfo info)
      throws SQLException, NamingException
   {
      // The info is cast to WcJdbcDataSourceInfo, so any other WcDataSourceInfo type throws
      // ClassCastException here; when info or its name is null, only a message is printed, m_ds
      // stays null and getConnection would then throw NullPointerException.
      if(info != null && ((WcJdbcDataSourceInfo)info).getConnectionName() != null)
      {
        InitialContext ic = new InitialContext();
        m_ds =  (javax.sql.DataSource)ic.lookup(((WcJdbcDataSourceInfo)info).getConnectionName());
      }
      else
      {
        System.err.println("Cannot get Datasource Info");
      }
   }

   public void close()
      throws SQLException
   {

   }
}
