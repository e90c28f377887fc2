/*
 * Writes a clipping definition and its customizations to the repository by running PL/SQL registry
 * blocks on the caller's connection. insertClippingDef calls the insert function to get a new clip
 * id and stores it on the definition. It then batches one browse-URL row per URL and one
 * default-parameter row per URL parameter, and inserts element paths through insertClipElements
 * when a scraping definition exists. insertClippingCusts separately batches per-user URL parameter
 * values under a clipping key. None of these methods commits or rolls back, and each closes its
 * statements in a finally block.
 */
package oracle.portal.wcs.repository;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.webclipping.data.WcNameValue;

//
// WcrInsertHandler handles all logic involved in inserting 
// clipping definitions and their customizations.
//
class WcrInsertHandler 
{

  // the default param usage
  private static final String WCR_DEFAULT_PARAM_USAGE = "UrlParam";
  
  //
  // SQL statements.
  //
  private static final String ms_szInsertClippingWithMapping = 
    "BEGIN                                  \n"
   + "  ? := wwwcp_api_registry.insert_clip( \n"
   + "           p_provider_id         => ?, \n"
   + "           p_portlet_id          => ?, \n"
   + "           p_portlet_instance_id => ?, \n"
   + "           p_portal_user_id      => ?, \n"
   + "           p_clip_path           => ?, \n"
   + "           p_clip_signature      => ?, \n"
   + "           p_clip_description    => ?, \n"
   + "           p_clip_title          => ?, \n"
   + "           p_clip_timeout        => ?, \n"
   + "           p_clip_max_tries      => ?, \n"
   + "           p_clip_expiration     => ?, \n"
   + "           p_clip_rebindable     => ?  \n"
   + "       );                              \n"
   + "END;";

  /**
   * Bound by position in insertClipElements: clip id, element name, then the XPath string that is
   * the element table's key.
   */
  private static final String ms_szInsertClipElement = 
    "BEGIN                                    \n"
   + " wwwcp_api_registry.insert_element_path( \n"
   + "           p_clip_id           => ?,     \n"
   + "           p_clip_element_name => ?,     \n"
   + "           p_clip_element_path => ?      \n"
   + "       );                                \n"
   + "END;";

  /**
   * The first four placeholders are the clipping key columns, filled by setKeyValues, so the URL
   * index starts at position 5 and the value sits at position 7.
   */
  private static final String ms_szInsertUrlParams = 
    "BEGIN                                      \n"
  + "  wwwcp_api_registry.insert_url_parameter( \n"
  + "      p_provider_id         => ?,          \n"
  + "      p_portlet_id          => ?,          \n"
  + "      p_portlet_instance_id => ?,          \n"
  + "      p_portal_user_id      => ?,          \n"
  + "      p_url_index           => ?,          \n"
  + "      p_param_name          => ?,          \n"
  + "      p_param_value         => ?           \n"
  + "  );                                       \n"
  + "END;                                       \n";

  /**
   * Ten placeholders, filled by addBrowseUrlBatch in exactly this order, so any reordering here
   * must be matched there.
   */
  private static String ms_szInsertBrowseUrls = 
    "BEGIN                                   \n"
  + "  wwwcp_api_registry.insert_browse_url( \n"
  + "      p_clip_id           => ?,         \n"
  + "      p_url_index         => ?,         \n"
  + "      p_url               => ?,         \n"
  + "      p_method            => ?,         \n"
  + "      p_req_enc           => ?,         \n"
  + "      p_auth_type         => ?,         \n"
  + "      p_auth_realm        => ?,         \n"
  + "      p_username          => ?,         \n"
  + "      p_password          => ?,         \n"
  + "      p_obfuscation_key   => ?          \n"
  + "  );                                    \n"
  + "END;                                    \n";

  /**
   * Nine placeholders, filled by addDefUrlParamBatch in this order; the clip id and URL index tie
   * each row to a browse-URL row.
   */
  private static String ms_szInsertDefUrlParams =
    "BEGIN                                          \n"
  + "  wwwcp_api_registry.insert_default_url_param( \n"
  + "      p_clip_id           => ?,                \n"
  + "      p_url_index         => ?,                \n"
  + "      p_param_name        => ?,                \n"
  + "      p_param_value       => ?,                \n"
  + "      p_param_usage       => ?,                \n"
  + "      p_encrypted         => ?,                \n"
  + "      p_customizable      => ?,                \n"
  + "      p_customizable_name => ?,                \n"
  + "      p_obfuscation_key   => ?                 \n"
  + "  );                                           \n"
  + "END;                                           \n";


