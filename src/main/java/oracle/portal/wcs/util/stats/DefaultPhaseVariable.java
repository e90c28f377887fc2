/*
 * Times one phase in wall-clock milliseconds: start records the clock, stop records it again, and
 * getDuration subtracts the two.
 */
package oracle.portal.wcs.util.stats;

/**
 *  A PhaseVariable timed with the system clock.
 */
public class DefaultPhaseVariable implements PhaseVariable
{
    private String  m_szPath;
    private String  m_szDesc;
    private long    m_lStart = 0;
    private long    m_lStop = 0;

    DefaultPhaseVariable( String szPath, String szDesc )
    {
        m_szPath = szPath;
        m_szDesc = szDesc;
    }

    public long start( )
    {
        m_lStart = System.currentTimeMillis( );
        // Clearing the stop time makes getDuration give 0 until stop is called again.
        m_lStop = 0;
        return( m_lStart );
    }

    public long stop( )
    {
        m_lStop = System.currentTimeMillis( );
        return( m_lStop );
    }

    public long getDuration( )
    {
        // If stop is still below start, for example with start at 1000 and stop cleared to 0, this
        // gives 0 instead of a negative duration.
        return( m_lStop >= m_lStart ? m_lStop - m_lStart : 0 );
    }

    public String toString( )
    {
        return( m_szPath + " (" + m_szDesc + "): " + getDuration( ) + " ms" );
    }
}
