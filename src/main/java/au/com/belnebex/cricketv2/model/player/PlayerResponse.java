package au.com.belnebex.cricketv2.model.player;

import au.com.belnebex.api.model.azure.BaseResponse;

import java.util.List;

/**
 * The players found by id, on top of the common BaseResponse fields; the player screen shows the
 * first.
 */
public final class PlayerResponse extends BaseResponse {
    private List<Player> players;

    public final List<Player> getPlayers() {
        return this.players;
    }
}
