/*
 * Holds database connection settings given as strings and turns the host, port and SID into a JDBC
 * URL for the thin or OCI driver. The port setter reads the RAA flag, so setUseRAA must run before
 * setDatabasePort for a false flag to make a bad port fail.
 */
package oracle.portal.wcs.provider.info;

import oracle.portal.provider.v2.PortletException;

public class DatabaseInformation
{
  private String mDatabaseHost    = null;
  /**
   * Default port, kept when the port string cannot be parsed and RAA is on.
   */
  private int    mDatabasePort    = 1521;
  private String mDatabaseSid     = null;
  private String mDatabaseUser    = null;
  private String mDatabasePass    = null;
  private boolean mUseAso         = false;  
  private boolean mUseRaa         = true;
  
  public void setDatabaseHost( String dbHost )
  {
    mDatabaseHost = dbHost;
  }
  
  public void setDatabasePort( String dbPort ) throws PortletException
  {
    try
    {
      mDatabasePort = Integer.parseInt( dbPort.trim() );
    }
    catch( NumberFormatException ex )
    {
      // With RAA on, an unparseable port such as "abc" is ignored and the previous port stays.
      if( !isUsingRAA() )
      {
        throw new PortletException( "Invalid Web Clipping Repository port number in provider.xml: " + dbPort );
      }
    }
  }
  
  public void setDatabaseSid( String dbSid )
  {
    mDatabaseSid = dbSid;
  }
  
  public void setDatabaseUsername( String databaseUsername )
  {
    this.mDatabaseUser = databaseUsername;
  }
  
  public void setDatabasePassword( String databasePassword )
  {
    this.mDatabasePass = databasePassword;
  }
  
  public void setUseASO( String useASO)
  {
    // Boolean.valueOf gives true only for "true" in any letter case; null or any other text gives
    // false.
    mUseAso = Boolean.valueOf( useASO );
  }
  
  public void setUseRAA( String useRAA )
  {
    mUseRaa = Boolean.valueOf( useRAA );
  }
  
  public String getConnectionUrl( boolean bOci )
  {
    if( bOci == false )
    {
      // Example: host db1, port 1521 and SID orcl give jdbc:oracle:thin:@db1:1521:orcl.
      return( new StringBuffer( 300 )
        .append("jdbc:oracle:thin:@")
        .append(mDatabaseHost)
        .append(':')
        .append(mDatabasePort)
        .append(':')
        .append(mDatabaseSid)
        .toString());
    }
    else
    {
      // The same three values are placed inside a TCP address and SID connect descriptor.
      return( new StringBuffer( 60 )
        .append("jdbc:oracle:oci8:@")
        .append("(DESCRIPTION = (ADDRESS_LIST = (ADDRESS = ")
        .append( "(PROTOCOL = TCP)")
        .append( "(HOST = ").append( mDatabaseHost ).append( ")")
        .append( "(PORT = ").append( mDatabasePort ).append( ")")
        .append( "))(CONNECT_DATA = " ) 
        .append( "(SID = ").append( mDatabaseSid ).append( ")" )
        .append( "))" )
        .toString() );
    }
  }
  
  public String getDatabaseUsername()
  {
    return mDatabaseUser;
  }
  
  public String getDatabasePassword()
  {
    return mDatabasePass;
  }
  
  public boolean isUsingASO()
  {
    return( mUseAso );
  }
  
  public boolean isUsingRAA()
  {
    return( mUseRaa );
  }
}
