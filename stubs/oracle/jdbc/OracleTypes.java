/*
 * Stand-in for oracle.jdbc.OracleTypes, the type codes of Oracle's JDBC
 * driver, which cannot be had here.  Only the code that Web Clipping uses:
 * a REF CURSOR out-parameter, read with OracleCallableStatement.getCursor.
 */
package oracle.jdbc;

public class OracleTypes {

  public static final int CURSOR = -10;
}
