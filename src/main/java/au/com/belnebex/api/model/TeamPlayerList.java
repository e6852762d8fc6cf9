/*
 * Holds the players of one team as a list of Player.
 */
package au.com.belnebex.api.model;

import java.util.List;

@SuppressWarnings("CanBeFinal")
public class TeamPlayerList {
    public List<Player> players;
}