  //
  // static methods.
  //


  /**
   * Insert clipping (clip definition).
   * 
   * This also sets the ClippingDef.setClippingId(iId).
   *
   * @param conn        JDBC connection
   * @param clippingDef clipping definition
   * @param key         clipping key
   *
   * @return clip id
   *
   * @throws java.sql.SQLException if a problem occurs
   */
  static int insertClippingDef(Connection conn, 
                               ClippingDef clippingDef,
                               ClippingKey key) 
    throws SQLException 
  {
    // All three start as null so the finally block can close whichever statements were actually
    // opened when a prepare or execute throws partway.
    CallableStatement  csInsert              = null;
    PreparedStatement  psInsertBrowseUrls    = null,
                       psInsertDefUrlParams  = null;
    int                iClippingId           = -1;
    try {

      //
      // insert to clip_definitions
      //
      csInsert = conn.prepareCall(ms_szInsertClippingWithMapping);
      // Index 1 is the function result. Worked layout: out parameter 1, key values 2 to 5, path 6,
      // signature 7, description 8, title 9, timeout 10, max tries 11, expiration 12, render type
      // 13, which matches the 13 placeholders in the block.
      int iInd = 1;
      csInsert.registerOutParameter(iInd++, Types.INTEGER);
      // setKeyValues returns the next free index, so iInd comes back as 6 here.
      iInd = WcRepositoryUtils.setKeyValues(csInsert, key, iInd);
      csInsert.setString(iInd++, clippingDef.getPath());
      csInsert.setString(iInd++, clippingDef.getSignature());
      csInsert.setString(iInd++, clippingDef.getDescription());
      csInsert.setString(iInd++, clippingDef.getTitle());
      csInsert.setInt(   iInd++, clippingDef.getTimeout());
      csInsert.setInt(   iInd++, clippingDef.getMaxTries());
      csInsert.setInt(   iInd++, clippingDef.getExpiration());
      csInsert.setString(iInd++, String.valueOf(clippingDef.getRenderType()));
      csInsert.execute();

      // get new id
      iClippingId = csInsert.getInt(1);
      // This must happen before buildBatch, because buildBatch reads the clip id from the
      // definition rather than taking it as an argument. Without it, every child row would carry
      // the definition's previous id.
      clippingDef.setClippingId(iClippingId);

      //
      // insert into browse_urls and default_url_params in batches
      //
      psInsertBrowseUrls   = conn.prepareStatement(ms_szInsertBrowseUrls);
      psInsertDefUrlParams = conn.prepareStatement(ms_szInsertDefUrlParams);

      // build batch
      buildBatch(psInsertBrowseUrls, psInsertDefUrlParams, clippingDef);

      // execute batch
      psInsertBrowseUrls.executeBatch();
      // Browse-URL rows are sent before the parameter rows that refer to the same clip id and URL
      // index.
      psInsertDefUrlParams.executeBatch();


      //
      // insert the extraction definitions.  If null is specified, 
      // this method will not throw exception.  Just skip it.
      //
      ScrapingDef sd = clippingDef.getScrapingDef();
      // A null scraping definition just skips element insertion; the clip and its URLs are still
      // written.
      if (sd != null)
        insertClipElements(conn, iClippingId, sd);

    } finally {
      // close
      WcRepositoryUtils.finallyClose(csInsert);
      // Each statement is closed separately, so a null one from an early failure does not stop the
      // others from being closed.
      WcRepositoryUtils.finallyClose(psInsertBrowseUrls);
      WcRepositoryUtils.finallyClose(psInsertDefUrlParams);
    }

    return iClippingId;
  }

