/*
 * Holds one fact string and nothing else.
 */
package au.com.belnebex.api.model.azure;

public class FunFact {

    public String fact;

    public FunFact() {
    }
}
