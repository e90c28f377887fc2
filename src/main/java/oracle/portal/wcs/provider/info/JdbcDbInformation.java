/*
 * Extends the database settings with a named JDBC connection, which is stored and returned
 * unchanged.
 */
package oracle.portal.wcs.provider.info;

public class JdbcDbInformation extends DatabaseInformation
{
  private String mJdbcConnectionName   = null;
  private boolean mUseAso     = false;
  
  public void setConnectionName( String connName )
  {
    mJdbcConnectionName = connName;
  }
  
  public String getConnectionName()
  {
    return mJdbcConnectionName;
  }
}
