/*
 * Reads and writes web clipping definitions in an Oracle database through PL/SQL registry calls
 * held as static strings. Each public method borrows a connection from the data source, locks on
 * it, runs one call, commits, rolls back on SQLException and closes statement and connection in
 * finally. Both getClippingDef forms feed executeLookup, which reads cursors for the clip row, its
 * browse URLs, default parameters and, for key lookups, user customizations into a ClippingDef,
 * then calls getScrapingDef for its elements. The data-source constructor fetches a decrypted key
 * once and stores it in ApplicationContext, where isInitialized and the lookup override read it
 * back.
 */
package oracle.portal.wcs.repository;

import java.io.UnsupportedEncodingException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.DefaultClippingKey;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.transport.AbstractInputContextFactory;
import oracle.portal.wcs.transport.http.HttpInputContext;
import oracle.portal.wcs.util.ContentTypeUtil;
import oracle.portal.wcs.util.RenderTypeUtil;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.stats.PhaseVariable;
import oracle.portal.wcs.util.stats.VariableFactory;
import oracle.webclipping.data.DataHandler;
import oracle.webclipping.data.WcResultSet;

/**
 * Subclasses share all database access here and can replace only validateKey and the key lookup
 * hook. A data source must be set before any public method runs, since each one calls
 * getDataSource().getConnection() with no null check.
 */
public abstract class AbstractWcDbRepository implements WcDbRepository
{
  protected static final int CONSTRAINT_VIOLATION = 1;
  /**
   * Compared with SQLException.getErrorCode() in both getClippingDef forms to turn the Oracle
   * no-data-found error into NoClipDefFoundException.
   */
  protected static final int NO_DATA_FOUND = 1403;
  /**
   * Matched in the key fetch and both lookups to report RepositoryNotInstalledException instead of
   * a plain lookup failure.
   */
  protected static final int TABLE_VIEW_PLSQL_UNDEFINED = 6550; //= ORA-06550 tables views and PLSQL not defined

  /**
   * Thirteen positional binds, filled by log() in exactly this order from clip id to clip output.
   */
  private static String ms_szInsertRenderEvent =
    "BEGIN                                     \n" +
    "  wwwcp_api_registry.insert_render_event( \n" +
    "    p_clip_id            => ?,            \n" +
    "    p_render_status      => ?,            \n" +
    "    p_render_type        => ?,            \n" +
    "    p_render_start       => ?,            \n" +
    "    p_render_end         => ?,            \n" +
    "    p_fuzzy_used         => ?,            \n" +
    "    p_db_lookup          => ?,            \n" +
    "    p_http_latency       => ?,            \n" +
    "    p_render_user        => ?,            \n" +
    "    p_error_cause        => ?,            \n" +
    "    p_event_description  => ?,            \n" +
    "    p_clip_input         => ?,            \n" +
    "    p_clip_output        => ?             \n" +
    "  );                                      \n" +
    "END;                                      \n";

  /**
   * Four key binds, filled by setKeyValues in insertPortletInstance.
   */
  private static String ms_szInsertCustomization =
    "BEGIN                                 \n" +
    "  wwwcp_api_registry.create_instance( \n" +
    "      p_provider_id           => ?,   \n" +
    "      p_portlet_id            => ?,   \n" +
    "      p_portlet_instance_id   => ?,   \n" +
    "      p_portal_user_id        => ?    \n" +
    "  );                                  \n" +
    "END;                                  \n";

  /**
   * Four key binds come first, then four cursor outputs (clip row, browse URLs, default
   * parameters, customized parameters), then the key input; executeLookup registers and reads the
   * cursors in this same order.
   */
  private static String ms_szLookupClippingDef =
    "BEGIN                               \n" +
    "  wwwcp_api_registry.lookup_clip(   \n" +
    "      p_provider_id           => ?, \n" +
    "      p_portlet_id            => ?, \n" +
    "      p_portlet_instance_id   => ?, \n" +
    "      p_portal_user_id        => ?, \n" +
    "      p_cv_clipping           => ?, \n" +
    "      p_cv_browse_urls        => ?, \n" +
    "      p_cv_default_url_params => ?, \n" +
    "      p_cv_url_params         => ?, \n" +
    "      p_obfuscation_key       => ?  \n" +
    "  );                                \n" +
    "END;                                \n";

  /**
   * One clip id bind, three cursor outputs and the key input, with no customization cursor, which
   * is why this form is run with bWantCusts false.
   */
  private static String ms_szLookupClippingDefById =
    "BEGIN                               \n" +
    "  wwwcp_api_registry.lookup_clip(   \n" +
    "      p_clip_id               => ?, \n" +
    "      p_cv_clipping           => ?, \n" +
    "      p_cv_browse_urls        => ?, \n" +
    "      p_cv_default_url_params => ?, \n" +
    "      p_obfuscation_key       => ?  \n" +
    "  );                                \n" +
    "END;                                \n";

  /**
   * A function call, so the first placeholder is the INTEGER return value and the key binds start
   * at index 2.
   */
  private static String ms_szRemoveClippingDef =
    "BEGIN                                          \n" +
    "  ? := wwwcp_api_registry.remove_clip_cascade( \n" +
    "           p_provider_id         => ?,         \n" +
    "           p_portlet_id          => ?,         \n" +
    "           p_portlet_instance_id => ?,         \n" +
    "           p_portal_user_id      => ?          \n" +
    "  );                                           \n" +
    "END;                                           \n";

  private static String ms_szRemoveClippingCusts =
    "BEGIN                                           \n" +
    "  wwwcp_api_registry.remove_clip_customization( \n" +
    "      p_provider_id         => ?,               \n" +
    "      p_portlet_id          => ?,               \n" +
    "      p_portlet_instance_id => ?,               \n" +
    "      p_portal_user_id      => ?                \n" +
    "  );                                            \n" +
    "END;                                            \n";

