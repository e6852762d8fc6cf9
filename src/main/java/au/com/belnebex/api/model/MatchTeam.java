/*
 * One side of a MatchForRadio entry, with its images, names and batting flag.
 */
package au.com.belnebex.api.model;

public class MatchTeam {
    public int id;
    public String backgroundImageUrl;
    public String logoUrl;
    public boolean isBatting;
    public String name;
    public String shortName;
}
