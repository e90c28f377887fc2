package oracle.portal.wcs.util.stats;

/**
 *  A timer of one phase of the work.
 */
public interface PhaseVariable
{
    /**
     *  Starts the phase.
     *  @return The start time, in milliseconds since the epoch.
     */
    public long start( );

    /**
     *  Stops the phase.
     *  @return The stop time, in milliseconds since the epoch.
     */
    public long stop( );

    /**
     *  @return The duration of the last phase in milliseconds.
     */
    public long getDuration( );
}
