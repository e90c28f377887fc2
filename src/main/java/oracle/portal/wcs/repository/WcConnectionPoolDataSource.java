package oracle.portal.wcs.repository;

import java.sql.SQLException;

import oracle.jdbc.pool.OracleDataSource;

/**
 * <p>Title: WcConnectionPoolDataSource</p>
 * <p>Description: the pool data source of WcConnectionCacheImplOld, set up from a WcDataSourceInfo.</p>
 */
public class WcConnectionPoolDataSource extends OracleDataSource
{
    public void init(WcDataSourceInfo info) throws SQLException
    {
        setURL(info.getUrl());
        setUser(info.getUsername());
        setPassword(info.getPassword());
    }
}