  /**
   * Walks the browse URLs in enumeration order, numbering them from 0. Example: two URLs, the
   * first with three parameters and the second with none, give two browse rows with indexes 0 and
   * 1, and three parameter rows, all with index 0.
   */
  private static void buildBatch(PreparedStatement psiBrowseUrl, 
                                 PreparedStatement psiDefUrlParam,
                                 ClippingDef clippingDef) 
    throws SQLException 
  {
    // Clearing first guarantees the batches hold only rows for this definition.
    psiBrowseUrl.clearBatch();
    psiDefUrlParam.clearBatch();

    // clippingId
    int iClippingId = clippingDef.getClippingId();

    // enum list of browse urls
    Enumeration  enumBrowseUrls = clippingDef.getBrowseUrls();

    // props (global)
    ApplicationContext        appCtx   = ApplicationContext.getInstance();
    // The key is read once per call and sent unchanged with every row of both batches.
    String                    szKey    = appCtx.getProperty("wcs.obfuscation.key");
 
    WcrBrowseUrl          wbu;
    int           iUrlIndex;
    // The index comes only from the position in the enumeration, not from any value stored on the
    // URL object.
    for (iUrlIndex = 0; enumBrowseUrls.hasMoreElements(); iUrlIndex++) {

      wbu = (WcrBrowseUrl) enumBrowseUrls.nextElement();

      // Add info for BROWSE_URLS and DEFAULT_URL_PARAMS tables 
      addBrowseUrlBatch(psiBrowseUrl, szKey, iClippingId, iUrlIndex, wbu);

      // params
      Enumeration  enumParams = wbu.getParameters();
      WcrUrlParameter param;
      // A null parameter enumeration is treated the same as a URL with no parameters.
      while (enumParams != null && enumParams.hasMoreElements()) {
        param = (WcrUrlParameter) enumParams.nextElement();
        addDefUrlParamBatch(psiDefUrlParam, szKey, iClippingId, iUrlIndex, param);
      }
    }

  }

  /**
   * Binds one BROWSE_URLS row and adds it to the batch; nothing is executed here.
   */
  private static void addBrowseUrlBatch(PreparedStatement psiBrowseUrl,
                                        String szObfuscationKey,
                                        int iClippingId, 
                                        int iUrlIndex, 
                                        WcrBrowseUrl wbu)
    throws SQLException
  {
    String szPassword;
    int iCounter = 1;

    // Add info for BROWSE_URLS table 
    psiBrowseUrl.setInt(iCounter++, iClippingId);
    psiBrowseUrl.setInt(iCounter++, iUrlIndex);
    psiBrowseUrl.setString(iCounter++, wbu.getUrl());
    psiBrowseUrl.setString(iCounter++, wbu.getMethod());
    psiBrowseUrl.setString(iCounter++, wbu.getRequestEncoding());

    // auth   
    if (wbu.getAuthType() != null) {

      psiBrowseUrl.setString(iCounter++, wbu.getAuthType());
      psiBrowseUrl.setString(iCounter++, wbu.getAuthRealm());
      psiBrowseUrl.setString(iCounter++, wbu.getAuthUsername());

      // The password always goes through padForEncrypt with the flag true, unlike parameter
      // values, whose flag comes from the parameter itself.
      szPassword = WcRepositoryUtils.padForEncrypt(true, wbu.getAuthPassword());
      psiBrowseUrl.setString(iCounter++, szPassword);
    } else {

      psiBrowseUrl.setNull(iCounter++, Types.VARCHAR);
      psiBrowseUrl.setNull(iCounter++, Types.VARCHAR);
      psiBrowseUrl.setNull(iCounter++, Types.VARCHAR);
      psiBrowseUrl.setNull(iCounter++, Types.VARCHAR);
    }

    // obfuscation_key
    psiBrowseUrl.setString(iCounter++, szObfuscationKey);

    // add batch
    psiBrowseUrl.addBatch();
  }

  /**
   * Binds one DEFAULT_URL_PARAMS row and adds it to the batch; the counter ends at 10 after the
   * ninth value.
   */
  private static void addDefUrlParamBatch(PreparedStatement psiDefUrlParam, 
                                          String szObfuscationKey,
                                          int iClippingId,
                                          int iUrlIndex,
                                          WcrUrlParameter param) 
    throws SQLException
  {
    String szParamValue;
    int iCounter = 1;

    // param
    psiDefUrlParam.setInt(iCounter++, iClippingId);
    psiDefUrlParam.setInt(iCounter++, iUrlIndex);
    psiDefUrlParam.setString(iCounter++, param.getName());

    // default value
    szParamValue = WcRepositoryUtils.padForEncrypt(param.isEncrypted(), param.getDefValue());
    psiDefUrlParam.setString(iCounter++, szParamValue);

    // Every default parameter is stored with the fixed usage UrlParam; this method has no way to
    // record another usage.
    psiDefUrlParam.setString(iCounter++, 
                             WCR_DEFAULT_PARAM_USAGE);           // param usage
    psiDefUrlParam.setString(iCounter++, param.isEncrypted() ? "y" : "n");  // param encrypted
    // String.valueOf turns whatever getCustomizable returns into its text form for the column.
    psiDefUrlParam.setString(iCounter++, String.valueOf(param.getCustomizable())); // customizable

    psiDefUrlParam.setString(iCounter++, param.getUserFriendlyName());   // customizable name

    // obfuscation_key 
    psiDefUrlParam.setString(iCounter++, szObfuscationKey);             // obfuscation key

    // add to batch
    psiDefUrlParam.addBatch();
  }


