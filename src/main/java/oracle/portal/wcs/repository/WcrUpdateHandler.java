package oracle.portal.wcs.repository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.common.ApplicationContext;

/**
 * Clipping repository update operations helper utilities 
 * @see WcRepositoryUtils
 */
class WcrUpdateHandler 
{
  private static final String ms_szUpdateDefUrlParameters = 
"BEGIN                                              \n"+
"  wwwcp_api_registry.update_default_url_parameter( \n"+
"      p_provider_id           => ?,                \n"+
"      p_portlet_id            => ?,                \n"+
"      p_portlet_instance_id   => ?,                \n"+
"      p_portal_user_id        => ?,                \n"+
"      p_customizable          => ?,                \n"+
"      p_customizable_name     => ?,                \n"+
"      p_url_index             => ?,                \n"+
"      p_param_name            => ?,                \n"+
"      p_param_value           => ?,                \n"+
"      p_obfuscation_key       => ?                 \n"+
"  );                                               \n"+
"END;";
  
  private static final String ms_szUpdateClippingProps = 
"BEGIN                                        \n"+
"  wwwcp_api_registry.update_clip_properties( \n"+
"      p_provider_id         => ?,            \n"+
"      p_portlet_id          => ?,            \n"+
"      p_portlet_instance_id => ?,            \n"+
"      p_portal_user_id      => ?,            \n"+
"      p_clip_description    => ?,            \n"+
"      p_clip_title          => ?,            \n"+
"      p_clip_timeout        => ?,            \n"+
"      p_clip_max_tries      => ?,            \n"+
"      p_clip_expiration     => ?,            \n"+
"      p_clip_rebindable     => ?             \n"+
"  );                                         \n"+
"END;";
  
