/*
 * Part of the stand-in for Oracle's JDBC driver (see OracleDriver): wraps a
 * pgjdbc connection, and the statements and metadata it hands out, so that
 * they answer as Oracle's would: PL/SQL blocks go to OracleBlock, Oracle's
 * dictionary view TAB is read from PostgreSQL's information schema, the
 * metadata names the product stood in for, and PostgreSQL's errors carry the
 * Oracle error codes that Web Clipping tests.
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;

class OracleProxy implements InvocationHandler {

  /** PostgreSQL SQL states and the Oracle error codes they stand for. */
  private static final String[][] ms_saErrorCodes = {
    { "P0002", "1403" },   // no data found
    { "42883", "6550" },   // undefined function: PL/SQL not defined
    { "42P01", "6550" },   // undefined table
    { "3F000", "6550" }    // undefined schema (package)
  };

  /** Oracle's TAB view: the tables of the user's schema. */
  private static final String TAB_VIEW =
    "FROM (SELECT upper(table_name) AS tname FROM information_schema.tables " +
    "WHERE table_schema = current_schema()) tab";

  private final Object m_target;

  private OracleProxy(Object target) {
    m_target = target;
  }

  static Connection wrap(Connection conn) {
    return (Connection) wrap(conn, Connection.class);
  }

  static Object wrap(Object target, Class clInterface) {
    return Proxy.newProxyInstance(OracleProxy.class.getClassLoader(),
                                  new Class[] { clInterface }, new OracleProxy(target));
  }

  public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
    String szName = m.getName();
    if (args != null && args.length > 0 && args[0] instanceof String
        && (m_target instanceof Statement || szName.startsWith("prepare"))) {
      String szSql = (String) args[0];
      if (szName.startsWith("prepare") && OracleBlock.isBlock(szSql))
        return OracleBlock.wrap((Connection) m_target, szSql);
      args[0] = szSql.replaceAll("(?i)\\bfrom\\s+tab\\b", TAB_VIEW);
    }
    if (m_target instanceof DatabaseMetaData && szName.equals("getDatabaseProductName"))
      return "Oracle (stand-in on " + ((DatabaseMetaData) m_target).getDatabaseProductName() + ")";

    Object result;
    try {
      result = m.invoke(m_target, args);
    }
    catch (InvocationTargetException e) {
      Throwable t = e.getCause();
      throw (t instanceof SQLException) ? toOracle((SQLException) t) : t;
    }
    if (result instanceof Statement || result instanceof DatabaseMetaData)
      return wrap(result, m.getReturnType());
    return result;
  }

  /** @return the exception with the Oracle error code of its SQL state, if it has one. */
  static SQLException toOracle(SQLException e) {
    for (int i = 0; i < ms_saErrorCodes.length; i++) {
      if (ms_saErrorCodes[i][0].equals(e.getSQLState())) {
        int iCode = Integer.parseInt(ms_saErrorCodes[i][1]);
        return new SQLException("ORA-" + String.format("%05d", iCode) + ": " + e.getMessage(),
                                e.getSQLState(), iCode, e);
      }
    }
    return e;
  }
}
