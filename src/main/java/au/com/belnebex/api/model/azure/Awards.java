/*
 * Groups three award winners for a match, each as an AwardsPlayer record.
 */
package au.com.belnebex.api.model.azure;

public class Awards {
    public AwardsPlayer mostRunsAward;
    public AwardsPlayer mostWicketsAward;
    public AwardsPlayer playerOfTheMatch;

    public Awards() {
    }
}