  /**
   * Insert clip customizations.
   *
   * @param conn JDBC connection
   * @param key  key object
   * @param htParams values of parameters (of different kinds) to set
   */
  static void insertClippingCusts(Connection conn, 
                                  ClippingKey key,
                                  Hashtable htParams)
    throws SQLException
  {
    // Stores the given parameter values for one clipping key as a single batch, one row per
    // Hashtable entry.
    PreparedStatement psInsertUrlParams = null;
    try {
      // insert
      psInsertUrlParams = conn.prepareStatement(ms_szInsertUrlParams);
      psInsertUrlParams.clearBatch();
      int iInd;
      Enumeration eNum = htParams.keys();
      String szParamName, szParamValue;
      int iUrlIndex;
      // Hashtable enumeration order is unspecified, so rows are batched in no fixed order. An
      // empty table executes an empty batch.
      while (eNum.hasMoreElements()) {
        // The index is reset for each row because every row binds the same key values again at
        // positions 1 to 4.
        iInd = 1;
        iInd = WcRepositoryUtils.setKeyValues(psInsertUrlParams, key, iInd);

        // get url index and strip prefix from param name
        szParamName  = (String) eNum.nextElement();
        szParamValue = (String) htParams.get(szParamName);
        // The Hashtable key carries both the URL index and the parameter name. The two
        // WcrUrlParameter helpers split it, and both calls must use the original key, so the name
        // is replaced only after the index is read.
        iUrlIndex    = WcrUrlParameter.getUrlIndex(szParamName);
        szParamName  = WcrUrlParameter.getParamName(szParamName);

        psInsertUrlParams.setInt(iInd++, iUrlIndex);
        psInsertUrlParams.setString(iInd++, szParamName);
        psInsertUrlParams.setString(iInd++, szParamValue);

        // add to batch
        psInsertUrlParams.addBatch();
      }
      psInsertUrlParams.executeBatch();
    } finally {
      // close
      WcRepositoryUtils.finallyClose(psInsertUrlParams);
    }
  }


  /**
   * Insert clip elements when inserting into clip_definitions and 
   * clip_elements.
   *
   * @param conn    JDBC connection
   * @param iClipId clip id
   * @param sd      scraping definition
   */
  public static void insertClipElements(Connection conn, int iClipId, ScrapingDef sd) 
    throws SQLException
  {
    // Maps each XPath to a WcNameValue whose first entry is the element name.
    Hashtable htElements = sd.getElementTable();

    PreparedStatement psInsertClipElement = null;
    try {

      // insert 
      psInsertClipElement = conn.prepareStatement(ms_szInsertClipElement);
      psInsertClipElement.clearBatch();
      Enumeration eNum = htElements.keys();
      String szPath;
      WcNameValue wcnvp;
      String szName;
      while (eNum.hasMoreElements()) {
        szPath = (String) eNum.nextElement();
        wcnvp  = (WcNameValue) htElements.get(szPath);

        // the element name is the first entry of the value stored for the path
        szName = (String) wcnvp.get(0);

        Logger.instance.log("insertClipElements, xpath = " + szPath
                             + ", name = " + szName);

        // Fixed positions are used here because each row has only three placeholders and no key
        // values.
        psInsertClipElement.setInt(   1, iClipId);
        psInsertClipElement.setString(2, szName);
        psInsertClipElement.setString(3, szPath);
        psInsertClipElement.addBatch();
      }
      // All element rows go to the database in a single call, after the loop has built the whole
      // batch.
      psInsertClipElement.executeBatch();
    } finally {
      // close
      WcRepositoryUtils.finallyClose(psInsertClipElement);
    }
  }

}
