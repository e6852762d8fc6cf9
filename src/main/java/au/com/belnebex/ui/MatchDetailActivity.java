/*
 * Hosts the match detail screen and handles its sign-in round trip. Callers fill extras with
 * Builder and start it. onCreate applies the optional slide transition, places a
 * MatchDetailFragment with the whole extras bundle as its arguments, and creates the view model.
 * The app tracker carries tab index events on orientation changes, and this activity is registered
 * with it between onCreate and onDestroy. An OIDC result in onActivityResult goes to OidcHelper
 * with this activity as handler, which answers through onSuccess or onFailure, and both paths
 * update the view model.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.social.OidcHelper;
import au.com.belnebex.ui.view.ItemMarker;
import au.com.belnebex.util.AppUtils;

import app.core.MatchStreamManager;

import app.match.MatchSummary2;

import app.viewmodel.MatchDetailViewModel;
import app.viewmodel.ViewModelFactory2;

import net.openid.appauth.AuthorizationException;

import au.com.belnebex.ui.BaseActivity;

import app.fragment.LiveStreamsFragment;
import app.fragments.MatchDetailFragment;

public class MatchDetailActivity extends BaseActivity implements OidcHelper.OidcResponseHandler {
    /**
     * Both names start empty and are replaced by setTeamNames or setAwayName.
     */
    private String homeName = "";
    private String awayName = "";
    private String fixtureId;
    private boolean showAnimation;
    private int tabIndex;
    private MatchDetailViewModel viewModel;
    private Fragment currentFragment;
    private ItemMarker currentView;

    static {
        // Lets compat views load vector drawables from resources; this is set once, when the class
        // loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private static void startWithExtras(Context context, Bundle extras) {
        Intent intent = new Intent(context, MatchDetailActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }


    @Override
    protected void onLandscape() {
        super.onLandscape();
        // Posts 10 when the system auto-rotate setting is on and 1 otherwise, while onPortrait
        // always posts 1.
        if (AppUtils.isAutoRotateEnabled(this) ){
            MatchDetailFragment.TabIndexEvent event = new MatchDetailFragment.TabIndexEvent(10);
            CricketApp.getTracker().post(event);
        }else{
            MatchDetailFragment.TabIndexEvent event = new MatchDetailFragment.TabIndexEvent(1);
            CricketApp.getTracker().post(event);
        }
    }

    @Override
    protected void onPortrait() {
        super.onPortrait();
        MatchDetailFragment.TabIndexEvent event = new MatchDetailFragment.TabIndexEvent(1);
        CricketApp.getTracker().post(event);
    }

    public void setCurrentView(ItemMarker marker) {
        this.currentView = marker;
        // Only a MatchSummary2 marker is forwarded to the view model; any other marker is just
        // remembered.
        if(marker instanceof MatchSummary2){
            this.viewModel.setMatchSummary((MatchSummary2) marker);
        }
    }


    public void setTeamNames(String home, String away){
        this.homeName = home;
        this.awayName = away;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the OIDC authorization request is handled here. The result state is set true before
        // user details are fetched, and onFailure posts false.
        if (requestCode == OidcHelper.INSTANCE.getAuthRequestCode()) {
            viewModel.getResultState().postValue(true);
            OidcHelper.INSTANCE.getUserDetails(data, this, this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide plays only when the screen was opened with isShowAnimation true.
        if (showAnimation)
            MatchDetailActivity.this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        CricketApp.getTracker().register(this);
        this.fixtureId = this.getIntent().getStringExtra( "fixtureId" );
         // Extras are present whenever the screen is opened through launch or Builder, since
         // startWithExtras always adds a bundle.
         this.showAnimation = this.getIntent().getExtras().getBoolean("isShowAnimation", false);
        if (showAnimation)
            MatchDetailActivity.this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

        // A fragment restored after recreation is kept, and only a first start adds a new
        // MatchDetailFragment.
        if (this.getCurrentFragment() == null) {
            this.currentFragment = new MatchDetailFragment();
            this.currentFragment.setArguments(this.getIntent().getExtras());
            this.showFragment(this.currentFragment);
        }

        // The view model is created after the fragment is placed, and onActivityResult, onSuccess
        // and onFailure all rely on it existing.
        viewModel = ViewModelProviders.of(this, new ViewModelFactory2()).get(MatchDetailViewModel.class);

    }

    @Override
    protected void onDestroy() {

        // Unregistering before super.onDestroy stops tracker events from reaching this activity
        // after it is destroyed.
        CricketApp.getTracker().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onFailure(AuthorizationException error) {
        // Shows a short toast and posts false to the result state. When the exception carries an
        // error code, that code is logged as a screen view.
        Toast.makeText(MatchDetailActivity.this, R.string.login_unsuccessfull_msg, Toast.LENGTH_SHORT).show();
        viewModel.getResultState().postValue(false);
        if (error != null && error.error != null) {
            final String errorMessage = "OIDC error:" + error.error;
            AppUtils.trackScreen(errorMessage);
        }
    }

    @Override
    public boolean isMatchLive() {
        boolean isAlive = false;
        // Returns false while the cache's match status is anything other than EXISTS; only then is
        // this fixture checked for being live.
        if (CricketApp.getDataCache().getMatchStatus() == MatchStreamManager.MatchStatus.EXISTS) {
            isAlive = CricketApp.getDataCache().isLive(this.fixtureId);
        }
        return isAlive;

    }

    static void launch(Context context, Bundle extras) {
        startWithExtras(context, extras);
    }

    /**
     * The only way for outside code to get a Builder, because its constructor is private.
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void refreshUi() {
        super.refreshUi();
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public String getTeamName(boolean isHome) {
        return isHome ? awayName : homeName;
    }


    /**
     * Lists the live video and radio streams over this screen; back closes the list.
     */
    public void showWatchListenOptions() {
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LiveStreamsFragment())
                .addToBackStack(null)
                .commit();
    }

    public void setTabIndex(int selectedTab) {
        this.tabIndex = selectedTab;
    }


    public static class Builder {
        Bundle extras;
        private Builder() {
            this.extras = new Bundle();

            // Every launch starts from these defaults, so the fragment always finds these keys.
            // Keys such as matchPostponed, source, isFromNotification, isFlag, matchType,
            // isCompleted and isDisabled exist only when their setter is called.
            extras.putString("matchName", "");
            extras.putBoolean("isMatchTheme", false);
            extras.putInt("defaultTab", 0);
            extras.putBoolean("isWrapArticle", false);
            extras.putBoolean( "isShowAnimation", false );
            extras.putBoolean( "isFromMatches", true );
            extras.putString("competitionId", "");
            extras.putString("fixtureId", "");
            extras.putString("matchId", "");
            extras.putBoolean("isForScoreCard", false);
            extras.putString("tourId", "");
            extras.putString("tourStartDate", "");
            extras.putString("tourEndDate", "");
            extras.putString("tourBanner","");
            extras.putString( "matchUrl", "");
            extras.putString( "liveBlogURL", "");
        }

        /**
         * Launches with the bundle as built so far. The builder keeps that bundle, so later
         * setters also affect a later start.
         */
        public void start( Context context)
        {
            MatchDetailActivity.launch( context, extras );
        }

        public Builder setShowAnimation(boolean showAnimation) {
            this.extras.putBoolean("isShowAnimation", showAnimation);
            return this;
        }

        public Builder setMatchTheme(boolean isMatchTheme)
        {
            this.extras.putBoolean( "isMatchTheme", isMatchTheme );
            return this;
        }

        public Builder setForScoreCard(Boolean forScorecard) {
            this.extras.putBoolean("isForScoreCard", forScorecard);

            return this;
        }

        public Builder setFromMatches(Boolean fromMatches) {
            this.extras.putBoolean("isFromMatches", fromMatches);

            return this;
        }
        public Builder setCompetitionId(String compId) {
            this.extras.putString("competitionId", compId);
            return this;
        }

        public Builder setFixtureId(String compId) {
            this.extras.putString("fixtureId", compId);
            return this;
        }

        public Builder setMatchPostponed( boolean postponed ) {
            this.extras.putBoolean("matchPostponed", postponed);
            return this;
        }

        /**
         * Writes the same matchPostponed key as setMatchPostponed.
         */
        public Builder setPostponed(boolean postponed) {
            return setMatchPostponed(postponed);
        }

        public Builder setSource(String source) {
            this.extras.putString("source", source);
            return this;
        }

        public Builder setFromNotification(Boolean fromNotification) {
            this.extras.putBoolean("isFromNotification", fromNotification);
            return this;
        }

        public Builder setFlag(boolean flag) {
            this.extras.putBoolean("isFlag", flag);
            return this;
        }

        public Builder setLiveBlogUrl( String url ) {
            this.extras.putString("liveBlogURL", url);
            return this;
        }

        public Builder setMatchId(String matchId) {
            this.extras.putString("matchId", matchId);
            return this;
        }

        public Builder setMatchName(String matchName) {
            this.extras.putString("matchName", matchName);
            return this;
        }




        public Builder setMatchUrl(String url) {
            this.extras.putString("matchUrl", url);
            return this;
        }

        public Builder setMatchType(String matchType) {
            this.extras.putString("matchType", matchType);
            return this;
        }

        public Builder setCompleted(boolean completed) {
            this.extras.putBoolean("isCompleted", completed);
            return this;
        }

        public Builder setDisabled(boolean disabled) {
            this.extras.putBoolean("isDisabled", disabled);
            return this;
        }


    }

    public void setFixtureId(String fixtureId) {
        this.fixtureId = fixtureId;
    }

    public void setAwayName(String awayName) {
        this.awayName = awayName;
    }

    @Override
    public void onSuccess() {
        // Called back by OidcHelper with this activity as handler, and reloads user info through
        // the view model.
        viewModel.loadUserInfo();
    }

    @Override
    public void onLoginStarted() {
        super.onLoginStarted();
    }
}
