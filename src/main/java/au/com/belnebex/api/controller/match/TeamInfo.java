package au.com.belnebex.api.controller.match;

/**
 * A team as the team players screen opens it: its id, name and logo.
 */
public class TeamInfo {

    private int id;
    private String name;
    private String logoUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
