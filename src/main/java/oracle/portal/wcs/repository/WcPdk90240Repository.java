package oracle.portal.wcs.repository;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.DefaultClippingKey;

/**
 * Queries a clipping store for PDK 9.0.2.4 data.
 */

public class WcPdk90240Repository extends AbstractWcDbRepository
{
   // SQL for clipping keys
   private static final String ms_szFindKeysWithClip =
   "select c.provider_id,                                           c.portlet_id,                                            c.portlet_instance_id,                                   c.portal_user_id                                  from wwwcp_customization$ c, wwwcp_customization_map$ cm where c.cust_id = cm.cust_id and cm.clip_id is not null  ";

   // SQL for providing customization in 9.0.2.4 compatible format.
   private static final String ms_szFindCustomizations =
   "select c.provider_id,                       c.portlet_id,                        c.portlet_instance_id,               c.portal_user_id,                    p.url_index,                         p.param_name,                        p.param_value                 from wwwcp_customization$ c,              wwwcp_customization_map$ cm,         wwwcp_url_parameter$ p          where c.cust_id = cm.cust_id and           c.cust_id = p.cust_id and            cm.clip_id is null             ";

   /**
    * Create a Pdk90240Repository.
    */

   public WcPdk90240Repository(WcDataSource wcd)
   {
      setDataSource(wcd);
   }

   /**
    * Set up the obfuscation key by converting the String into a byte array
    * using the ISO8859-1 encoding and back to a String using the default
    * encoding.
    */
   @Override
   protected String getObfuscationKeyForLookup()
   {
      String szKey = super.getObfuscationKeyForLookup();
      try
      {
         // The key is encoded as ISO-8859-1 bytes and decoded with the platform default charset,
         // so the result can differ between platforms for non-ASCII characters; ASCII-only keys
         // come back unchanged.
         return new String(szKey.getBytes("ISO-8859-1"));
      }
      catch(UnsupportedEncodingException e)
      {
         // Every Java platform must support ISO-8859-1, so this fallback to the unconverted key is
         // not expected to run.
         return szKey;
      }
   }

   /**
    * Return the mapping between the 9.0.2.4-style ClippingKeys (which handle
    * URL parameters) and a Hashtable of name-value pairs of parameters
    * embedded in the URL, for customizations not mapped to a clip.
    */

   public synchronized Hashtable findUrlParameters()
   throws SQLException
   {
      // These start as null so that the finally block can close whatever was opened, even when
      // getConnection or prepareStatement throws.
      Connection conn = null;
      PreparedStatement stmt = null;
      Hashtable htReturn = new Hashtable();

      try
      {
         conn = getDataSource().getConnection();
         stmt = conn.prepareStatement(ms_szFindCustomizations);

         ResultSet rs = stmt.executeQuery();
         while (rs.next())
         {
            Hashtable htParams = null;

            ClippingKey ck = new DefaultClippingKey(rs.getString(1),
                                                    rs.getString(2),
                                                    rs.getString(3),
                                                    rs.getString(4));
            // The join returns one row per URL parameter, so rows with equal keys are merged into
            // one parameter table; this relies on DefaultClippingKey equality.
            if (htReturn.containsKey(ck))
            {
               htParams = (Hashtable)htReturn.get(ck);
            }
            else
            {
               htParams = new Hashtable();
               htReturn.put(ck, htParams);
            }

            // build the unique parameter name from the URL index and name
            String szPName = WcrUrlParameter.hashUnique(rs.getInt(5), rs.getString(6));

            // add this parameter/value pair
            htParams.put(szPName, rs.getString(7));
         }
      }
      finally
      {
         // Closing the statement also closes its ResultSet under JDBC, so rs needs no separate
         // close.
         WcRepositoryUtils.finallyClose(stmt, conn);
      }

      return htReturn;
   }

   /**
    * Return the set of ClippingKeys from customization records mapped to clips.
    */

   public synchronized Vector findClippingKeys()
   throws SQLException
   {
      Connection conn = null;
      PreparedStatement stmt = null;
      Vector vctPdk90240ClipIds = new Vector();

      try
      {
         conn = getDataSource().getConnection();
         stmt = conn.prepareStatement(ms_szFindKeysWithClip);

         ResultSet rs = stmt.executeQuery();
         while (rs.next())
         {
            // There is no ORDER BY or DISTINCT, so the order is unspecified and a key can appear
            // more than once.
            vctPdk90240ClipIds.add(new DefaultClippingKey(rs.getString(1),
                                                          rs.getString(2),
                                                          rs.getString(3),
                                                          rs.getString(4)));
         }
      }
      finally
      {
         WcRepositoryUtils.finallyClose(stmt, conn);
      }

      return vctPdk90240ClipIds;
   }
}
