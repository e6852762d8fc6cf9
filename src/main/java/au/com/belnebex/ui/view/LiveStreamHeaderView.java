/*
 * Builds a live stream header that shows both teams' names and shield logos plus the series
 * shield, all taken from a MatchSummary. The layout is inflated once in the constructor. setup can
 * be called again to rebind, and it builds a fresh ViewFinder each time. Each logo goes through
 * MatchShieldLogoView.setLogo, which falls back to a default shield when a URL is empty.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import au.com.belnebex.R;

import app.match.MatchSummary;

public class LiveStreamHeaderView extends RelativeLayout {

    public LiveStreamHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void bindAwayTeam(MatchSummary matchSummary, ViewFinder bindder) {
        bindder.find(R.id.away_team_name).text(matchSummary.getAwayTeamName());
        bindder.find(R.id.away_team_logo).as(MatchShieldLogoView.class).setLogo(matchSummary.getAwayTeamLogoUrl());
    }

    private void bindHomeTeam(MatchSummary matchSummary, ViewFinder bindder) {
        bindder.find(R.id.home_team_name).text(matchSummary.getHomeTeamName());
        bindder.find(R.id.home_team_logo).as(MatchShieldLogoView.class).setLogo(matchSummary.getHomeTeamLogoUrl());
    }

    /**
     * matchInfo must be non-null, because every bind step reads from it directly.
     */
    public void setup(MatchSummary matchInfo) {
        ViewFinder vf = new ViewFinder(this);
        bindHomeTeam(matchInfo, vf);
        bindAwayTeam(matchInfo, vf);
        bindSeriesLogo(matchInfo, vf);
    }

    private void bindSeriesLogo(MatchSummary matchSummary, ViewFinder bindder) {
        bindder.find(R.id.series_logo).as(MatchShieldLogoView.class).setLogo(matchSummary.getSeriesShieldImageUrl());
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_stream_header, this, true);
    }
}