  /**
   * Only three binds with no user id, so every clip of the instance is removed whatever user it
   * belongs to.
   */
  private static String ms_szRemoveClippingDefsForInstance =
    "BEGIN                                               \n" +
    "  wwwcp_api_registry.remove_all_clips_for_instance( \n" +
    "      p_provider_id         => ?,                   \n" +
    "      p_portlet_id          => ?,                   \n" +
    "      p_portlet_instance_id => ?                    \n" +
    "  );                                                \n" +
    "END;                                                \n";

  private static String ms_szRemovePortletInstance =
    "BEGIN                                               \n" +
    "  wwwcp_api_registry.remove_instance( \n" +
    "      p_provider_id         => ?,                   \n" +
    "      p_portlet_id          => ?,                   \n" +
    "      p_portlet_instance_id => ?,                   \n" +
    "      p_portal_user_id      => ?                    \n" +
    "  );                                                \n" +
    "END;                                                \n";

  /**
   * A single bind, set as an int parsed from the key's portlet id.
   */
  private static String ms_szRemovePortletDefinition =
    "BEGIN                                               \n" +
    "  wwwcp_api_registry.remove_definition( \n" +
    "      p_portlet_id          => ?                    \n" +
    "  );                                                \n" +
    "END;                                                \n";

  /**
   * The SELECT INTO reads one row; Oracle raises an error if the table has no row or more than
   * one. The decrypted raw value comes back through the only placeholder.
   */
  private static String ms_szGetObfuscationKey =
    "DECLARE                                                            \n" +
    "    l_obfuscation_key raw(24);                                     \n" +
    "BEGIN                                                              \n" +
    "    select o.key into l_obfuscation_key from wwwcp_obfuscation$ o; \n" +
    "    dbms_obfuscation_toolkit.des3decrypt(                          \n" +
    "        input          => l_obfuscation_key,                       \n" +
    "        key            => utl_raw.cast_to_raw('REPLACE_WITH_KEY'), \n" +
    "        decrypted_data => ?                                        \n" +
    "    );                                                             \n" +
    "END;                                                               \n";

  /**
   * Clip id in, cursor out; each cursor row is read as name in column 1 and path in column 2 by
   * createWcResultSet.
   */
  private static String ms_szLookupClipElements =
    "BEGIN                                        \n" +
    "  wwwcp_api_registry.lookup_element_paths(   \n" +
    "      p_clip_id                        => ?, \n" +
    "      p_cv_element_paths               => ?  \n" +
    "  );                                         \n" +
    "END;                                         \n";



  /**
   * Leaves the data source null and fetches no key, so setDataSource must be called before use,
   * and isInitialized stays false until the key property is also defined.
   */
  protected AbstractWcDbRepository()
  {
    
  }

  /**
   * The data source must be set first because initRepository borrows a connection from it; a
   * missing registry surfaces here as RepositoryNotInstalledException.
   */
  protected AbstractWcDbRepository(final WcDataSource ds) throws WcException
  {
    setDataSource(ds);
    initRepository();
  }

  //--------------------------------------
  private WcDataSource m_ds = null;

  public WcDataSource getDataSource()
  {
    return m_ds;
  }

  /**
   * Closes the data source and clears the field, so a second call finds null and does nothing. Any
   * failure is logged and never thrown, which lets finalize call it freely.
   */
  public void destroy()
  {
    try
    {
      final WcDataSource ds = m_ds;
      if(ds != null)
      {
        m_ds.close();
        Logger.instance.log("INFO", "Repository connections released");
      }
    }
    catch(SQLException e)
    {
      Logger.instance.log("ERROR", "Repository connections release FAILED");
      Logger.instance.log(e);
    }
    catch(Throwable t)
    {
      Logger.instance.log("ERROR", "Repository connections release FAILED");
      Logger.instance.log(t);
    }
    finally
    {
      // Cleared even when close failed, so getDataSource returns null afterwards and isInitialized
      // reports false.
      m_ds = null;
    }
  }

  public void setDataSource(WcDataSource ds)
  {
    m_ds = ds;
  }

  /**
   * Returns null when WcRepositoryUtils throws; the exception is only logged.
   */
  protected WcDataSourceInfo getDataSourceInfo()
  {
    WcDataSourceInfo dsInfo = null;
    try
    {
      dsInfo = WcRepositoryUtils.getDataSourceInfo();
    }
    catch(Exception e)
    {
      Logger.instance.log(e);
    }
    return dsInfo;
  }

  /* (non-Javadoc)
   * @see oracle.portal.wcs.repository.WcDbRepository#isInitialized
   */
  public boolean isInitialized()
  {
    // Both the cached key property and a live data source are required for true.
    ApplicationContext ac = ApplicationContext.getInstance();
    return ac.isDefined("wcs.obfuscation.key") &&
           getDataSource() != null;
  }

  /**
   * Return obfuscation key.
   * <p> This default implementation returns the cached value.
   * <p> Override this method for a database specific
   * retrieval method.
   * @return String Obfuscation key
   */
  protected String getObfuscationKeyForLookup()
  {
    // Reads the value that initRepository cached; yields null if the fetch returned nothing.
    ApplicationContext appCtx = ApplicationContext.getInstance();
  	return appCtx.getProperty("wcs.obfuscation.key");
  }
  
  @Override
  protected void finalize()
  {
    // Releases the pooled connections when the repository is collected; destroy swallows every
    // error, so nothing escapes the finalizer.
    destroy();
  }

