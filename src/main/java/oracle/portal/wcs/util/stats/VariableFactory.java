/*
 * Creates every timer and counter through one shared instance. Each create call is handed to
 * whichever builder is set at that moment.
 */
package oracle.portal.wcs.util.stats;

/**
 *  Creates the timers and counters of web-clipping through its
 *  VariableBuilder; a DefaultVariableBuilder unless another is set.
 */
public class VariableFactory
{
    /**
     * Built when the class loads, so getInstance has nothing to create.
     */
    private static VariableFactory  ms_instance = new VariableFactory( );

    private VariableBuilder         m_builder = new DefaultVariableBuilder( );

    private VariableFactory( )
    {
    }

    public static VariableFactory getInstance( )
    {
        return( ms_instance );
    }

    /**
     * This applies only to variables created after the call; variables already built keep their
     * type.
     */
    public void setVariableBuilder( VariableBuilder builder )
    {
        m_builder = builder;
    }

    public PhaseVariable createPhaseVariable( String szName, String szDesc )
    {
        return( m_builder.buildPhaseVariable( szName, szDesc ) );
    }

    public CountVariable createCountVariable( String szName, String szDesc )
    {
        return( m_builder.buildCountVariable( szName, szDesc ) );
    }
}
