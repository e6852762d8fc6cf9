/*
 * Wraps a list of player-package PlayerStats on top of BaseResponse; the list is stored and
 * returned by reference and stays null until set.
 */
package au.com.belnebex.cricketv2.model.player;

import au.com.belnebex.api.model.azure.BaseResponse;

import java.util.List;

public final class PlayerStatsResponse extends BaseResponse {
    private List<PlayerStats> playerStats;

    public final List<PlayerStats> getPlayerStats() {
        return this.playerStats;
    }

    public final void setPlayerStats(List<PlayerStats> playerStats) {
        this.playerStats = playerStats;
    }
}