  /**
   * Initializes the repository.
   * <ol>
   * <li> Get the Obfuscation Key and put it as a property into the 
   * application context.
   * </ol>
   * @throws WcException If the repository has been setup improperly.
   */
  private void initRepository() throws WcException
  {  
    // The property is set only when the fetch returned a value; after a logged SQL error it stays
    // undefined and isInitialized keeps returning false.
    String szPropName = "wcs.obfuscation.key";
    ApplicationContext ac = ApplicationContext.getInstance();
    String szObfuscationKey = getObfuscationKey();
    if (szObfuscationKey != null)
      ac.setProperty(szPropName, szObfuscationKey);
  }

  private String getObfuscationKey() throws WcException
  {
    CallableStatement csObfuscation = null;
    Connection conn = null;
    String szObfuscationKey = null;
    try
    {
      // Every method in this class locks on the borrowed connection while using it, so statements
      // on a shared connection never interleave.
      conn = getDataSource().getConnection();
      synchronized(conn)
      {
        csObfuscation = conn.prepareCall(ms_szGetObfuscationKey);
        csObfuscation.clearParameters();
        // BINARY because the PL/SQL block returns a raw value.
        csObfuscation.registerOutParameter(1, java.sql.Types.BINARY);
        csObfuscation.execute();
        // ISO-8859-1 maps each byte 0 to 255 to one char of the same value, so the raw bytes round
        // trip into the String without loss; byte 0xE9, for example, becomes U+00E9.
        szObfuscationKey = new String((csObfuscation.getBytes(1)),"ISO-8859-1");
      }
    }
    catch(SQLException e)
    {
      int iErrorCode = e.getErrorCode();
      String szErrorMsg = e.getMessage();
      switch (iErrorCode)
      {
        // A missing package or table maps to RepositoryNotInstalledException; any other code is
        // logged and the method returns null.
        case (TABLE_VIEW_PLSQL_UNDEFINED):
          throw new RepositoryNotInstalledException();
        default:
          WcRepositoryUtils.logException(e, "getting Obfuscation Key");
      }
    }
    catch (UnsupportedEncodingException e)
    {
      // ISO-8859-1 is a charset every Java platform must support, so this branch sets null only
      // for completeness.
      Logger.instance.log("FATAL", "Fatal error while retrieving Obfuscation Key from Web Clipping Repository.");
      szObfuscationKey = null;
    }
    finally
    {
      WcRepositoryUtils.finallyClose(csObfuscation, conn);
    }
    return szObfuscationKey;
  }

  //Public Methods

  public ClippingDef getClippingDef(ClippingKey key) throws NoClipDefFoundException
  {
    //check for Illegal cases
  	if (!validateClippingKey(key))
  		return null;

    // Before this point a portlet id that is not a positive integer returns null without a
    // database call, so callers must handle null as well as NoClipDefFoundException.
    CallableStatement csLookup = null;
    ClippingDef cd = null;
    Connection conn = null;
    
    VariableFactory.getInstance().createPhaseVariable(
    		"get clip definition from clip id", "Timing get clipping def from db");

    try
    {
      conn = getDataSource().getConnection();
      // Bind indexes start at 1; setKeyValues returns the next free index, which with the four key
      // binds of the key statement is 5, and executeLookup uses it as the first cursor output.
      int iInd = 1;
      
      synchronized (conn)
      {
        csLookup = conn.prepareCall(ms_szLookupClippingDef);
        iInd = WcRepositoryUtils.setKeyValues(csLookup, key, iInd);
        cd = executeLookup(csLookup, iInd, true);
      }
      
      // Null means the clip-row cursor was empty.
      if (cd == null)
        throw new NoClipDefFoundException(key);
      // The user id is copied from the key onto the returned definition.
      cd.setUserId(key.getPortalUserId());
      return cd;
    }
    catch (SQLException e)
    {
      // The log line tells a generic key (Phase I) apart from a user-specific key (Phase II).
      String szMsgPrefix = "lookup for Show Mode in Clipping Def ";
      if (DefaultClippingKey.isPortletGeneric(key))
        Logger.instance.log("WARNING", szMsgPrefix + "Phase I");
      else
        Logger.instance.log("WARNING", szMsgPrefix + "Phase II");

      int iErrorCode = e.getErrorCode();
      String szErrorMsg = e.getMessage();
      switch (iErrorCode)
      {
        // No data and a missing registry each keep their own exception shape; every other error
        // falls through to the UTF-8 check.
        case(NO_DATA_FOUND):
          throw new NoClipDefFoundException(key);
        case(TABLE_VIEW_PLSQL_UNDEFINED):
          throw new NoClipDefFoundException(key, 
            new RepositoryNotInstalledException());
        default:
          // A message containing failUTF8Conv is reported as UTF8ConversionException; any other
          // message becomes a plain not-found.
          if (szErrorMsg.indexOf("failUTF8Conv") >= 0)
          {
            Logger.instance.log("ERROR", "Failed to convert to UTF-8 during Clipping Def lookup");
            throw new UTF8ConversionException(key);
          }
          throw new NoClipDefFoundException(key);
      }
    }
    finally 
    {
      WcRepositoryUtils.finallyClose(csLookup, conn);
    }
  }

