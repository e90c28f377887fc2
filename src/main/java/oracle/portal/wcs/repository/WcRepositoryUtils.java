/*
 * Checks and manages the database behind a clipping repository. It picks a connection source from
 * application-context properties, opens a JDBC connection, confirms the product is Oracle, and
 * classifies the schema by which WWWCP tables exist. testDbConnection(ApplicationContext) drives
 * that path through getDataSourceInfo, buildDbConnection, isDatabaseSupported and
 * checkListOfTables, and maps each outcome to one of the int codes declared first. Other helpers
 * copy clipping definitions between repositories, bind clipping keys into statements, pad values
 * before encryption, toggle table constraints, and close or roll back JDBC resources, logging
 * SQLException instead of throwing it.
 */
package oracle.portal.wcs.repository;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import oracle.jdbc.driver.OracleDriver;
import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.common.DbInfo;
import oracle.portal.wcs.session.SessionContext;
import oracle.portal.wcs.util.SecurityUtil;
import oracle.portal.wcs.util.log.Logger;

/**
 * All members are static, and the only shared state is the two fixed lists of expected table
 * names.
 */
public class WcRepositoryUtils
{
  
  // Database Test Connection Code
  public static final int MDS_CONFIGFILE_NOT_EXIST = -2;
  /**
   * These are the result codes of testDbConnection(ApplicationContext). DB_USER_TEST_SUCCEED (5)
   * means the schema is complete, and DB_USER_SCHEMA_EMPTY (4) means the user connects but owns no
   * WWWCP tables yet.
   */
  public static final int RAA_SCHEMA_NOT_EXIST = -1;
  public static final int RAA_SCHEMA_INIT_FAILED = 0;
  public static final int DB_USER_NOT_DEFINED = 1;
  public static final int DB_USER_NOT_CORRECT = 2;
  public static final int DB_USER_SCHEMA_WRONG = 3;
  public static final int DB_USER_SCHEMA_EMPTY = 4;
  public static final int DB_USER_TEST_SUCCEED = 5;
  public static final int DB_USER_SCHEMA_90240 = 6;
  public static final int DB_TYPE_NOT_SUPPORTED = 7;

  /**
   * SSL Parameter Key
   */
  static final String SSL_KEY = "repository.key";

  /**
   * This is the base table set. checkListOfTables returns DB_USER_SCHEMA_WRONG if any of these
   * names is absent from the upper-cased query result.
   */
  private static List ms_dbTables =
  Arrays.asList(new String[]{
    "WWWCP_BROWSE_URL$",
    "WWWCP_CLIPPING$",
    "WWWCP_CLIPPING_LOCATOR$",
    "WWWCP_CUSTOMIZATION$",
    "WWWCP_CUSTOMIZATION_MAP$",
    "WWWCP_DEFAULT_URL_PARAMETER$",
    "WWWCP_OBFUSCATION$",
    "WWWCP_URL_PARAMETER$"
  });

  /**
   * These tables are checked only after every base table is present; a missing one yields
   * DB_USER_SCHEMA_90240 instead of success.
   */
  private static List ms_db904Tables =
  Arrays.asList(new String[]{
    "WWWCP_ELEMENT_PATH$",
    "WWWCP_RENDER_LOG$"
  });

