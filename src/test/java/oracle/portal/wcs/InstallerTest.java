package oracle.portal.wcs;

import static org.junit.Assert.assertEquals;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.portal.wcs.repository.TestDatabase;
import oracle.portal.wcs.repository.WcConnectionCacheImpl;
import oracle.portal.wcs.repository.WcDefaultDataSourceInfo;

import org.junit.Test;

public class InstallerTest {

  @Test
  public void installSchemaMakesTheRepositoryTablesAndItsKey() throws Exception {
    String szUrl = TestDatabase.createInstalled("installer");

    WcConnectionCacheImpl ds = new WcConnectionCacheImpl(
      new WcDefaultDataSourceInfo(TestDatabase.USERNAME, TestDatabase.PASSWORD, szUrl, false));
    Connection conn = ds.getConnection();
    try {
      // the queries of WcRepositoryUtils.checkListOfTables and AbstractWcDbRepository.getObfuscationKey
      ResultSet rs = conn.createStatement().executeQuery("SELECT tname FROM tab WHERE tname LIKE 'WWWCP%$'");
      List vctTables = new ArrayList();
      while (rs.next())
        vctTables.add(rs.getString(1));
      assertEquals(10, vctTables.size());
      assertEquals(true, vctTables.containsAll(Arrays.asList(new String[] {
        "WWWCP_CLIPPING$", "WWWCP_OBFUSCATION$", "WWWCP_ELEMENT_PATH$", "WWWCP_RENDER_LOG$" })));

      CallableStatement cs = conn.prepareCall(
        "DECLARE l_obfuscation_key raw(24); BEGIN select o.key into l_obfuscation_key from wwwcp_obfuscation$ o; " +
        "dbms_obfuscation_toolkit.des3decrypt(input => l_obfuscation_key, " +
        "key => utl_raw.cast_to_raw('REPLACE_WITH_KEY'), decrypted_data => ?); END;");
      cs.registerOutParameter(1, Types.BINARY);
      cs.execute();
      assertEquals(24, cs.getBytes(1).length);
    }
    finally {
      conn.close();
    }
  }
}