  public ClippingDef getClippingDef(int iClipId) throws NoClipDefFoundException
  {
    CallableStatement csLookup = null;
    ClippingDef cd = null;
    Connection conn = null;
    
    try
    {
      conn = getDataSource().getConnection();
      int iInd = 1;

      synchronized (conn)
      {
        csLookup = conn.prepareCall(ms_szLookupClippingDefById);
        // The clip id is bind 1, so cursor outputs start at index 2 and the key input lands at 5.
        csLookup.setInt(iInd++, iClipId);
        cd = executeLookup(csLookup, iInd, false);
      }
      
      if (cd == null)
        throw new NoClipDefFoundException(iClipId);
      return cd;
    }
    catch (SQLException e)
    {
      int iErrorCode = e.getErrorCode();
      String szErrorMsg = e.getMessage();
      switch (iErrorCode)
      {
        case(NO_DATA_FOUND):
          throw new NoClipDefFoundException(iClipId);
        case(TABLE_VIEW_PLSQL_UNDEFINED):
          throw new NoClipDefFoundException(iClipId, 
            new RepositoryNotInstalledException());
        default:
          // Unlike the key form, this form logs the full exception before mapping it.
          WcRepositoryUtils.logException(e, "lookup in PortletDefinition in Clipping Def Phase II");
          if (szErrorMsg.indexOf("failUTF8Conv") >= 0)
          {
            Logger.instance.log("ERROR", "Failed to convert to UTF-8 during Clipping Def lookup");
            throw new UTF8ConversionException(iClipId);
          }
          throw new NoClipDefFoundException(iClipId);
      }
    }
    finally 
    {
      WcRepositoryUtils.finallyClose(csLookup, conn);
    }
  }

  /**
   * Precondition: the input binds are already set and iInd is the first output index. Registers
   * three or four cursor outputs and then the key input, executes, and reads the cursors back from
   * the same starting index. Returns null when the clip-row cursor has no row.
   */
  protected ClippingDef executeLookup(CallableStatement csLookup, int iInd, boolean bWantCusts)
    throws SQLException
  {
    ClippingDef cd = null;
    ResultSet rsClipDef = null;
    ResultSet rsBrowseUrls = null;
    ResultSet rsDefParams = null;
    ResultSet rsParams = null;
    // Declare index of Call of Prepared Stmts
    int iIndResp = iInd;
    //timing of the lookup statement

    PhaseVariable pv = 
        VariableFactory.getInstance().createPhaseVariable(
            "get clip definition", "Timing the get clipping def from db");

    try
    {
      // For a key lookup starting at 5, the cursors sit at 5, 6, 7 and 8 and the key at 9; for an
      // id lookup starting at 2, the cursors are at 2, 3 and 4 and the key at 5.
      csLookup.registerOutParameter(iInd++, OracleTypes.CURSOR);
      csLookup.registerOutParameter(iInd++, OracleTypes.CURSOR);
      csLookup.registerOutParameter(iInd++, OracleTypes.CURSOR);

      if(bWantCusts)
        csLookup.registerOutParameter(iInd++, OracleTypes.CURSOR);
      
      // The key comes from the overridable hook and may be null when none was cached.
      csLookup.setString(iInd++, getObfuscationKeyForLookup());

      //execute & get result set
      pv.start();
      csLookup.execute();
      pv.stop();
      
      // getCursor is an Oracle driver extension, so the statement must be the driver's
      // OracleCallableStatement for this cast to succeed.
      OracleCallableStatement ocs = (OracleCallableStatement)csLookup;
      rsClipDef = ocs.getCursor(iIndResp++);
      // An empty first cursor returns null; finally still closes this cursor and stops the timer.
      if(!rsClipDef.next())
        return null;
      
      //We got a hit for this case
      int iClippingDefInd = 1;
      // Column layout of the clip row: 1 clip id, 2 to 5 strings, 6 to 8 ints, 9 render type, 10
      // creator.
      int iClipId = rsClipDef.getInt(iClippingDefInd++);

      cd = new ClippingDef(rsClipDef.getString(iClippingDefInd++),
                 rsClipDef.getString(iClippingDefInd++),
                 rsClipDef.getString(iClippingDefInd++),
                 rsClipDef.getString(iClippingDefInd++),
                 rsClipDef.getInt(iClippingDefInd++),
                 rsClipDef.getInt(iClippingDefInd++),
                 rsClipDef.getInt(iClippingDefInd++));

      // The execute timing is truncated to int and stored as the creation time.
      cd.setCreationTime((int)pv.getDuration());

      // A non-numeric render type falls back to the default: "3" gives 3, while null or "abc"
      // makes parseInt throw NumberFormatException and the default is used.
      String szRenderType = rsClipDef.getString(iClippingDefInd++);
      Logger.instance.log("==> WcRepository : render type = " + szRenderType);
      try
      {
        cd.setRenderType(Integer.parseInt(szRenderType));
      }
      catch(NumberFormatException e) //default render type
      {
        cd.setRenderType(RenderTypeUtil.getDefaultRenderType());
      }
      Logger.instance.log("Clipping render type = " + cd.getRenderType() );
      
      cd.setCreator(rsClipDef.getString(iClippingDefInd++));
      // Browse URLs must be built before the default parameters, because each parameter is
      // attached to a URL by its position in this vector.
      rsBrowseUrls = ocs.getCursor(iIndResp++);

      // Create Browse Urls Vector for Filling Default Parameters
      Vector vctBrowseUrls = createBrowseUrls(cd.getTimeout(), rsBrowseUrls);

      rsDefParams = ocs.getCursor(iIndResp++);

      // Also create Customization Hash Table while filling Default Parameters
      Hashtable htCust = fillDefaultParams(vctBrowseUrls, rsDefParams);

      // Only the key statement has a customization cursor; reading index iIndResp on the id form
      // would go past the registered outputs.
      if (bWantCusts)
      {
        rsParams = ocs.getCursor(iIndResp++);
        //Fills default parameters with values from customizations cursor
        cd.setCustomized(fillParams(htCust, cd, rsParams));
      }

      cd.setBrowseUrls(vctBrowseUrls);
      cd.setClippingId(iClipId);

      // Opens a second connection through getDataSource while the caller still holds its own
      // connection and lock; an SQLException here propagates out of the lookup.
      ScrapingDef sd = getScrapingDef(cd.getClippingId());
      if (sd != null)
      {
        cd.setScrapingDef(sd);
      }
      Logger.instance.log("get clip from repository with id = " + iClipId);
      return cd;
    }
    finally
    {
      // Each cursor is closed here whether the method returned early, completed or threw.
      WcRepositoryUtils.finallyClose(rsClipDef);
      WcRepositoryUtils.finallyClose(rsBrowseUrls);
      WcRepositoryUtils.finallyClose(rsDefParams);
      WcRepositoryUtils.finallyClose(rsParams);
      // Stopping again in finally ensures the timer ends when execute throws; on the success path
      // stop runs twice.
      pv.stop();
    }
  }

