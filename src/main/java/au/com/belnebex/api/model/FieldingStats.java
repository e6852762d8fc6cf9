package au.com.belnebex.api.model;

/**
 * All counts are ints that read 0 when unset.
 */
public class FieldingStats {
    /**
     * Number of Innings
     */
    public int innings;

    /**
     * Number of catches
     */
    public int catches;

    /**
     * Number of run outs
     */
    public int runOuts;

    /**
     * Number of Stumpings
     */
    public int stumpings;
}
