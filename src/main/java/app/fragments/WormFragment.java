/*
 * Shows chart data for one fixture, loaded lazily through an Innings object built with TOTAL_RUNS
 * and ChartType.WORN. A click opens ExpandedWormActivity and logs a screen path chosen from the
 * match status.
 */
package app.fragments;

import android.view.View;

import au.com.belnebex.R;
import au.com.belnebex.ui.ExpandedWormActivity;
import au.com.belnebex.util.ChartType;

import app.core.AnalyticsTracker2;

import errors.ErrorCallback;

import app.match.Innings;

public class WormFragment extends MatchBaseFragment {

    public static WormFragment newInstance(String fixtureId, String compId, String matchName, String matchStatus,
                                           boolean panel) {
        WormFragment f = new WormFragment();
        f.setArguments(MatchBaseFragment.createArgs(fixtureId, compId, matchName, matchStatus, panel));
        return f;
    }

    @Override
    public void onClick(View v) {
        ExpandedWormActivity.start(getActivity(), getFixtureId(), getCompId(), getMatchName(), getMatchStatus());

        // The path defaults to live. The status is compared case-insensitively with the completed
        // and upcoming strings, so a status equal to the completed string gives post-match.
        String analyticsPagePath = "app/scores-fixtures/live";
        String footerEventAction = getMatchStatus();
        if (footerEventAction.equalsIgnoreCase(getString(R.string.matchstatus_completed))) {
            analyticsPagePath = "app/scores-fixtures/post-match";
        } else if (footerEventAction.equalsIgnoreCase(getString(R.string.matchstatus_upcoming))) {
            analyticsPagePath = "app/scores-fixtures/pre-match";
        }
        AnalyticsTracker2.getInstance().trackScreenWithDetails(analyticsPagePath, getCompId(), getFixtureId(),
                "/expanded-worm");
    }

    @Override
    protected void loadData() {
        // The Innings object is built once and reused on later loads; it is attached only while
        // the fragment is visible or expanded.
        if (matchData == null) {
            matchData = new Innings(getActivity(),
                    new ResultCallback(Innings.MatchRequest.TOTAL_RUNS, R.string.worm_dataerror, R.string.worm_dataempty), this,
                    getFixtureId(), -1, ChartType.WORN);
        }

        if (isVisible() || expanded) {
            attachPresenter(matchData);
        }
    }

    @Override
    public void onError(ErrorCallback ec) {
        // Every error shows the same worm error string, whatever the callback holds.
        showError(R.string.worm_dataerror);
    }
}
