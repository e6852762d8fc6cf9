/*
 * Carries a list of same-package TeamsStats entries alongside BaseResponse fields; the list is
 * stored by reference and null until set.
 */
package au.com.belnebex.cricketv2.model.series;

import au.com.belnebex.api.model.azure.BaseResponse;

import java.util.List;

public final class StatsTeamRankingResponse extends BaseResponse {
    private List<TeamsStats> teamsStats;

    public final List<TeamsStats> getTeamsStats() {
        return this.teamsStats;
    }

    public final void setTeamsStats(List<TeamsStats> teamsStats) {
        this.teamsStats = teamsStats;
    }
}
