/*
 * Base for matchday list screens that keep the selected fixture fresh. loadData starts or reuses
 * one MatchDayLoader for the fixture chosen in MatchDayManager. When its data arrives and the
 * fragment is resumed, FixtureLoadListener pushes the details back to the manager and updates
 * title and score through onFixtureUpdated. It then refreshes the status strip and posts
 * refreshTask to load again, after 15 seconds for a live fixture and 2 minutes otherwise.
 * Subclasses hook in through onScoreChanged and onFixtureLoaded.
 */
package app.obsalor;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;

import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.Fixture;
import au.com.belnebex.api.model.azure.FixtureSummary;
import au.com.belnebex.components.matchday.ui.MatchDayBaseActivity;
import au.com.belnebex.components.matchday.ui.view.AtMatchStatusStrip;

import app.fixture.FixtureDisplay;
import app.fragments.BaseListFragment;
import app.match.MatchDayLoader;
import app.matchday.MatchDayManager;
import loader.ArticleListener;

public abstract class MatchdayBaseFragment extends BaseListFragment {
    private static final String tag = MatchdayBaseFragment.class.getName();
    private MatchDayLoader fixtureLoader;
    protected Handler handler = new Handler();
    protected AtMatchStatusStrip statusStrip;
    /**
     * Starts true, is set false first thing in onPause, and gates both onScoreChanged and the load
     * listener, so results arriving while paused are ignored.
     */
    private boolean resumed = true;
    private String title;
    private String score;

    public MatchdayBaseFragment() {
        // refreshTask has no initializer, so the lambda set here is not overwritten by field
        // initialization.
        this.refreshTask = () -> refreshFixture();
    }

    private Runnable refreshTask;


    /**
     * The loader is created only once, for the fixture selected at that time; later calls reuse it
     * and only attach it as a presenter again. Nothing loads when no fixture is selected.
     */
    private void loadFixture() {
        Fixture selectedFixture = MatchDayManager.getInstance().getSelectedFixture();
        if (selectedFixture != null) {
            if (fixtureLoader == null)
                fixtureLoader = new MatchDayLoader(getContext(), new FixtureLoadListener(), this, selectedFixture.id + "");
            if (fixtureLoader != null) attachPresenter(fixtureLoader);
        }
    }

    /**
     * Uses the summary's name and score when present; otherwise both title and score are set to
     * the fixture name.
     */
    public void onFixtureUpdated(MatchDayLoader fixtureLoader) {
        FixtureSummary fixtureSummary = fixtureLoader.getFixtureSummary();
        if (fixtureSummary != null) {
            title = fixtureSummary.name;
            score = fixtureSummary.score;
        } else {
            score = title = fixtureLoader.getFixtureInfo().getFixtureName();
        }

        if (resumed) {
            onScoreChanged(score);
        }
    }


    public void showStatusBar() {
        View bottomBar = findBottomBar();
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    public void onScoreChanged(String score) {

    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
        if (statusStrip != null) {
            statusStrip.stopRefresh();
        }
        // Removes any pending refresh, so no reload runs while paused.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        if (statusStrip != null) {
            statusStrip.startRefresh();
        }
        // Clears any pending refresh without posting a new one; the next refresh is posted only
        // from FixtureLoadListener.onDataLoaded.
        handler.removeCallbacks(refreshTask);

    }


    /**
     * Returns null while the activity is finishing, so callers must check for null.
     */
    public View findBottomBar() {
        if (!getActivity().isFinishing()) {
            return getActivity().findViewById(R.id.item_sponsor_bottom_bar_container);
        }
        return null;

    }

    public void hideBottomBar() {
        View bottomBar = findBottomBar();
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    public void showTitle(String title) {
        // Assumes the hosting activity is a MatchDayBaseActivity.
        if (!getActivity().isFinishing()) {
            ((MatchDayBaseActivity) getActivity()).setToolbarTitle(title);
        }
    }

    @Override
    public void loadData(Context context) {
        loadFixture();
    }

    private class FixtureLoadListener implements ArticleListener {
        @Override
        public void onDataLoaded() {
            FixtureDisplay fixtureInfo = getFixtureLoader(MatchdayBaseFragment.this).getFixtureInfo();
            if (fixtureInfo != null
                    && isResumed(MatchdayBaseFragment.this)) {
                MatchDayManager.getInstance().applyFixtureDetails(fixtureInfo.getFixture());
                boolean live = fixtureInfo.isLive();
                onFixtureUpdated(getFixtureLoader(MatchdayBaseFragment.this));

                if (statusStrip != null) {
                    statusStrip.refresh();
                }

                // Live fixtures refresh more often
                if (live) {
                    // Removing before posting keeps at most one refresh pending, however often
                    // data arrives.
                    handler.removeCallbacks(getRefreshTask(MatchdayBaseFragment.this));
                    handler.postDelayed(getRefreshTask(MatchdayBaseFragment.this), DateUtils.SECOND_IN_MILLIS * 15);
                } else {
                    handler.removeCallbacks(getRefreshTask(MatchdayBaseFragment.this));
                    handler.postDelayed(getRefreshTask(MatchdayBaseFragment.this), DateUtils.MINUTE_IN_MILLIS * 2);
                }
                onFixtureLoaded();
            }
        }
    }

    static boolean isResumed(MatchdayBaseFragment matchdayBaseFragment) {
        return matchdayBaseFragment.resumed;
    }

    static MatchDayLoader getFixtureLoader(MatchdayBaseFragment matchdayBaseFragment) {
        return matchdayBaseFragment.fixtureLoader;
    }

    static Runnable getRefreshTask(MatchdayBaseFragment matchdayBaseFragment) {
        return matchdayBaseFragment.refreshTask;
    }

    private void refreshFixture() {
        loadFixture();
    }

    public void onFixtureLoaded() {
    }
}