  // Transfer Clipping definitions from one repository to another
  public static int transferClippingDefs( WcRepository srcRepos, WcRepository dstRepos, List<ClippingKey> srcKeyList, List<ClippingKey> dstKeyList )
  {
    // Counts successful inserts, so the result is 0 when any argument is null and can be less than
    // srcKeyList.size() when individual keys fail.
    int xferCount = 0;

    if( (srcRepos != null) && (dstRepos != null) && (srcKeyList != null) && (dstKeyList != null) )
    {
      // Destination keys are paired with source keys by position. The iterator advances only after
      // getClippingDef succeeds, so a source key with no definition does not consume a destination
      // key.
      Iterator dstIter = dstKeyList.iterator();

      for( ClippingKey srcKey:srcKeyList )
      {
        try
        {
          ClippingDef clpDef = srcRepos.getClippingDef( srcKey );
          // The assert is checked only when assertions are enabled. Otherwise a shorter dstKeyList
          // makes next() throw NoSuchElementException, which is not caught here and ends the whole
          // transfer.
          assert dstIter.hasNext();
          ClippingKey dstKey = (ClippingKey)dstIter.next();
          dstRepos.insertClippingDef( clpDef, dstKey );
          xferCount++;
        }
        catch( NoClipDefFoundException ncdfe )
        {
          // A failure for one key is logged and the loop continues with the next key, so one bad
          // key does not stop the others.
          Logger.instance.log( "WARNING", "No Clipping Definition Found" );
          Logger.instance.log( ncdfe );
        }
        catch( SQLException sqle )
        {
          Logger.instance.log( "WARNING", "SQL exception" );
          Logger.instance.log( sqle );
        }
      }
    }

    return( xferCount );
  }


  /**
   * Returns the input unchanged unless bEncrypted is true and the value is non-null. In that case,
   * zero bytes are appended until the UTF-8 byte length is a multiple of 8.
   */
  public static String padForEncrypt( boolean bEncrypted, String szParamValue )
  {
    String szReturn = szParamValue;

    if( bEncrypted )
    {
      if( szParamValue != null )
      {
        try
        {
          byte[] bytes = szParamValue.getBytes( "UTF-8" );
          // For example, "abc" is 3 bytes, 3 % 8 = 3 and the pad is 5, giving 8 bytes. A 16-byte
          // value gives 8 - 0 = 8, so a whole extra block of zeros is added.
          int iPadSize = 8 - (bytes.length % 8);

          // pad for 64-bit encryption if necessary
          if( iPadSize == 0 )
          {
            szReturn = szParamValue;
          }
          else
          {
            ByteArrayOutputStream baos = new ByteArrayOutputStream( bytes.length + iPadSize );

            for( int i = 0; i < bytes.length; i++ )
            {
              baos.write( bytes[i] );
            }
            for( int i = 0; i < iPadSize; i++ )
            {
              // add 'null' byte
              baos.write( 0 );
            }

            // Each appended zero byte decodes back as a U+0000 character, so the string grows by
            // iPadSize characters while multi-byte characters keep their bytes.
            szReturn = baos.toString( "UTF-8" );
          }
        }
        catch( UnsupportedEncodingException e )
        {
          // if for any reason, the UTF-8 is not supported.
          szReturn = szParamValue;
        }
      }
    }

    return( szReturn );
  }


  /**
   * Binds provider id, portlet id, portlet instance name and portal user id in that order from
   * iStartingIndex. It returns the next free index (start 1 returns 5), so callers can keep
   * binding after the key.
   */
  static int setKeyValues( PreparedStatement ps, ClippingKey key, int iStartingIndex )
  throws SQLException
  {
    ps.setString( iStartingIndex++, key.getProviderId() );
    ps.setString( iStartingIndex++, key.getPortletId() );
    ps.setString( iStartingIndex++, key.getPortletInstanceName() );
    ps.setString( iStartingIndex++, key.getPortalUserId() );

    return( iStartingIndex );
  }

  /**
   * Returns false only when the product name is non-empty and does not contain "oracle" in any
   * case. A null or empty name, or any exception while reading metadata, leaves the result true.
   */
  public static boolean isDatabaseSupported(Connection conn) 
  {
    boolean ret = true;
    try 
    {
      DatabaseMetaData dbmd = conn.getMetaData();
      String dbProductName = dbmd.getDatabaseProductName();
      if (dbProductName != null && dbProductName.length() > 0) 
      {
          // only check oracle
          if (dbProductName.toLowerCase().indexOf("oracle") == -1)
          {
              ret = false;
          }
      }
    } 
    catch (Exception e) 
    {
      // Exception thrown, we just let the execution continue to any other detection we can - 
    }
    return ret;
  }
  
