/*
 * Builds timers that run on the system clock and counters that are kept in process.
 */
package oracle.portal.wcs.util.stats;

/**
 *  Strategy object which creates plain in-process variables.
 */
public class DefaultVariableBuilder implements VariableBuilder
{
    public PhaseVariable buildPhaseVariable( String szName, String szDesc )
    {
        return new DefaultPhaseVariable( szName, szDesc );
    }

    public CountVariable buildCountVariable( String szName, String szDesc )
    {
        // Each counter is a DmsCountVariable, which counts in memory.
        return new DmsCountVariable( szName, szDesc );
    }
}
