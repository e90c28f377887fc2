package oracle.portal.wcs.repository;

/**
 * <p>Title: WcDataSourceInfo</p>
 * <p>Description: the connection details of a Web Clipping Repository.</p>
 */
public interface WcDataSourceInfo
{
    /** @return the JDBC URL of the repository database. */
    public String getUrl();

    /** @return the database user (schema) of the repository. */
    public String getUsername();

    /** @return the password of the database user. */
    public String getPassword();

    /** @return true when the connections use Oracle Advanced Security (network encryption). */
    public boolean isUseAso();
}
