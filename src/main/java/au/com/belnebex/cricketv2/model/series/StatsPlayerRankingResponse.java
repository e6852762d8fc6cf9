/*
 * Carries a list of series-package PlayerStats, found by same-package name, alongside BaseResponse
 * fields; the list stays null until set.
 */
package au.com.belnebex.cricketv2.model.series;

import au.com.belnebex.api.model.azure.BaseResponse;

import java.util.List;

public final class StatsPlayerRankingResponse extends BaseResponse {
    private List<PlayerStats> playerStats;

    public final List<PlayerStats> getPlayerStats() {
        return this.playerStats;
    }

    public final void setPlayerStats(List<PlayerStats> playerStats) {
        this.playerStats = playerStats;
    }
}
