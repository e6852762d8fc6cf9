/*
 * A team's players together with its names and Team object; teamName and players carry the
 * Required marker.
 */
package au.com.belnebex.api.model;

import au.com.belnebex.api.model.validator.Required;

import java.util.List;

@SuppressWarnings("CanBeFinal")
public class TeamPlayers {
    public String teamShortName;
    @Required public String teamName;

    @Required
    public List<Player> players;
    public Team team;
}