  // Helpers for getClippingDef

  private static Vector createBrowseUrls(int iTimeout, ResultSet rsBrowseUrls) throws SQLException
  {
    // Rows are stored by the 0-based position in column 1 and then copied out in order 0 to
    // size-1. Rows arriving as positions 1 then 0 still yield vector [url0, url1]; a repeated
    // position keeps the later row.
    Hashtable htTemp = new Hashtable();
    HttpInputContext hic = null;
    int iIndex = -1;
    while (rsBrowseUrls.next())
    {
      // Input context factory 1 is cast to HttpInputContext and built from columns 2 and 3 with
      // two fresh empty tables.
      hic = (HttpInputContext)AbstractInputContextFactory.getInputContextFactory(1).createInputContext(null, rsBrowseUrls.getString(2), 
             rsBrowseUrls.getString(3), new Hashtable(), new Hashtable());
      // A null or blank encoding column defaults to the Java name of ISO-8859-1.
      String szReqEnc = rsBrowseUrls.getString(4);
      if ((szReqEnc == null) || (szReqEnc.trim().length()==0))
        szReqEnc = ContentTypeUtil.mimeCharsetToJavaEncoding("ISO-8859-1");
      hic.setRequestEncoding(szReqEnc);

      hic.setAuthType(rsBrowseUrls.getString(5));
      hic.setAuthRealm(rsBrowseUrls.getString(6));
      hic.setAuthUsername(rsBrowseUrls.getString(7));

      // The password is trimmed when present and passed through as null when absent.
      String szPassword = rsBrowseUrls.getString(8);
      if (szPassword != null)
        szPassword = szPassword.trim();

      hic.setAuthPassword(szPassword);

      WcrBrowseUrl wcrbu = new WcrBrowseUrl(hic);
      iIndex = rsBrowseUrls.getInt(1);
      htTemp.put(new Integer(iIndex), wcrbu);
    }

    //put all values from the hash table into vector
    Vector vctBrowseUrls = new Vector();
    int iSize = htTemp.size();
    for (int i = 0; i < iSize; i++)
      vctBrowseUrls.add(htTemp.get(new Integer(i)));
    return vctBrowseUrls;
  }

  /**
   * The returned table holds the same parameter objects that are added to the URLs, so when
   * fillParams sets values through the table it changes the URL parameters directly. Only
   * parameters with a customizable level above 0 go into the table, keyed by getUniqueHash.
   */
  private static Hashtable fillDefaultParams(Vector vctBrowseUrls, ResultSet rsParams) throws SQLException
  {
    WcrBrowseUrl wcrbu = null;
    Hashtable htCustomization = new Hashtable();
    WcrUrlParameter param = null;

    while (rsParams.next())
    {
      // The position indexes the vector from createBrowseUrls, so it must lie within 0 to size-1.
      int iIndex = rsParams.getInt(1); //don't start with 1 but with 0
      String szParamName = rsParams.getString(2);
      String szParamValue = rsParams.getString(3);
      String szParamUsage = rsParams.getString(4);
      String szEncrypted = rsParams.getString(5);
      String szCustomizable = rsParams.getString(6);
      String szCustomizableName = rsParams.getString(7);

      // Skip parameters with a null name or value
      if ((szParamName == null) || (szParamValue == null))
      {
        Logger.instance.log("Null Value in Param: Name(param) = " + szParamName + "Value(param) = "+ szParamValue);
        continue;
      }

      //get Url for param
      wcrbu = (WcrBrowseUrl)vctBrowseUrls.elementAt(iIndex);
      
      // The value is trimmed; the name is kept as read.
      param = new WcrUrlParameter(szParamName, szParamValue.trim());
      param.setUrlIndex(iIndex);

      // "y" or "Y" means encrypted; anything else, including null, means not encrypted.
      final boolean bEncrypted = "y".equalsIgnoreCase(szEncrypted);

      param.setUsage(szParamUsage);
      param.setEncrypted(bEncrypted);

      // The column may hold a level or a flag: "2" gives 2, "Y" gives 1, while "n" or null fails
      // Integer.valueOf and the flag test yields 0.
      int iCustomizable = -1;
      try {
        iCustomizable = Integer.valueOf(szCustomizable).intValue();
      }
      catch (final Exception e) {
        // not a number: treat as a y/n flag
        final boolean bCustomizable = "y".equalsIgnoreCase(szCustomizable);
        iCustomizable = bCustomizable ? 1 : 0;
      }
      param.setCustomizable(iCustomizable);
      param.setUserFriendlyName(szCustomizableName);

      // add customizable param to customization table
      if (iCustomizable > 0)
        htCustomization.put(param.getUniqueHash(), param);

      //add param to url
      wcrbu.addParameter(param);
    }
    return htCustomization;
  }

