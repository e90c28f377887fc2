package oracle.portal.wcs.repository;

/**
 * <p>Title: WcJdbcDataSourceInfo</p>
 * <p>Description: an implementation of WcDataSourceInfo for a Jdbc Repository.</p>
 */
public class WcJdbcDataSourceInfo extends WcDefaultDataSourceInfo
{
    protected String m_szConnName;

    protected WcJdbcDataSourceInfo()
    {
    }

    public WcJdbcDataSourceInfo(String szConnName, boolean bUseAso)
    {
        m_szConnName = szConnName;
        m_bUseAso = bUseAso;
    }

    public String getConnectionName()
    {
        return m_szConnName;
    }

}
