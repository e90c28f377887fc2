/*
 * Stand-in for oracle.jdbc.OracleCallableStatement of Oracle's JDBC driver,
 * which cannot be had here.  Only the member that Web Clipping calls.  The
 * statements of oracle.jdbc.driver.OracleDriver's connections implement it.
 */
package oracle.jdbc;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public interface OracleCallableStatement extends CallableStatement {

  /** @return the rows of the REF CURSOR out-parameter at iIndex. */
  ResultSet getCursor(int iIndex) throws SQLException;
}