  /**
   * Matches each customization row to a default parameter through hashUnique(position, name),
   * which must yield the same key getUniqueHash produced in fillDefaultParams. Rows with a null
   * name, a null value or no matching default are skipped, and a later row for the same key
   * overwrites an earlier one. Returns true once at least one value has been applied.
   */
  private static boolean fillParams(Hashtable htCustomization, ClippingDef cdef, ResultSet rsParams)
    throws SQLException
  {
    WcrUrlParameter param = null;
    int iIndex = -1;
    String szParamName = null;
    String szParamValue = null;
    String szKey = "";
    boolean bCustomized = false;

    while (rsParams.next())
    {
      iIndex = rsParams.getInt(1); //don't start with 1 but with 0
      szParamName = rsParams.getString(2);
      szParamValue = rsParams.getString(3);
      // The key is built before the null checks, so hashUnique can receive a null name.
      szKey = WcrUrlParameter.hashUnique(iIndex, szParamName);

      if ((szParamName == null) || (szParamValue == null)
              || (!htCustomization.containsKey(szKey)))
        continue;

      // get customizable parameter
      param = (WcrUrlParameter)htCustomization.get(szKey);

      bCustomized = true;
      param.setValue(true, szParamValue);
    }

    return bCustomized;
  }

  /* (non-Javadoc)
   * @see oracle.portal.wcs.repository.WcDbRepository#updateClippingDefLocator
   */
  public void updateClippingDefLocator(ClippingKey key, String szPath, String szSignature) throws SQLException
  {
    Connection conn = null;
    try
    {
      conn = getDataSource().getConnection();

      // Only this update passes the key through the validateKey hook.
      key = validateKey(key);

      synchronized(conn)
      {
        WcrUpdateHandler.updateClippingDefLocator(conn, key, szPath, szSignature);
        // The commit happens inside the lock so another user of the same connection cannot commit
        // half the work.
        conn.commit();
      }
    }
    catch (SQLException e)
    {
      // Rolls back and rethrows the original exception so the caller sees the database error.
      WcRepositoryUtils.rollback(conn);
      throw e;
    }
    finally
    {
      WcRepositoryUtils.finallyClose(conn);
    }
  }

  /**
   * Hook for subclasses to adjust a key before the locator update; by default the key is returned
   * unchanged.
   */
  protected ClippingKey validateKey(ClippingKey key)
  {
    return key;
  }

  /* (non-Javadoc)
   * @see oracle.portal.wcs.repository.WcDbRepository#updateClippingDefProperties
   */
  public void updateClippingDefProperties(ClippingKey key, String szTitle, 
      String szDesc, int iTimeout, int iMaxTries, int iExpiration, int iRenderType)
    throws SQLException
  {

    Connection conn = null;
    try
    {
      conn = getDataSource().getConnection();
      synchronized(conn)
      {
        // All writing is delegated to WcrUpdateHandler; this method supplies only the connection,
        // lock, commit and rollback.
        WcrUpdateHandler.updateClippingDefProperties(conn, key, szTitle, szDesc, iTimeout, iMaxTries, iExpiration, iRenderType);
        conn.commit();
      }
    }
    catch (SQLException e)
    {
      WcRepositoryUtils.rollback(conn);
      throw e;
    }
    finally
    {
      WcRepositoryUtils.finallyClose(conn);
    }
   }

  /* (non-Javadoc)
   * @see oracle.portal.wcs.repository.WcDbRepository#updateDefUrlParameters
   */
  public void updateDefUrlParameters(ClippingKey key, Hashtable htUpdate) throws SQLException
  {
    Connection conn = null;
    try
    {
      conn = getDataSource().getConnection();
      synchronized(conn)
      {
        WcrUpdateHandler.updateDefUrlParameters(conn, key, htUpdate);
        conn.commit();
      }
    }
    catch(SQLException e)
    {
      WcRepositoryUtils.rollback(conn);
      throw e;
    }
    finally
    {
      WcRepositoryUtils.finallyClose(conn);
    }
  }

  /**
   * A plain INSERT of the id alone; any SQLException is logged, rolled back and rethrown.
   */
  public void insertClippingId(int iClipId) throws SQLException
  {
    PreparedStatement psInsert = null;
    Connection conn = null;    
    
    try
    {
      conn = getDataSource().getConnection();
      
      synchronized (conn)
      {
        // register the clip id into the repository
        psInsert = conn.prepareStatement("INSERT INTO WWWCP_CLIPPING$ (clip_id) " +
                                         "VALUES (?)");
        psInsert.clearParameters();
        psInsert.setInt(1, iClipId);

        psInsert.execute();
        conn.commit();
      }
    }
    catch(SQLException e)
    {
      WcRepositoryUtils.rollback(conn);
      WcRepositoryUtils.logException(e, "Inserting Clip Id " + iClipId);
      throw e;
    }
    finally
    {
      WcRepositoryUtils.finallyClose(psInsert, conn);
    }
  }

  public void insertClippingCusts(ClippingKey key, Hashtable htParams) throws SQLException
  {
    //create the mapping and insert the customizations
    Connection conn = null;
    try
    {
      conn = getDataSource().getConnection();
      synchronized(conn)
      {
        WcrInsertHandler.insertClippingCusts(conn, key, htParams);
        conn.commit();
      }
    }
    catch(SQLException e)
    {
      WcRepositoryUtils.rollback(conn);
      throw e;
    }
    finally
    {
      WcRepositoryUtils.finallyClose(conn);
    }
  }

  /* (non-Javadoc)
   * @see oracle.portal.wcs.repository.WcDbRepository#insertClippingDef
   */
  public int insertClippingDef(ClippingDef cd) throws SQLException
  {
    // Delegates with DefaultClippingKey.getDefault() as the key.
    return insertClippingDef(cd, DefaultClippingKey.getDefault());
  }