  // Database Test Connection Code
  public static int testDbConnection( ApplicationContext appCtx )
  {
    WcDataSourceInfo dataSource = null;
    WcJdbcDataSourceInfo jdbcDataSource = null;
    Connection conn = null;
    // The repository type read here selects one of three branches: MDS, JNDI data source, or the
    // RAA and direct-URL path for any other value, including null.
    String reposType = appCtx.getProperty("0");
    
    if( RepositoryConstants.REPOS_TYPE_MDS.equals(reposType)) // MDS Repository
    {
      String isConfig = appCtx.getProperty("wc.repository.mds.config.status");
        // The MDS branch opens no connection; only the exact string "true" in the status property
        // counts as success.
        return "true".equals(isConfig) ? DB_USER_TEST_SUCCEED : MDS_CONFIGFILE_NOT_EXIST;
    }
    else if( RepositoryConstants.REPOS_TYPE_DATASOURCE.equals(reposType)) //JDBC DataSource Repository
    {
      String usingDS = appCtx.getProperty("wcr.db.datasource");
      // Only an explicit "false" stops here; an absent property lets the lookup below decide.
      if ("false".equals(usingDS))
      {
        return DB_USER_NOT_CORRECT;
      }
      try
      {
         // The cast fails when getDataSourceInfo returns another info type, for example when RAA
         // is enabled. That ClassCastException is caught below and reported as
         // DB_USER_NOT_CORRECT.
         jdbcDataSource = (WcJdbcDataSourceInfo)getDataSourceInfo();
      } 
      catch (Exception e) 
      {
        return DB_USER_NOT_CORRECT;
      }
      if( jdbcDataSource == null )
      {
        Logger.instance.log( "WARNING", "WCS Database connection is not defined" );
        return DB_USER_NOT_CORRECT;
      }
      try 
      {
        // The static type WcJdbcDataSourceInfo selects the JNDI overload of buildDbConnection at
        // compile time.
        conn = buildDbConnection(jdbcDataSource);
        if (!isDatabaseSupported(conn)) 
        {
          Logger.instance.log( "WARNING", "WCS Database type is not supported. Only Oracle database is supported." );
          return DB_TYPE_NOT_SUPPORTED;
        }
        else 
        {
            return checkListOfTables(conn);
        }
      } 
      catch( SQLException sqle ) 
      {
        Logger.instance.log( "WARNING", "WCS Database User is not created correctly yet or wrong information is passed" );
        Logger.instance.log( sqle );
        return DB_USER_NOT_CORRECT;
      }
      finally 
      {
        // Runs on every return path, including after checkListOfTables has produced its code; a
        // null connection is ignored.
        finallyClose(conn);
      }
    } //end if DataSource access
    else //Raa Based Access
    {
    	try 
        {
          // Strict mode makes a missing RAA class throw ClassNotFoundException
          // (RAA_SCHEMA_INIT_FAILED). Any other failure, including one raised by the RAA
          // constructor, falls to the Throwable clause (RAA_SCHEMA_NOT_EXIST), which must stay
          // last for the narrower clauses to match first.
          dataSource = getDataSourceInfo(true);
        } 
        catch( ClassNotFoundException cnfe ) 
        {
          return RAA_SCHEMA_INIT_FAILED;
        } 
        catch (SecurityException e) 
        {
	      	Logger.instance.log(e);
	      	return RAA_SCHEMA_INIT_FAILED;
	    }
        catch( Throwable t ) 
        {
          Logger.instance.log(t);
          return RAA_SCHEMA_NOT_EXIST;
        }
        // In strict mode, null comes only from the direct branch when URL, user or password is
        // blank and the debug system property is unset.
        if (dataSource == null) 
        {
          Logger.instance.log("WARNING", "WCS Database connection is not defined");
          return DB_USER_NOT_DEFINED;
        }
        try 
        {
          // The static type WcDataSourceInfo selects the DriverManager overload, which uses the
          // URL, user name and password from the info object.
          conn = buildDbConnection(dataSource);
          if (!isDatabaseSupported(conn)) 
          {
            Logger.instance.log( "WARNING", "WCS Database type is not supported. Only Oracle database is supported." );
            return DB_TYPE_NOT_SUPPORTED;
          }
          else 
          {
            return checkListOfTables(conn);
          }
        } 
        catch( SQLException sqle ) 
        {
          Logger.instance.log( "WARNING", "WCS Database User is not created correctly yet or wrong information is passed" );
          Logger.instance.log( sqle );
          return DB_USER_NOT_CORRECT;
        } 
        finally 
        {
          finallyClose(conn);
        }
    } //end if raa access
  } // --- test Database Connection


