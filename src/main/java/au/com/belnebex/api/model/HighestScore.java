package au.com.belnebex.api.model;

/**
 * runs reads 0 and isNotOut reads false when unset.
 */
public class HighestScore {
    /**
     *The Runs secored
     */
    public int runs;

    /**
     *The Boolean if or not out
     */
    public boolean isNotOut;
}