  public int insertClippingDef(ClippingDef cd, ClippingKey ck) throws SQLException
  {
    final PhaseVariable pv = VariableFactory.getInstance()
      .createPhaseVariable("insert clip definition",
                           "Timing insert clipping def to db");

    Connection conn = null;
    try
    {
      conn = getDataSource().getConnection();
      // The timer starts after the connection is obtained, so time spent waiting for the pool is
      // not counted.
      pv.start();
      final int iClipId;
      synchronized (conn) {
        // Returns the clip id produced by WcrInsertHandler, committed before the lock is released.
        iClipId = WcrInsertHandler.insertClippingDef(conn, cd, ck);
        conn.commit();
      }
      pv.stop();
      return iClipId;
    }
    catch (SQLException e)
    {
      WcRepositoryUtils.rollback(conn);
      throw e;
    }
    finally
    {
      WcRepositoryUtils.finallyClose(conn);
    }
  }

  /* (non-Javadoc)
   * @see oracle.portal.wcs.repository.WcDbRepository#removeClippingCusts
   */
  public void removeClippingCusts(ClippingKey key)
  {
    PreparedStatement psRemove = null;
    Connection conn = null;
    try
    {
      conn = getDataSource().getConnection();
      int iInd = 1;
      
      synchronized (conn)
      {
        psRemove = conn.prepareStatement(ms_szRemoveClippingCusts);
        psRemove.clearParameters();
        iInd = WcRepositoryUtils.setKeyValues(psRemove, key, iInd);
        psRemove.execute();
        conn.commit();
      }
    }
    catch (SQLException e)
    {
      WcRepositoryUtils.rollback(conn);
      WcRepositoryUtils.logException(e, "removing customizations for Clip with key <" + key + ">");
    }
    finally 
    {
      WcRepositoryUtils.finallyClose(psRemove, conn);
    }

  }

  /* (non-Javadoc)
   * @see oracle.portal.wcs.repository.WcDbRepository#removeClippingDef
   */
  public void removeClippingDef(ClippingKey key) throws NoClipDefFoundException {

    CallableStatement csRemove = null;
    Connection conn = null;
    try
    {
      conn = getDataSource().getConnection();
      int iInd = 1;
      
      synchronized (conn)
      {
        csRemove = conn.prepareCall(ms_szRemoveClippingDef);
        csRemove.clearParameters();
        // The function's return value is bound at 1 and read back for the log message.
        csRemove.registerOutParameter(iInd++, java.sql.Types.INTEGER);
        iInd = WcRepositoryUtils.setKeyValues(csRemove, key, iInd);
        csRemove.execute();
        Logger.instance.log("INFO", "### Removed clip with id " + csRemove.getInt(1));
        conn.commit();
      }
    }
    catch (SQLException e)
    {
      WcRepositoryUtils.rollback(conn);
      WcRepositoryUtils.logException(e, "removing Clip definition");
      // Any SQL failure, not only a missing clip, is reported as NoClipDefFoundException.
      throw new NoClipDefFoundException(key);
    }
    finally 
    {
      WcRepositoryUtils.finallyClose(csRemove, conn);
    }
  }

  /* (non-Javadoc)
   * @see oracle.portal.wcs.repository.WcDbRepository#removePortletDefinition
   */
  public void removePortletDefinition(ClippingKey key) throws NoClipDefFoundException 
  {
    Logger.instance.log("Phase II removing portlet definition for clip id <" + key.getPortletId() + ">");
    // Generic keys return after a warning without touching the database.
    if (DefaultClippingKey.isPortletGeneric(key))
    {
      Logger.instance.log("WARNING", "Should not try to remove a definition in Phase I");
      return;
    }

    PreparedStatement psRemoveDef = null;
    Connection conn = null;
    try
    {
      conn = getDataSource().getConnection();
      synchronized (conn)
      {
        psRemoveDef = conn.prepareStatement(ms_szRemovePortletDefinition);
        psRemoveDef.clearParameters();
        // The portlet id must be numeric; parseInt throws NumberFormatException otherwise, and
        // that exception is not caught here.
        psRemoveDef.setInt(1, Integer.parseInt(key.getPortletId()));
        psRemoveDef.executeUpdate();

        conn.commit();
      }
    }
    catch (SQLException e)
    {
      WcRepositoryUtils.rollback(conn);
      WcRepositoryUtils.logException(e, "Phase II removing portlet definition for clip id  " + key.getPortletId());
      throw new NoClipDefFoundException(key.getPortletId());
    }
    finally
    {
      WcRepositoryUtils.finallyClose(psRemoveDef, conn);
    }
  }

  public void removePortletInstance(ClippingKey key) throws NoClipDefFoundException 
  {
    PreparedStatement psRemoveInst = null;
    Connection conn = null;

    try
    {
      conn = getDataSource().getConnection();
      
      synchronized (conn)
      {
        // A generic key removes every clip of the instance with no user bind; any other key
        // removes only the given user's instance with four binds.
        if(DefaultClippingKey.isPortletGeneric(key))
        {
          psRemoveInst = conn.prepareStatement(ms_szRemoveClippingDefsForInstance);
          psRemoveInst.clearParameters();
          psRemoveInst.setString(1, key.getProviderId());
          psRemoveInst.setString(2, key.getPortletId());
          psRemoveInst.setString(3, key.getPortletInstanceName());
        }
        else
        {
          psRemoveInst = conn.prepareStatement(ms_szRemovePortletInstance);
          psRemoveInst.clearParameters();
          psRemoveInst.setString(1, key.getProviderId());
          psRemoveInst.setString(2, key.getPortletId());
          psRemoveInst.setString(3, key.getPortletInstanceName());
          psRemoveInst.setString(4, key.getPortalUserId());
        }
        int iAffected = psRemoveInst.executeUpdate();
        Logger.instance.log("WARNING", "removePortletInstance affected = " + iAffected);
        conn.commit();
      }
    }
    catch (SQLException e)
    {
      WcRepositoryUtils.rollback(conn);
      WcRepositoryUtils.logException(e, "Removing Clip definitions for Instance " + key.getPortletInstanceName());
      throw new NoClipDefFoundException(key);
    }
    finally
    {
      WcRepositoryUtils.finallyClose(psRemoveInst, conn);
    }
  }

