/*
 * Builds DMS timer and counter variables named under a root noun, after the constructor creates
 * their two parent nouns; the root sits in a static field, so all instances share the root set by
 * the latest constructor call.
 */
package oracle.portal.wcs.util.stats;

import oracle.dms.instrument.Noun;

/**
 *  Strategy object which creates a DMS Variable
 *  unique per invocation.
 * <P>
 *
 * @see DmsPhaseVariable
 */
public class DmsVariableBuilder implements VariableBuilder 
{
	
    //	local variable
    //	---------------------------------------------------------------
    private static String	ms_szRootNoun = "";
    private static final String PHASE_NOUN       = "/PHASE/";
    private static final String COUNT_NOUN       = "/COUNT/";
    private static final String PHASE_NOUN_TYPE  = "webclipping_timers";
    private static final String COUNT_NOUN_TYPE  = "webclipping_counters";
		
    //	lifecycle
    //	---------------------------------------------------------------
    
    public DmsVariableBuilder( String szRootNoun )
    {
        // Because the field is static, a later builder with another root also changes the names
        // that earlier builders produce.
        ms_szRootNoun = szRootNoun;
        
        // Creates the phase and count parent nouns, each with its own noun type.
        Noun.create( szRootNoun + PHASE_NOUN, PHASE_NOUN_TYPE );
        Noun.create( szRootNoun + COUNT_NOUN, COUNT_NOUN_TYPE );
    }

    //	implementation of VariableBuilder interface
    //	---------------------------------------------------------------
    
    public PhaseVariable buildPhaseVariable( String szName, String szDesc )
    {
        // Root "/wc" and name "fetch" give "/wc/PHASE/fetch".
        return new DmsPhaseVariable( ms_szRootNoun + PHASE_NOUN + szName, szDesc );
    }
    
    public CountVariable buildCountVariable( String szName, String szDesc )
    {
        // Counters use "/COUNT/", so root "/wc" and name "fetch" give "/wc/COUNT/fetch".
        return new DmsCountVariable( ms_szRootNoun + COUNT_NOUN + szName, szDesc );
    }

}
