package oracle.portal.wcs.util.stats;

import oracle.dms.instrument.PhaseEvent;

/**
 *  DmsPhaseVariable strategy object which implements the Dms instrumentation
 *  harness for web-clipping
 *
 * @see PhaseVariable
 */
public class DmsPhaseVariable extends DefaultPhaseVariable
{

    //	dms member variables
    //---------------------------------------------------------------
    
    private PhaseEvent  m_pe = null;
    private long        m_startToken = 0;

    
    //	lifecycle
    //---------------------------------------------------------------

    DmsPhaseVariable( String szPath, String szDesc )
    {
        super( szPath, szDesc );
        m_pe = PhaseEvent.create( szPath, szDesc, 0x7f );   //  bit set all of the event attributes
    }
    
    
    //	basic accessor methods
    //---------------------------------------------------------------
    
    /**
     *  Start the current variable and return the relative
     *  phase index for any sub-measurements.
     *
     *  @return Return the relative phase index for any sub-phases.
     */
    public long start( ){
        long    lRet = super.start( );
        m_startToken = m_pe.start( );
        
        return( lRet );
    }
    
    /**
     *  Stop the current variable and return the relative
     *  phase index for any sub-measurements.
     *
     *  @return Return the relative phase index for any sub-phases.
     */
    public long stop( ){
        long    lRet = super.stop( );
        m_pe.stop( m_startToken );
        
        return( lRet );
    }
}
