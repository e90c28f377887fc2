package oracle.portal.wcs.util.stats;

/**
 *  A counter of occurrences.
 */
public interface CountVariable
{
    public void increment( );
}
