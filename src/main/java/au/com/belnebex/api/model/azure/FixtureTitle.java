/*
 * Holds a fixture name and a score string, readable directly or through the two getters.
 */
package au.com.belnebex.api.model.azure;

public class FixtureTitle {
    public String fixtureName;
    public String score;

    public String getFixtureName() {
        return this.fixtureName;
    }

    public String getScore() {
        return this.score;
    }
}
