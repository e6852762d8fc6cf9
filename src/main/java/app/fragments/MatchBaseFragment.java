/*
 * Base for fragments that draw a match graph in a single WormGraphView. It reads fixture,
 * competition, name, status and the expanded flag from arguments built by createArgs. Subclasses
 * start the fetch in the no-argument loadData and report back through ResultCallback, which clears
 * the first-load spinner and hands off to showResult to draw the graph or an error. Refreshes pass
 * through canRefresh, which allows one only after more than a second since the last and none while
 * auto-refresh is off. Visibility changes switch auto-refresh and trigger a load, and a
 * performance trace runs from onCreate until a result is shown.
 */
package app.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.view.WormGraphView;

import loader.ArticleListener;

import tracing.Analytics2;

import app.match.Innings;

import listeners.VisibilityListener;

public abstract class MatchBaseFragment extends BaseListFragment implements View.OnClickListener, VisibilityListener {
    /**
     * showResult dereferences this without a null check, so it must be set before any
     * ResultCallback fires.
     */
    protected Innings matchData;
    /**
     * When true, the toolbar is hidden once content is ready, the receiver is registered, and the
     * graph view gets the flag through setCompact.
     */
    protected boolean expanded;

    private WormGraphView graphView;
    private String compId;
    private String fixtureId;
    private String matchName;
    private String matchStatus;

    /**
     * Wall-clock time of the last allowed refresh. It starts at 0, so the first check passes.
     */
    private long lastRefreshTime;
    private boolean autoRefresh = true;
    /**
     * True until the first result arrives, so the loading indicator covers only the initial load.
     */
    private boolean pendingRefresh;

    /**
     * These keys must match the ones onCreate reads back.
     */
    protected static Bundle createArgs(String fixtureId, String compId, String matchName, String status, boolean expand) {
        Bundle args = new Bundle();
        args.putString("KEY_FIXTUREID", fixtureId);
        args.putString("KEY_COMPID", compId);
        args.putString("KEY_MATCHNAME", matchName);
        args.putString("KEY_MATCHSTATUS", status);
        args.putBoolean("KEY_EXPANDED", expand);
        return args;
    }

    /**
     * Example: with the last allowed refresh at 9,500 ms, a call at 10,000 ms is refused and
     * leaves lastRefreshTime unchanged. A call at 10,600 ms passes and becomes the new reference
     * point.
     */
    private boolean canRefresh() {
        if (autoRefresh) {
            long now = System.currentTimeMillis();
            if (System.currentTimeMillis() - lastRefreshTime > 1000L) {
                lastRefreshTime = now;
                return true;
            }
        }
        return false;
    }

    @Override
    public void onVisibilityChanged(boolean bVisible) {
        // Hiding the fragment also turns auto-refresh off, so canRefresh refuses later loads until
        // it is visible again. isAdded keeps a visibility change from loading after the fragment
        // has been detached.
        autoRefresh = bVisible;
        if (bVisible && isAdded()) {
            loadData(getContext());
        }
    }

    protected void showResult(Innings.MatchRequest request, int errorTextEmpty, int errorTextNetwork) {
        // Emptiness is checked before validity, so an empty result shows the empty-state text even
        // if it is also invalid.
        if (matchData.getCount() == 0) {
            graphView.setupError(errorTextEmpty);
        } else if (!matchData.isValid()) {
            graphView.setupError(errorTextNetwork);
        } else {
            graphView.setData(matchData, request);
        }
        // The title is updated whatever the outcome; updateTitle itself ignores empty titles and
        // graphs that are off screen.
        updateTitle(matchData.getTitle());

        // Stops the trace started in onCreate. This runs on every result, not only the first.
        Analytics2.INSTANCE.stopTrace();
    }

    protected void showError(int errorResourceId) {
        graphView.setupError(errorResourceId);
    }

    protected abstract void loadData();

    protected void updateTitle(String matchTitle) {
        // Only a graph on screen titles the match: the summary's graphs may load while another tab is shown.
        if (!TextUtils.isEmpty(matchTitle) && getView() != null && getView().getGlobalVisibleRect(new Rect())) {
            // The toolbar title is set only when the host is the match detail activity.
            if (getActivity() instanceof MatchDetailActivity) {
                getToolbar().setTitle(matchTitle);
            }
        }
    }

    @Override
    protected void onContentReady() {
        if (expanded) {
            getToolbar().hide();
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle args) {
        setCastVisible(false);
        graphView = new WormGraphView(inflater.getContext());
        graphView.setCompact(expanded, this);
        graphView.setFocusableInTouchMode(true);
        setSponsorVisible(false);
        return graphView;
    }

    @Override
    public void loadData(Context context) {
        // setLoading receives pendingRefresh, so the spinner appears only while the first load is
        // outstanding; later refreshes run without it.
        if (canRefresh()) {
            loadData();
            setLoading(pendingRefresh);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fixtureId = getArguments().getString("KEY_FIXTUREID");
        compId = getArguments().getString("KEY_COMPID");
        matchName = getArguments().getString("KEY_MATCHNAME");
        expanded = getArguments().getBoolean("KEY_EXPANDED");
        // Defaults to empty so that the equalsIgnoreCase call in onResume never meets null.
        matchStatus = getArguments().getString("KEY_MATCHSTATUS", "");
        pendingRefresh = true;
        setReceiverRegistered(expanded);
        Analytics2.INSTANCE.startTrace("match_graph_worm_runrate_load");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-refresh is requested only when the status is LIVE, compared ignoring case.
        setAutoRefresh(matchStatus.equalsIgnoreCase("LIVE"));
    }

    protected String getCompId() {
        return compId;
    }

    protected String getFixtureId() {
        return fixtureId;
    }

    protected String getMatchName() {
        return matchName;
    }

    protected String getMatchStatus() {
        return matchStatus;
    }

    /**
     * Holds one request and its two error texts, so the shared showResult path knows which graph
     * and which messages to use when this load completes.
     */
    class ResultCallback implements ArticleListener {
        private Innings.MatchRequest request;
        private int emptyErrorResId;
        private int errorResId;

        public ResultCallback(Innings.MatchRequest request, int emptyErrorResId, int errorResId) {
            this.request = request;
            this.emptyErrorResId = emptyErrorResId;
            this.errorResId = errorResId;
        }

        @Override
        public void onDataLoaded() {
            if(pendingRefresh){
                pendingRefresh = false;
                setLoading(false);
            }

            showResult(request, emptyErrorResId, errorResId);
        }
    }
}
