/*
 * Shows a match's run-rate chart through the shared match base fragment, loading Innings data for
 * the fixture with the RUN_RATE chart type. A click opens the expanded run-rate screen and logs a
 * screen path chosen from the match status.
 */
package app.fragments;

import android.view.View;

import au.com.belnebex.R;
import au.com.belnebex.ui.ExpandedRunRateActivity;
import au.com.belnebex.util.ChartType;

import app.core.AnalyticsTracker2;
import errors.ErrorCallback;

import app.match.Innings;

public class RunRateFragment extends MatchBaseFragment {

    public static RunRateFragment newInstance(String compId, String fixtureId, String name, String matchStatus,
                                              boolean expanded) {
        RunRateFragment fragment = new RunRateFragment();
        // The getters used in onClick and loadData read these arguments back.
        fragment.setArguments(createArgs(compId, fixtureId, name, matchStatus, expanded));
        return fragment;
    }

    @Override
    public void onClick(View view) {
        ExpandedRunRateActivity.start(getActivity(), getFixtureId(), getCompId(), getMatchName(), getMatchStatus());
        String matchStatus = getMatchStatus();
        String screen;
        // The status is compared with the completed and upcoming strings ignoring case; any other
        // value, such as an in-progress status, counts as live.
        if (matchStatus.equalsIgnoreCase(getString(R.string.matchstatus_completed))) {
            screen = "app/scores-fixtures/post-match";
        }
        else if (matchStatus.equalsIgnoreCase(getString(R.string.matchstatus_upcoming))) {
            screen = "app/scores-fixtures/pre-match";
        }
        else {
            screen = "app/scores-fixtures/live";
        }
        AnalyticsTracker2.getInstance().trackScreenWithDetails(screen, getCompId(), getFixtureId(), "/expanded-run-rate");
    }

    @Override
    protected void loadData() {
        // The Innings presenter is created once and reused. It is attached only while the fragment
        // is visible or expanded, so a hidden, collapsed fragment loads nothing.
        if (matchData == null) {
            ResultCallback callback = new ResultCallback(Innings.MatchRequest.RUN_RATE, R.string.runrate_dataerror,
                R.string.runrate_dataempty);
            matchData = new Innings(getActivity(), callback, this, getFixtureId(), -1, ChartType.RUN_RATE);
        }
        if (isVisible() || expanded) {
            attachPresenter(matchData);
        }
    }

    @Override
    public void onError(ErrorCallback errorCallback) {
        // Every error shows the same run-rate error string, whatever the callback holds.
        showError(R.string.runrate_dataerror);
    }
}