  /**
   * Return a WcDataSourceInfo object
   * @return WcDataSourceInfo according to the application context. Null is return
   * if no configuration information can be found.
   */
  public static final WcDataSourceInfo getDataSourceInfo()
  throws Exception
  {
    // Uses non-strict mode, so RAA being unavailable or failing in its constructor yields null
    // instead of an exception.
    return getDataSourceInfo(false);
  }
  /**
   * Chooses a source in priority order: RAA when wcr.db.use.raa is true, then a JNDI name in
   * wcr.db.datasource, then a direct URL with user and password. bStrict only affects how RAA
   * failures are reported.
   */
  public static final WcDataSourceInfo getDataSourceInfo(boolean bStrict)
  throws Exception
  {
    WcDataSourceInfo reposInfo = null;
    //Use Raa if it is enabled
    ApplicationContext appCtx = ApplicationContext.getInstance();
    if ( appCtx.isTrue("wcr.db.use.raa") ) {
        Logger.instance.log("INFO", "Use RAA to access Web Clipping Repository");
        String szUseAso = appCtx.getProperty("wcr.db.use.aso");
        Boolean bUseAso = Boolean.valueOf(szUseAso);
        String szClThis = WcRepositoryUtils.class.getName();
        // The RAA data source class lives in this class's package and is loaded by name
        String szRaaClass = "oracle.ias.repository.SchemaManager";
        // Builds the sibling class name by keeping everything up to the last dot. For example,
        // oracle.portal.wcs.repository.WcRepositoryUtils becomes
        // oracle.portal.wcs.repository.WcRaaDataSourceInfo.
        int iLastDot = szClThis.lastIndexOf( "." );
        szClThis = szClThis.substring( 0, iLastDot+1 );
        szClThis += "WcRaaDataSourceInfo";

        try {
            // Probes for the RAA library class before loading the info class reflectively. If it
            // is absent, a warning is logged and the method either rethrows or returns null.
            Class.forName(szRaaClass);
        }
        catch( ClassNotFoundException e ) {
          Logger.instance.warn( "RAA_NOT_AVAILABLE" );
          if( bStrict ) {
            throw e;
          }
          else {
            return( null );
          }
        }
        try {

            ClassLoader classLoader = WcRepositoryUtils.class.getClassLoader();
            Class cls = classLoader.loadClass(szClThis);
            // Requires a public constructor taking a primitive boolean. Boolean.valueOf maps a
            // null or non-"true" property to false, and the Boolean is unboxed by newInstance.
            Constructor c = cls.getConstructor(boolean.class);
            reposInfo = (WcDataSourceInfo) c.newInstance(bUseAso);

        }
        catch( InvocationTargetException ite ) {
          // Only constructor failures are unwrapped here. Other reflective exceptions, such as a
          // missing class or constructor, propagate through the throws clause whatever the value
          // of bStrict.
          Throwable t = ite.getTargetException();
          Logger.instance.warn( "RAA_FAILED" );
          if( bStrict ) {
            throw (Exception)t;
          }
          else {
              Logger.instance.log( t );
              return( null );
          }
        }
    }
    else if( appCtx.getProperty( "wcr.db.datasource" ) != null )
    {
      String szConnName = appCtx.getProperty( "wcr.db.datasource" );
      // Defaults to "false", so ASO is on only when the property equals "true", ignoring case.
      String szUseAso = appCtx.getProperty( "wcr.db.use.aso", String.valueOf(false) );

      Logger.instance.log( "INFO", "Use DataSource to access Web Clipping Repository" );
      reposInfo = new WcJdbcDataSourceInfo( szConnName, (Boolean.valueOf( szUseAso )).booleanValue() );
    }
    else
    {
      String szDbUrl = appCtx.getProperty( "wcr.db.url" );
      String szDbUser = appCtx.getProperty( "wcr.db.username" );
      String szDbPass = appCtx.getProperty( "wcr.db.password" );
    String szDbAso = appCtx.getProperty( "wcr.db.use.aso", String.valueOf(false) );

      // All three values are required, and a value that is blank after trimming counts as missing.
      if ( (szDbUrl == null || szDbUrl.trim().length() == 0) ||
       (szDbUser == null || szDbUser.trim().length() == 0) ||
       (szDbPass == null || szDbPass.trim().length() == 0)
         ) {
        // The fallback is used only when the JVM system property "debug" is set to any value;
        // otherwise the method returns null.
        if( System.getProperty( "debug" ) != null ) {
          //REVIEWME: This is only for debugging purpose, so don't depend on this feature!
          Logger.instance.log( "INFO", "Using BackDoorDataSourceInfo" );
          reposInfo = new WcBackDoorDataSourceInfo();
        } else {
          reposInfo = null;
        }
      } else {
        Logger.instance.log( "INFO", "Access a custom Web Clipping Repository" );
        reposInfo = new WcDefaultDataSourceInfo( szDbUser,
                                                 szDbPass,
                                                 szDbUrl,
                                                 (Boolean.valueOf( szDbAso )).booleanValue()
                                               );
      }
    }
    return reposInfo;
  }

