/*
 * Part of the stand-in for Oracle's JDBC driver (see OracleDriver): a
 * statement on an anonymous PL/SQL block, run on PostgreSQL.  The blocks that
 * Web Clipping sends call one routine with named parameters:
 *
 *   [DECLARE v type; ] BEGIN [select e into v from ...;] [? :=] pkg.proc(p_x => ?, ...); END;
 *
 * PostgreSQL runs this as SELECT * FROM pkg.proc(p_x => ?, ...), the routine
 * being a function whose OUT parameters come back as the columns of the one
 * row: out-parameters registered by the caller are left out of the call and
 * read from the row by name (a "? :=" result from its first column), a REF
 * CURSOR out-parameter as the rows of its cursor (read in the same
 * transaction, so with auto-commit off as the code sets it).  A variable
 * filled by select-into is replaced by its query.  Batches run call by call.
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.OracleCallableStatement;

class OracleBlock implements InvocationHandler {

  private static final Pattern BLOCK = Pattern.compile("(?is)^\\s*(?:declare\\s.*?)?begin\\s(.*)\\bend\\s*;?\\s*$");
  private static final Pattern SELECT_INTO = Pattern.compile("(?is)^select\\s+(.+?)\\s+into\\s+(\\w+)\\s+(from\\s.+)$");
  private static final Pattern CALL = Pattern.compile("(?is)^(\\?\\s*:=\\s*)?([\\w.$]+)\\s*\\((.*)\\)$");
  private static final Pattern NAMED_ARG = Pattern.compile("(?s)^(\\w+)\\s*=>\\s*(.+)$");

  private final Connection m_conn;
  private String m_szRoutine;
  /** Name and expression of each argument of the call. */
  private final List m_vctArgs = new ArrayList();
  /** The bind index of each argument given as "?", 0 for the others. */
  private int[] m_iaArgIndex;
  private boolean m_bFunctionResult;

  private final Set m_setOut = new HashSet();
  private Map m_mapBinds = new HashMap();
  private final List m_vctBatch = new ArrayList();
  private final Map m_mapOutValues = new HashMap();

  static boolean isBlock(String szSql) {
    return BLOCK.matcher(szSql).matches();
  }

  static OracleCallableStatement wrap(Connection conn, String szSql) throws SQLException {
    return (OracleCallableStatement) Proxy.newProxyInstance(OracleBlock.class.getClassLoader(),
      new Class[] { OracleCallableStatement.class }, new OracleBlock(conn, szSql));
  }

  private OracleBlock(Connection conn, String szSql) throws SQLException {
    m_conn = conn;
    Matcher mBlock = BLOCK.matcher(szSql);
    mBlock.matches();
    Map mapVars = new Hashtable();
    Iterator it = split(mBlock.group(1), ';').iterator();
    while (it.hasNext()) {
      String szStmt = ((String) it.next()).trim();
      Matcher mSelect = SELECT_INTO.matcher(szStmt);
      Matcher mCall = CALL.matcher(szStmt);
      if (mSelect.matches())
        mapVars.put(mSelect.group(2).toLowerCase(), "(select " + mSelect.group(1) + " " + mSelect.group(3) + ")");
      else if (mCall.matches()) {
        m_bFunctionResult = mCall.group(1) != null;
        m_szRoutine = mCall.group(2);
        List vctArgs = split(mCall.group(3), ',');
        m_iaArgIndex = new int[vctArgs.size()];
        int iNext = m_bFunctionResult ? 2 : 1;
        for (int i = 0; i < vctArgs.size(); i++) {
          Matcher mArg = NAMED_ARG.matcher(((String) vctArgs.get(i)).trim());
          if (!mArg.matches())
            throw new SQLException("ORA-06550: only named parameters are supported: " + vctArgs.get(i), "42601", 6550);
          String szExpr = mArg.group(2).trim();
          if (szExpr.equals("?"))
            m_iaArgIndex[i] = iNext++;
          else if (mapVars.containsKey(szExpr.toLowerCase()))
            szExpr = (String) mapVars.get(szExpr.toLowerCase());
          m_vctArgs.add(new String[] { mArg.group(1), szExpr });
        }
      }
      else if (szStmt.length() > 0)
        throw new SQLException("ORA-06550: statement not supported in a block: " + szStmt, "42601", 6550);
    }
    if (m_szRoutine == null)
      throw new SQLException("ORA-06550: no call in the block", "42601", 6550);
  }

  /** Splits at cFrom outside parentheses and quotes; an empty text gives no part. */
  private static List split(String sz, char cFrom) {
    List vct = new ArrayList();
    int iDepth = 0;
    int iStart = 0;
    boolean bQuoted = false;
    for (int i = 0; i < sz.length(); i++) {
      char c = sz.charAt(i);
      if (c == '\'')
        bQuoted = !bQuoted;
      else if (!bQuoted && c == '(')
        iDepth++;
      else if (!bQuoted && c == ')')
        iDepth--;
      else if (!bQuoted && iDepth == 0 && c == cFrom) {
        vct.add(sz.substring(iStart, i));
        iStart = i + 1;
      }
    }
    if (sz.substring(iStart).trim().length() > 0)
      vct.add(sz.substring(iStart));
    return vct;
  }

  public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
    String szName = m.getName();
    if (szName.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer) {
      // PostgreSQL text holds no NUL: the NULs padding a value for Oracle's DES3 are dropped
      if (args[1] instanceof String)
        args[1] = ((String) args[1]).replaceAll("\u0000+$", "");
      m_mapBinds.put(args[0], new Object[] { m, args });
      return null;
    }
    if (szName.equals("registerOutParameter")) {
      m_setOut.add(args[0]);
      return null;
    }
    if (szName.equals("execute") || szName.equals("executeUpdate")) {
      run(m_mapBinds);
      return szName.equals("execute") ? (Object) Boolean.FALSE : (Object) Integer.valueOf(1);
    }
    if (szName.equals("addBatch")) {
      m_vctBatch.add(m_mapBinds);
      m_mapBinds = new HashMap(m_mapBinds);
      return null;
    }
    if (szName.equals("executeBatch")) {
      int[] iaCounts = new int[m_vctBatch.size()];
      for (int i = 0; i < iaCounts.length; i++)
        run((Map) m_vctBatch.get(i));
      m_vctBatch.clear();
      Arrays.fill(iaCounts, Statement.SUCCESS_NO_INFO);
      return iaCounts;
    }
    if (szName.equals("clearBatch")) {
      m_vctBatch.clear();
      return null;
    }
    if (szName.equals("clearParameters")) {
      m_mapBinds.clear();
      return null;
    }
    if (szName.equals("close"))
      return null;
    if (szName.startsWith("get") && args != null && args.length == 1 && args[0] instanceof Integer)
      return outValue(m.getReturnType(), m_mapOutValues.get(args[0]));
    if (szName.equals("toString"))
      return "PL/SQL block calling " + m_szRoutine;
    if (szName.equals("hashCode"))
      return Integer.valueOf(System.identityHashCode(proxy));
    if (szName.equals("equals"))
      return Boolean.valueOf(proxy == args[0]);
    throw new SQLFeatureNotSupportedException(szName + " on a PL/SQL block");
  }

  /** Runs the call with the given binds and keeps the values of the out-parameters. */
  private void run(Map mapBinds) throws Throwable {
    StringBuffer sbSql = new StringBuffer("SELECT * FROM ").append(m_szRoutine).append('(');
    List vctBound = new ArrayList();
    String szSeparator = "";
    for (int i = 0; i < m_vctArgs.size(); i++) {
      Integer iIndex = Integer.valueOf(m_iaArgIndex[i]);
      if (m_setOut.contains(iIndex))
        continue;
      String[] saArg = (String[]) m_vctArgs.get(i);
      sbSql.append(szSeparator).append(saArg[0]).append(" => ").append(saArg[1]);
      szSeparator = ", ";
      if (m_iaArgIndex[i] > 0)
        vctBound.add(iIndex);
    }
    sbSql.append(')');

    PreparedStatement ps = m_conn.prepareStatement(sbSql.toString());
    try {
      for (int i = 0; i < vctBound.size(); i++) {
        Object[] oaBind = (Object[]) mapBinds.get(vctBound.get(i));
        if (oaBind == null)
          throw new SQLException("ORA-01008: not all variables bound", "07001", 1008);
        Object[] args = ((Object[]) oaBind[1]).clone();
        args[0] = Integer.valueOf(i + 1);
        ((Method) oaBind[0]).invoke(ps, args);
      }
      ResultSet rs = ps.executeQuery();
      rs.next();
      m_mapOutValues.clear();
      if (m_bFunctionResult)
        m_mapOutValues.put(Integer.valueOf(1), rs.getObject(1));
      for (int i = 0; i < m_vctArgs.size(); i++) {
        Integer iIndex = Integer.valueOf(m_iaArgIndex[i]);
        if (m_setOut.contains(iIndex))
          m_mapOutValues.put(iIndex, rs.getObject(((String[]) m_vctArgs.get(i))[0]));
      }
      rs.close();
    }
    catch (SQLException e) {
      throw OracleProxy.toOracle(e);
    }
    catch (java.lang.reflect.InvocationTargetException e) {
      throw e.getCause();
    }
    finally {
      ps.close();
    }
  }

  /** @return an out-parameter's value as the getter asks for it. */
  private static Object outValue(Class clType, Object value) {
    if (clType == int.class)
      return Integer.valueOf(value == null ? 0 : ((Number) value).intValue());
    if (clType == String.class)
      return value == null ? null : value.toString();
    return value;
  }
}
