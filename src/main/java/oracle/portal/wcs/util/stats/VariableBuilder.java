package oracle.portal.wcs.util.stats;

/**
 *  Strategy object which creates the variables of the VariableFactory.
 */
public interface VariableBuilder
{
    public PhaseVariable buildPhaseVariable( String szName, String szDesc );

    public CountVariable buildCountVariable( String szName, String szDesc );
}