  public static final void enableConstraint(Connection conn, String szTable, String szConstraint) 
    throws SQLException 
  {
    modifyConstraint(conn, "ENABLE", szTable, szConstraint);
  }
  
  public static final void disableConstraint(Connection conn, String szTable, String szConstraint) 
    throws SQLException
  {
    modifyConstraint(conn, "DISABLE", szTable, szConstraint);
  }

  private static final void modifyConstraint(Connection conn, String szAction, String szTable, 
    String szConstraint) throws SQLException
  {
    PreparedStatement stmt = null;
    try
    {
      // Identifiers cannot be bound as parameters, so the names are spliced into the statement
      // text. For example, table T and constraint C with DISABLE give ALTER TABLE T DISABLE
      // CONSTRAINT C.
      stmt = conn.prepareStatement("ALTER TABLE " + szTable + " " + szAction + " CONSTRAINT " + 
        szConstraint);
      stmt.execute();      
    }
    finally
    {
      finallyClose(stmt);
    }
  }
  
  private static int checkListOfTables(Connection conn) throws SQLException 
  {
    Statement stmt      = null;
    ResultSet rsListOfTable = null;

    int      iNumTables  = 0;

    // Reads the Oracle TAB view for the connected user. In LIKE, % matches any run of characters
    // and $ is literal, so only names starting with WWWCP and ending with $ are returned.
    String szSQL = "SELECT tname FROM tab WHERE tname LIKE 'WWWCP%$'";
    try 
    {
      stmt = conn.createStatement();
      rsListOfTable = stmt.executeQuery( szSQL );
      String szTable;
      // No matching rows means the user exists but the schema has not been installed.
      if( !rsListOfTable.next() )
      {
        Logger.instance.log( "INFO", "WCS Database user is created and ready to install WCS schema" );
        return DB_USER_SCHEMA_EMPTY;
      }
      else
      {
        ArrayList alResult = new ArrayList();
        // A do-while is used because the first row was already consumed by the next() call above.
        do
        {
          szTable = rsListOfTable.getString( 1 );
              if( szTable != null )
          {
            alResult.add( szTable.toUpperCase() );
          }

        } while( rsListOfTable.next() );

        // The base set is checked before the upgrade set, so a schema missing both reports
        // DB_USER_SCHEMA_WRONG.
        if( !alResult.containsAll( ms_dbTables ) )
        {
          Logger.instance.log( "WARNING", "WCS Database Schema is not installed correctly" );
          return DB_USER_SCHEMA_WRONG;
        }
        else if( !alResult.containsAll( ms_db904Tables ) )
        {
          Logger.instance.log( "WARNING", "WCS Database Schema needs to be upgraded" );
          return DB_USER_SCHEMA_90240;
        }
      }
    }
    catch (SQLException e) 
    {
      // SQL errors during the query become a code rather than an exception, so callers see
      // DB_USER_NOT_CORRECT.
      return DB_USER_NOT_CORRECT;
    } 
    finally 
    {
      finallyClose(rsListOfTable);
      finallyClose(stmt);
    }

    // Reached only when both lists are fully present; extra WWWCP tables do not affect the result.
    Logger.instance.log( "INFO", "WCS Database Schema is ready to use" );
    return DB_USER_TEST_SUCCEED;
  }
  
