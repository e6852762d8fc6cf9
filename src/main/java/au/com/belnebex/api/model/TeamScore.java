/*
 * A team's score, identity, logo and whether it is currently batting.
 */
package au.com.belnebex.api.model;

@SuppressWarnings("CanBeFinal")
public class TeamScore {
    public boolean isBatting;
    public String score;
    public String name;
    public int id;
    public String shortName;
    public String logoUrl;
}
