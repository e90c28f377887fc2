package oracle.jdbc.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.portal.wcs.repository.TestDatabase;
import oracle.portal.wcs.repository.WcConnectionCacheImpl;
import oracle.portal.wcs.repository.WcDefaultDataSourceInfo;

import org.junit.Test;

/** The PL/SQL statement forms of AbstractWcDbRepository and WcrInsertHandler, as they call them. */
public class OracleBlockTest {

  private static final String KEY = "k3y-of-24-characters-ab";

  @Test
  public void clipInsertedWithBatchesIsLookedUpThroughCursors() throws Exception {
    Connection conn = connect(TestDatabase.createInstalled("blocks"));
    try {
      CallableStatement cs = conn.prepareCall("BEGIN ? := wwwcp_api_registry.insert_clip(p_provider_id => ?, " +
        "p_portlet_id => ?, p_portlet_instance_id => ?, p_portal_user_id => ?, p_clip_path => ?, p_clip_signature => ?, " +
        "p_clip_description => ?, p_clip_title => ?, p_clip_timeout => ?, p_clip_max_tries => ?, " +
        "p_clip_expiration => ?, p_clip_rebindable => ?); END;");
      cs.registerOutParameter(1, Types.INTEGER);
      String[] saValues = { "prov", "1", "inst", "-", "/html/body", "sig", "desc", "title" };
      for (int i = 0; i < saValues.length; i++)
        cs.setString(i + 2, saValues[i]);
      cs.setInt(10, 3000);
      cs.setInt(11, 2);
      cs.setInt(12, 0);
      cs.setString(13, "1");
      cs.execute();
      int iClipId = cs.getInt(1);
      assertTrue(iClipId > 0);

      PreparedStatement ps = conn.prepareStatement("BEGIN wwwcp_api_registry.insert_browse_url(p_clip_id => ?, " +
        "p_url_index => ?, p_url => ?, p_method => ?, p_req_enc => ?, p_auth_type => ?, p_auth_realm => ?, " +
        "p_username => ?, p_password => ?, p_obfuscation_key => ?); END;");
      for (int i = 0; i < 2; i++) {
        ps.setInt(1, iClipId);
        ps.setInt(2, i);
        ps.setString(3, "http://site.test/" + i);
        ps.setString(4, "GET");
        ps.setString(5, "UTF-8");
        ps.setString(6, "Basic");
        ps.setString(7, "realm");
        ps.setString(8, "user");
        ps.setString(9, "secret\u0000\u0000");   // padded for 3DES as padForEncrypt does
        ps.setString(10, KEY);
        ps.addBatch();
      }
      ps.executeBatch();
      conn.commit();

      cs = conn.prepareCall("BEGIN wwwcp_api_registry.lookup_clip(p_provider_id => ?, p_portlet_id => ?, " +
        "p_portlet_instance_id => ?, p_portal_user_id => ?, p_cv_clipping => ?, p_cv_browse_urls => ?, " +
        "p_cv_default_url_params => ?, p_cv_url_params => ?, p_obfuscation_key => ?); END;");
      String[] saKey = { "prov", "1", "inst", "a user" };
      for (int i = 0; i < saKey.length; i++)
        cs.setString(i + 1, saKey[i]);
      for (int i = 5; i <= 8; i++)
        cs.registerOutParameter(i, OracleTypes.CURSOR);
      cs.setString(9, KEY);
      cs.execute();
      ResultSet rs = ((OracleCallableStatement) cs).getCursor(5);
      assertTrue(rs.next());
      assertEquals(iClipId, rs.getInt(1));
      assertEquals("-", rs.getString(10));
      rs = ((OracleCallableStatement) cs).getCursor(6);
      assertTrue(rs.next());
      assertTrue(rs.next());
      assertEquals("http://site.test/1", rs.getString(2));
      assertEquals("secret", rs.getString(8));
      assertFalse(((OracleCallableStatement) cs).getCursor(8).next());
      conn.commit();
    }
    finally {
      conn.close();
    }
  }

  @Test
  public void errorsCarryTheOracleCodesTheRepositoryTests() throws Exception {
    Connection conn = connect(TestDatabase.createEmpty("noschema"));
    try {
      conn.prepareStatement("BEGIN wwwcp_api_registry.remove_all_render_events(); END;").execute();
      fail("ran a package that is not installed");
    }
    catch (SQLException e) {
      assertEquals(6550, e.getErrorCode());
    }
    finally {
      conn.close();
    }
    conn = connect(TestDatabase.createInstalled("nodata"));
    try {
      CallableStatement cs = conn.prepareCall("BEGIN ? := wwwcp_api_registry.remove_clip_cascade(p_provider_id => ?, " +
        "p_portlet_id => ?, p_portlet_instance_id => ?, p_portal_user_id => ?); END;");
      cs.registerOutParameter(1, Types.INTEGER);
      for (int i = 2; i <= 5; i++)
        cs.setString(i, "none");
      cs.execute();
      fail("removed a clip that is not there");
    }
    catch (SQLException e) {
      assertEquals(1403, e.getErrorCode());
    }
    finally {
      conn.close();
    }
  }

  private static Connection connect(String szUrl) throws SQLException {
    return new WcConnectionCacheImpl(
      new WcDefaultDataSourceInfo(TestDatabase.USERNAME, TestDatabase.PASSWORD, szUrl, false)).getConnection();
  }
}
