package oracle.portal.wcs.repository;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * <p>Title: WcDataSource</p>
 * <p>Description: the source of the database connections of a Web Clipping Repository.</p>
 */
public interface WcDataSource
{
    /**
     * @return a connection to the repository; the caller closes it.
     */
    public Connection getConnection() throws SQLException;

    /**
     * Releases the connections held by this data source.
     */
    public void close() throws SQLException;
}
