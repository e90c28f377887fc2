package oracle.portal.wcs.util.stats;

/**
 *  A counter of occurrences, kept in process: the DMS stand-in has no
 *  counter sensor to hand it to.
 */
public class DmsCountVariable implements CountVariable
{
    private String  m_szPath;
    private String  m_szDesc;
    private int     m_iCount = 0;

    DmsCountVariable( String szPath, String szDesc )
    {
        m_szPath = szPath;
        m_szDesc = szDesc;
    }

    public synchronized void increment( )
    {
        m_iCount++;
    }

    public String toString( )
    {
        return( m_szPath + " (" + m_szDesc + "): " + m_iCount );
    }
}
