/*
 * Wraps one fact string, given at construction and replaceable through setFact.
 */
package au.com.belnebex.cricketv2.model.player;

public final class FunFact {
    private String fact;
    public final String getFact() {
        return this.fact;
    }
    public final void setFact(String fact) {
        this.fact = fact;
    }
    public FunFact(String fact) {
        this.fact = fact;
    }
}