  /**
   * Errors are logged and swallowed, as in removeClippingCusts.
   */
  public void insertPortletInstance(ClippingKey key)
  {
    PreparedStatement psInsertMapping = null;
    Connection conn = null;
    try
    {
      conn = getDataSource().getConnection();

      synchronized (conn)
      {
        psInsertMapping = conn.prepareStatement(ms_szInsertCustomization);
        psInsertMapping.clearParameters();
        int iInd = 1;
        // The returned index is ignored because no binds follow the key values.
        WcRepositoryUtils.setKeyValues(psInsertMapping, key, iInd);
        psInsertMapping.execute();
        conn.commit();
      }
    }
    catch (SQLException e)
    {
      WcRepositoryUtils.rollback(conn);
      WcRepositoryUtils.logException(e, "inserting Portlet Instance " + key.getPortletInstanceName());
    }
    finally 
    {
      WcRepositoryUtils.finallyClose(psInsertMapping, conn);
    }
  }

  /**
   * "12" is accepted, while "0", "-3" and "abc" are rejected; a null portlet id makes parseInt
   * throw NumberFormatException and is also rejected.
   */
  private boolean validateClippingKey(ClippingKey key)
  {
  	int iClipId = 0;
  	try
  	{
  	  iClipId = Integer.parseInt(key.getPortletId());
  	}
    // Might be a string in Phase I mode
  	catch(NumberFormatException e)
  	{
  		return false;
  	}

  	// Only positive clip ids are valid
  	if (iClipId <= 0)
  	{
  		return false;
  	}
  	return true;
  }
    
  /**
   * Binds the entry's thirteen fields in the exact order of the render event statement. Failures
   * are rolled back and logged, never thrown, so a failed log write does not reach the caller.
   */
  public void log (BusinessLogEntry entry)
  {
    PreparedStatement ps = null;
    Connection conn = null;
    try
    {
      conn = getDataSource().getConnection();
      
      synchronized (conn)
      {
        ps = conn.prepareStatement(ms_szInsertRenderEvent);
        ps.clearParameters();
        Logger.instance.log(entry.toString());
        int iInd = 1;
        ps.setInt(iInd++, entry.getClipId());
          
        ps.setInt(iInd++,entry.getStatus());
        ps.setInt(iInd++,entry.getType());
        
        ps.setDate(iInd++, entry.getStartDate());

        ps.setDate(iInd++, entry.getStopDate());
        ps.setInt(iInd++,entry.getFuzzy());
        ps.setInt(iInd++,entry.getDbLookup());

        ps.setInt(iInd++,entry.getLatency());

        ps.setString(iInd++, entry.getRenderUser());
        ps.setString(iInd++, entry.getCause());
        ps.setString(iInd++, entry.getDescription());
          
        ps.setString(iInd++,entry.getClipInput());
        ps.setString(iInd++,entry.getClipOutput());
        Logger.instance.log("Trying to execute");
        ps.execute();
        Logger.instance.log("Trying to commit");
        conn.commit();
      }
    }
    catch (SQLException e)
    {
      WcRepositoryUtils.rollback(conn);
      Logger.instance.log(e);
    }
    finally 
    {
      WcRepositoryUtils.finallyClose(ps, conn);
    }
  }

  /**
   * 
   * @param rsClipElements the result set represeting the clip elements in a cursor
   * @return a WcResultSet that contains all the clip elements
   * @throws SQLException if there is an error extracting the element info from the cursor
   */
  private WcResultSet createWcResultSet(ResultSet rsClipElements) throws SQLException
  {
    // The index counts only accepted rows, so skipped rows leave no gaps: rows (a,p), (null,q),
    // (b,r) give elements a at 0 and b at 1.
    WcResultSet wcrs = new WcResultSet();
    DataHandler handler = WcClipElementDataHandler.getInstance();

    int index = 0;
    while(rsClipElements.next())
    {
      String szName = rsClipElements.getString(1);
      String szPath = rsClipElements.getString(2);
      Logger.instance.log("clip element : path = " + szPath + ", " + "name = " + szName + ", " +
                          "index = " + index);
      
      if (szPath != null && szName != null)
      {
        wcrs.accept(handler, new WcClipElement(szPath, szName, index++));
      }
    }
    
    return wcrs;
  }  
  
  /**
   * Returns null when the clip has no elements. SQLException is not caught here, so the caller
   * handles it; when called from executeLookup it fails the whole lookup.
   */
  public ScrapingDef getScrapingDef(int iClipId) throws SQLException
  {
    CallableStatement csLookupClipElement = null;
    Connection conn = null;
    ResultSet rsClipElements = null;
    ScrapingDef sd = null;

    try
    {
      conn = getDataSource().getConnection();
      synchronized (conn)
      {
        csLookupClipElement = conn.prepareCall(ms_szLookupClipElements);
        csLookupClipElement.setInt(1, iClipId);
        csLookupClipElement.registerOutParameter(2, OracleTypes.CURSOR);
        csLookupClipElement.execute();
        OracleCallableStatement ocs = (OracleCallableStatement)csLookupClipElement;
        //execute & get result set...
        rsClipElements = ocs.getCursor(2);
        WcResultSet wcrs = createWcResultSet(rsClipElements);
        if (!wcrs.isEmpty())
          sd = new ScrapingDef(wcrs);
      }
    }
    finally 
    {
      // The cursor is closed before its statement and connection.
      WcRepositoryUtils.finallyClose(rsClipElements);
      WcRepositoryUtils.finallyClose(csLookupClipElement, conn);
    }

    return sd;
  }
}
