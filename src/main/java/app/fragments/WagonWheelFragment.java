/*
 * Shows a wagon-wheel batting chart for one fixture, loading its data through an Innings
 * presenter. onCreate reads the arguments that newInstance packed. loadData, throttled by
 * isRefreshAllowed, creates the presenter once and attaches it, and WheelLoadCallback binds the
 * result to the BattingWheelView and clears the loading state. Player and innings changes from the
 * view update the same presenter and attach it again. A tap opens the expanded chart with the
 * current toggle flags, and its result writes them back.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.R;
import au.com.belnebex.ui.ExpandedBattingWheelActivity;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.view.BattingWheelView;
import au.com.belnebex.util.ChartType;
import au.com.belnebex.util.Dismissible;

import tracing.Analytics2;
import app.core.AnalyticsTracker2;
import listeners.VisibilityListener;
import loader.ArticleListener;
import errors.ErrorCallback;
import app.log.Logger;
import app.match.Innings;

public class WagonWheelFragment extends BaseListFragment implements BattingWheelView.BattingWheelListener, Dismissible, VisibilityListener {
    private static final String TAG = WagonWheelFragment.class.getSimpleName();
    private BattingWheelView wheelView;
    private Innings wheelAdapter;
    private long lastRefreshTime;
    /**
     * Set from visibility reports. While it is false, isRefreshAllowed returns false.
     */
    private boolean canRefresh = true;
    private Handler handler = new Handler();
    private String fixtureId;
    private String competitionId;
    private String matchName;
    private boolean expanded;
    private String fixtureStatus;
    private int inningsNumber = -1;

    // Refreshes while visible are throttled to one per second.
    private boolean isRefreshAllowed(){
        // When hidden, it returns canRefresh and leaves lastRefreshTime alone. When visible, a
        // call 800 ms after the last accepted one returns false, while one after 1200 ms returns
        // true and starts a new window.
        if(canRefresh && isVisible()) {
            long currentTime = System.currentTimeMillis();
            long timeSinceLastRefresh = System.currentTimeMillis() - lastRefreshTime;
            if(timeSinceLastRefresh > 1000){
                lastRefreshTime = currentTime;
                return true;
            }else{
                return false;
            }
        }
        return canRefresh;
    }

    /**
     * The values go into the argument bundle, so they are still there after recreation. onCreate
     * and onCreateContentView read them back.
     */
    public static WagonWheelFragment newInstance(String fixtureId, String compId, String matchName, String status, int toggleFlags, boolean expanded){
        WagonWheelFragment fragment = new WagonWheelFragment();
        Bundle args = new Bundle();
        args.putString("KEY_FIXTUREID", fixtureId);
        args.putString("KEY_COMPID", compId);
        args.putString("KEY_MATCHNAME", matchName);
        args.putString("KEY_FIXTURE_STATUS", status);
        args.putInt("KEY_TOGGLE_FLAGS", toggleFlags);
        args.putBoolean("KEY_EXPANDED", expanded);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onContentReady() {
        if(expanded){
            // The expanded view hides the toolbar.
            getToolbar().hide();
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        setCastVisible(false);
        Bundle args = getArguments();
        // Toggle flags default to 0 when the argument is absent.
        int toggleFlags = args.getInt("KEY_TOGGLE_FLAGS", 0);
        wheelView = new BattingWheelView(inflater.getContext(), toggleFlags, expanded);
        setSponsorVisible(false);
        return wheelView;
    }

    @Override
    public void loadData(Context ctx) {
        if(isRefreshAllowed()) {
            loadWheel();
        }
    }

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        // firstLoad is still true here, so the loading state shows until the first data arrives.
        setLoading(firstLoad);
        Bundle args = getArguments();
        fixtureId = args.getString("KEY_FIXTUREID");
        competitionId = args.getString("KEY_COMPID");
        matchName = args.getString("KEY_MATCHNAME");
        expanded = args.getBoolean("KEY_EXPANDED");
        setReceiverRegistered(expanded);
        fixtureStatus = args.getString("KEY_FIXTURE_STATUS");
        Analytics2.INSTANCE.logEvent("match_graph_wagonwheel_load");
    }

    @Override
    public void onRefresh() {
        // Skip the refresh while data is still loading.
        if(isLoading()){
            Logger.log(TAG, "Already loading, avoiding refresh. ");
            return;
        }
        super.onRefresh();
    }

    @Override
    public boolean isDismissable() {
        Intent data2 = new Intent();
        // Hands the current toggle flags back as RESULT_OK, which onActivityResult reads in the
        // opening fragment.
        data2.putExtra("KEY_TOGGLE_FLAGS", wheelView.getToggleFlags());
        getActivity().setResult(Activity.RESULT_OK, data2);
        return false;
    }

    @Override
    public void onError(ErrorCallback errorCallback) {
        if (wheelView != null) {
            wheelView.setupError(R.string.wheel_dataerror);
        }
    }

    private void setActivityTitle(String title){
        if(!TextUtils.isEmpty(title)) {
            // The title is set only when it is non-empty and the host is a MatchDetailActivity.
            if (!(this.getActivity() instanceof MatchDetailActivity)) {
                return;
            }
            getToolbar().setTitle(title);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // Becoming hidden blocks loads. Becoming visible while added loads right away, still under
        // the one-second throttle.
        this.canRefresh = isVisible;
        if(isVisible && isAdded()){
            loadData(getContext());
        }
    }

    @Override
    public void onPlayerChanged(String playerId, int innings) {
        this.inningsNumber = innings;
        // The presenter is built on first use with the innings just reported, then filtered to the
        // player and attached again.
        if(wheelAdapter == null){
            wheelAdapter = new Innings(getActivity(), new WheelLoadCallback(), this, fixtureId, inningsNumber, ChartType.WAGON_WHEEL);
        }
        this.wheelAdapter.setPlayerId(playerId);
        this.attachPresenter(wheelAdapter);
        wheelView.updateSideLabels(playerId, wheelAdapter);
    }

    @Override
    public void onInningsChanged(int innings) {
        this.inningsNumber = innings;
        if(wheelAdapter == null){
            wheelAdapter = new Innings(getActivity(), new WheelLoadCallback(), this, fixtureId, inningsNumber, ChartType.WAGON_WHEEL);
        }
        this.wheelAdapter.setInnings(innings);
        // The player filter is reset to "-1" whenever the innings changes.
        this.wheelAdapter.setPlayerId("-1");
        this.attachPresenter(wheelAdapter);
    }

    private class WheelLoadCallback implements ArticleListener {
        @Override
        public void onDataLoaded() {
            // Clearing firstLoad makes the next loadWheel show the loading state again.
            firstLoad = false;
            setLoading(firstLoad);
            wheelView.bind(WagonWheelFragment.this, wheelAdapter);
            setActivityTitle(wheelAdapter.getTitle());
            Analytics2.INSTANCE.endEvent();
        }
    }

    private boolean firstLoad = true;

    private void loadWheel(){
        // Later loads show the loading state and set firstLoad until the callback clears it.
        if(!firstLoad) {
            setLoading(true);
            firstLoad = true;
        }
        if(wheelAdapter == null){
            wheelAdapter = new Innings(getActivity(), new WheelLoadCallback(), this, fixtureId, inningsNumber, ChartType.WAGON_WHEEL);
        }
        this.attachPresenter(wheelAdapter);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Auto-refresh is on only when the fixture status is LIVE, ignoring case.
        setAutoRefresh(fixtureStatus.equalsIgnoreCase("LIVE"));
    }

    @Override
    public void onClick(View v) {
        // Any other status keeps an empty prefix for the tracked screen.
        String prefix = "";
        if (fixtureStatus.equalsIgnoreCase("LIVE")) {
            prefix = "app/scores-fixtures/live";
        } else if (fixtureStatus.equalsIgnoreCase("COMPLETED")) {
            prefix = "app/scores-fixtures/post-match";
        } else if (fixtureStatus.equalsIgnoreCase("UPCOMING")) {
            prefix = "app/scores-fixtures/pre-match";
        }
        AnalyticsTracker2.getInstance().trackScreenWithDetails(prefix, competitionId, fixtureId, "/expanded-wagon-wheel");
        int toggleFlags = wheelView.getToggleFlags();
        Intent intent = ExpandedBattingWheelActivity.createIntent(getActivity(), fixtureId, competitionId, matchName, toggleFlags, fixtureStatus);
        // 245 is the request code that onActivityResult checks.
        startActivityForResult(intent, 245);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 245 && resultCode == Activity.RESULT_OK){
            // Only RESULT_OK from that request is applied. Absent flags become 0.
            int updatedToggle = data.getIntExtra("KEY_TOGGLE_FLAGS", 0);
            wheelView.setToggleFlags(updatedToggle);
        }
    }
}