  private static final String ms_szUpdateClippingLocatorByKey = "BEGIN                                     \n"+
"  wwwcp_api_registry.update_clip_locator( \n"+
"      p_provider_id         => ?,         \n"+
"      p_portlet_id          => ?,         \n"+
"      p_portlet_instance_id => ?,         \n"+
"      p_portal_user_id      => ?,         \n"+
"      p_clip_path           => ?,         \n"+
"      p_clip_signature      => ?          \n"+
"  );                                      \n"+
"END;";
  private static final String ms_szUpdateClippingLocatorById = "BEGIN                                     \n"+
"  wwwcp_api_registry.update_clip_locator( \n"+
"      p_clip_id             => ?,         \n"+
"      p_portal_user_id      => ?,         \n"+
"      p_clip_path           => ?,         \n"+
"      p_clip_signature      => ?          \n"+
"  );                                      \n"+
"END;";

/**
  * Updates the ClippingElement definition in the repository. Updates the path and signature of 
  * the Clipping Definition element.
  * @param conn Open database connection to be used for this operation
  * @param key Clipping Identifier of the ClippingDef that is to be updated
  * @param szPath The path to the location of the ClippingDef
  * @param szSignature The digital signature of the clipping def at updation time 
  * @throws SQLException */                      
static void         updateClippingDefLocator(
    Connection          conn, 
    ClippingKey         key, 
    String              szPath, 
    String              szSignature) 
  throws SQLException
{
  // Starts as null so that, if prepareCall itself throws, the finally block receives null instead
  // of a statement.
  PreparedStatement psUpdateLocator = null;  
  try
  {
    int  iInd = 1;
    
    // Update the locator of the clipping definition identified by the key
    psUpdateLocator = conn.prepareCall(ms_szUpdateClippingLocatorByKey);
    // The key fills the leading placeholders (provider, portlet, instance and user in the
    // statement text), and the returned index is where path and signature continue.
    iInd = WcRepositoryUtils.setKeyValues(psUpdateLocator, key, iInd);
    psUpdateLocator.setString(iInd++, szPath);
    psUpdateLocator.setString(iInd++, szSignature);
    psUpdateLocator.execute();
  }
  finally
  {
    // Runs whether or not execute throws, so the statement is released on every path while the
    // SQLException still reaches the caller.
    WcRepositoryUtils.finallyClose(psUpdateLocator);   
  }  
}  // updateClippingDefLocator

/**
 * Updates the Definition Properties of the ClippingDef
 * @param conn Open database connection to be used for this operation
 * @param key Clipping Identifier of the ClippingDef that is to be updated
 * @param szTitle Title of the clipping
 * @param szDesc Description of the clipping
 * @param iTimeout Timeout of the clipping - used during fetching
 * @param iMaxTries The maximum number of tries while fetching the clipping before giving up
 * @param iExpiration Clip Expiration
 * @param iRenderType Render type of the clipping, stored as the rebindable property
 * @throws SQLException
 */
static void         updateClippingDefProperties(
    Connection          conn,
    ClippingKey         key, 
    String              szTitle,
    String              szDesc,
    int                 iTimeout,
    int                 iMaxTries,
    int                 iExpiration,
    int                 iRenderType) 
  throws SQLException
{
  PreparedStatement psUpdateProps = null;  
  try
  {
    psUpdateProps = conn.prepareCall(ms_szUpdateClippingProps);
    psUpdateProps.clearParameters();

    int iInd = 1;
    
    // Fill in the Definition parameters with the right values
    // Now set the clipping def table parameters
    iInd = WcRepositoryUtils.setKeyValues(psUpdateProps, key, iInd);
    // Description is bound before title because the placeholders follow the procedure's argument
    // order, not this method's parameter order.
    psUpdateProps.setString(iInd++, szDesc);
    psUpdateProps.setString(iInd++, szTitle);
    psUpdateProps.setInt(iInd++, iTimeout);
    psUpdateProps.setInt(iInd++, iMaxTries);
    psUpdateProps.setInt(iInd++, iExpiration);
    // The render type is stored in p_clip_rebindable as its decimal text, e.g. 2 is sent as "2".
    psUpdateProps.setString(iInd++, String.valueOf(iRenderType));
    psUpdateProps.execute(); 
  }
  finally
  {
    WcRepositoryUtils.finallyClose(psUpdateProps);   
  }  
}  // updateClippingDefProperties
  
/**
 * Updates the default values of the URL Parameters of this Clipping Element
 * @param conn  Database connection that is used for updation
 * @param key Clipping Identifier of the ClippingDef being consumed
 * @param htUpdate Table of the encoded parameter updates, keyed by URL index
 * @throws SQLException
 */
static void          updateDefUrlParameters(
    Connection          conn,
    ClippingKey           key, 
    Hashtable    htUpdate) 
  throws SQLException
{
  PreparedStatement psUpdateCusts = null;  
   
  try
  {
    psUpdateCusts = conn.prepareCall(ms_szUpdateDefUrlParameters);           
    psUpdateCusts.clearBatch();
    String  szUrlIndex;
    String  szParamValue;
    int     iUrlIndex;
    
    // Now process all the incoming URL Parameters into Vectors and batch the updates
    Enumeration enumUpdates = htUpdate.keys();
    
    // Each key is a URL index in text form, e.g. "2". A key that is not a String or not an integer
    // ends the method with ClassCastException or NumberFormatException before any entry is
    // executed.
    while (enumUpdates.hasMoreElements())
    {
      szUrlIndex = (String) enumUpdates.nextElement();
      iUrlIndex = Integer.parseInt(szUrlIndex);
      szParamValue = (String) htUpdate.get(szUrlIndex);
      // One encoded value can yield several parameters, and each becomes its own batch entry
      // sharing the same URL index. Zero parameters adds nothing.
      Vector<WcrUrlParameter> changes = WcrUrlParameter.parseParamUpdateString(szParamValue);
      Enumeration eNum = changes.elements();
      while(eNum.hasMoreElements())
      {
        WcrUrlParameter paramUpdate = (WcrUrlParameter) eNum.nextElement();
        String szDefaultValue = 
          WcRepositoryUtils.padForEncrypt(true, paramUpdate.getDefValue());
                         
        // Binding restarts at 1 for every entry because each addBatch captures the full set of
        // parameters.
        int iInd = 1;
        
        // Bind the clipping key values first
        iInd = WcRepositoryUtils.setKeyValues(psUpdateCusts, key, iInd);

        psUpdateCusts.setString(iInd++, String.valueOf(paramUpdate.getCustomizable()));

        // Set the user friendly display name info
        psUpdateCusts.setString(iInd++, paramUpdate.getUserFriendlyName());
        psUpdateCusts.setInt(   iInd++, iUrlIndex);
        psUpdateCusts.setString(iInd++, paramUpdate.getName());
        psUpdateCusts.setString(iInd++, szDefaultValue);
        ApplicationContext appCtx = ApplicationContext.getInstance();
        psUpdateCusts.setString(iInd++, appCtx.getProperty("wcs.obfuscation.key"));
        psUpdateCusts.addBatch();
      }
    }
    // All queued entries are submitted together here. With an empty table, or values that parse to
    // no parameters, the batch holds no entries.
    psUpdateCusts.executeBatch();
    
  }
  finally
  {
    WcRepositoryUtils.finallyClose(psUpdateCusts);  
  }
}


}