  /** Cleanup transaction safely and provide dynamic logging of the event
   *  Must have an active connection for this to work */
  static void rollback(Connection conn)
  {
    try
    {
      // A null connection is tolerated, and a rollback failure is logged rather than thrown.
      if (conn != null) conn.rollback();
    } 
    catch (SQLException e) 
    {
      logException(e, "rolling back Transaction...");
    }
  }
  
  /**
   * Logs the context, the vendor error code and the stack trace; the exception is not rethrown.
   */
  public static void logException(SQLException e, String szCtx)
  {
    // ** swallow it **
    Logger.instance.log("ERROR", "Exception occured in "+szCtx);
    Logger.instance.log("ERROR","SQL Error Code = \"" + e.getErrorCode() + "\"");
    Logger.instance.log(e);
  }
  
  /**
   * Null-safe; a failure while closing is logged, not thrown.
   */
  public static void finallyClose(java.sql.Statement ps) 
  {
    try 
    {
      if (ps != null) 
      {
        ps.close();
      }
    } 
    catch (SQLException e) 
    {
      logException(e, "closing PreparedStatement");
    }
  }

  /**
   * The statement is closed before its connection, and each close is attempted even if the other
   * fails.
   */
  public static void finallyClose(java.sql.Statement ps, java.sql.Connection conn) 
  {
    finallyClose(ps);
    finallyClose(conn);
  }

  static void finallyClose( java.sql.Connection conn )
  {
    try
    {
      if( conn != null ) conn.close();
    }
    catch( SQLException e )
    {
      logException( e, "closing Connection" );
    }
  }

  static void finallyClose( java.sql.ResultSet rs )
  {
    try
    {
      if(rs != null) 
      {
        rs.close();
      }
    }
    catch (SQLException e)
    {
      logException(e, "closing ResultSet");
    }
  }

  public static void testDbConnection( boolean bUseRaa, String szUrl, String szUsername,
    String szPassword, boolean bUseAso ) throws Exception
  {
    // Unlike the ApplicationContext overload, this version reports failure by throwing. It returns
    // normally only if a connection opened, and that connection is closed at once.
    Connection conn = null;
    WcDataSourceInfo info = null;
    try
    {
      // The RAA info ignores the URL, user name and password arguments.
      if( bUseRaa )
        info = new WcRaaDataSourceInfo( bUseAso );
      else
        info = new WcDefaultDataSourceInfo( szUsername, szPassword, szUrl,
                                            bUseAso );

      conn = buildDbConnection( info );
    }
    finally
    {
      finallyClose( conn );
    }
  }

