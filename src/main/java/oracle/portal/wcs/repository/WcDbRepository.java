package oracle.portal.wcs.repository;

/**
 * <p>Title: WcDbRepository</p>
 * <p>Description: a WcRepository kept in a database, reached through a WcDataSource.</p>
 */
public interface WcDbRepository extends WcRepository
{
    /**
     * The source every connection of the repository comes from; isInitialized needs it set.
     */
    public WcDataSource getDataSource();

    public void setDataSource(WcDataSource ds);

    /**
     * @return true when the repository has its data source and has read its obfuscation key.
     */
    public boolean isInitialized();
}
