/*
 * Holds the database URL, user name, password and ASO flag given to the public constructor, and
 * returns them unchanged through the WcDataSourceInfo getters. The protected no-argument
 * constructor leaves the strings null and the flag false, for subclasses to set the protected
 * fields.
 */
package oracle.portal.wcs.repository;

/**
 * <p>Title: WcDefaultDataSourceInfo</p>
 * <p>Description: an implementation of WcDataSourceInfo holding the given connection details.</p>
 */
public class WcDefaultDataSourceInfo implements WcDataSourceInfo
{
    protected String m_szDbUrl;
    protected String m_szUsername;
    protected String m_szPassword;
    protected boolean m_bUseAso;

    protected WcDefaultDataSourceInfo()
    {
    }

    public WcDefaultDataSourceInfo(String szUsername, String szPassword, String szDbUrl, boolean bUseAso)
    {
        m_szUsername = szUsername;
        m_szPassword = szPassword;
        m_szDbUrl = szDbUrl;
        m_bUseAso = bUseAso;
    }

    public String getUrl()
    {
        return m_szDbUrl;
    }

    public String getUsername()
    {
        return m_szUsername;
    }

    public String getPassword()
    {
        return m_szPassword;
    }

    public boolean isUseAso()
    {
        return m_bUseAso;
    }
}