  private static Connection buildDbConnection(WcJdbcDataSourceInfo info) 
    throws SQLException 
  {
      Connection conn = null;
      // The name is kept so the converted exception below can report which data source was not
      // found.
      String dsname = info.getConnectionName();
      try 
      {
         // The default InitialContext takes its environment from the container or system
         // properties.
         InitialContext ic = new InitialContext();
         DataSource ds =
          (DataSource)ic.lookup( info.getConnectionName() );
         conn = ds.getConnection();         
      } catch (NamingException e)
      {
         Logger.instance.log("WARNING","The datasource could not be found");
         Logger.instance.log( e );
         // A NamingException is converted to SQLException, so callers handle a single exception
         // type.
         throw new SQLException("The datasource could not be found: " + dsname);
      }
    return conn;
  }
  
  
  private static Connection buildDbConnection(WcDataSourceInfo info) throws SQLException 
  {
    // The credentials go into the driver properties, and SecurityUtil adds its ASO settings to the
    // same Properties when enabled.
    Properties props = new Properties();
    props.put("user", info.getUsername());
    props.put("password", info.getPassword());
    if (info.isUseAso())
    {
      SecurityUtil.setAso(props);
    }

    // A new OracleDriver instance is registered with DriverManager before each connection request.
    DriverManager.registerDriver(new OracleDriver());
    return DriverManager.getConnection(info.getUrl(), props);
  }

  /**
   * This main() will try to connect to a database using the URL, user name and
   * password.
   * Here is a sample on how to use it:
   * <code>
   * java oracle.portal.wcs.repository.WcRepositoryUtils URL UserName Password
   * </code>
   */
  public static void main( String[] args ) 
  {
    // Needs three arguments (URL, user, password); fewer throw ArrayIndexOutOfBoundsException. The
    // password is never echoed.
    System.out.println( "db url = " + args[0] );
    System.out.println( "db user = " + args[1] );
    System.out.println( "db pwd = ********" );
    System.setProperty( "wcs.dbaccess.backdoor", "true" );
    Logger.setClass( "oracle.portal.wcs.util.log.DefaultLogger" );

    ApplicationContext appCtx = ApplicationContext.getInstance();
    // These properties feed the direct-URL branch of getDataSourceInfo, unless RAA or a data
    // source name is already configured.
    appCtx.setProperty("wcr.db.url",args[0] );
    appCtx.setProperty("wcr.db.username",args[1] );
    appCtx.setProperty("wcr.db.password",args[2] );

    // Prints the numeric result code from the constants at the top of the class.
    System.out.println( "test result = " + WcRepositoryUtils.testDbConnection( appCtx) );

  } // -- main()

  public static void resetRepository(SessionContext sc, String bridgeDbInfo)
  {
    // bridgeDbInfo is the name of a session attribute whose string value describes the database.
    if (sc == null || bridgeDbInfo == null)
    {
        Logger.instance.log("resetRepository: parameter issue");
        return;
    }
    String szDbInfo = (String)sc.getAttribute(bridgeDbInfo);
    if (szDbInfo == null) 
    {
        Logger.instance.log("resetRepository: szDbInfo is null");
    }
    else
    {
        Logger.instance.log("resetRepository: szDbInfo is not null/got BRIDGE_DB_INFO/constructing DbInfo object");
        // The attribute string is parsed into a DbInfo, marked for reconnection and copied into
        // the application context.
        DbInfo dbInfo = new DbInfo(szDbInfo);
        dbInfo.setDbReconnect(true);
        Logger.instance.log("resetRepository: finished constructing dbInfo object");
        if (dbInfo != null)
        {
            Logger.instance.log("resetRepository: dbInfo != null");
            dbInfo.toAppContext();
            Logger.instance.log("resetRepository: pushed dbInfo into app context");
        } else {
            Logger.instance.log("resetRepository: dbInfo == null");
        }

        // Runs only when the session attribute was present, after the new settings have been
        // pushed into the application context.
        oracle.portal.wcs.common.PortalApplicationContextListener.setRepository();
        Logger.instance.log("resetRepository: finished calling PortalApplicationContextListener.setRepository");
    }
  } // -- resetRepository()

} // --- WcRepositoryUtils
