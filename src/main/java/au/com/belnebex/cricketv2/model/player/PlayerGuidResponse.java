package au.com.belnebex.cricketv2.model.player;

/**
 * The answer to a player looked up by GUID: the player.
 */
public class PlayerGuidResponse {
    private Player player;

    public Player getPlayer() {
        return player;
    }
}
