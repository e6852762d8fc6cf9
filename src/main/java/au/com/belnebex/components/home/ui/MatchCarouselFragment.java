/*
 * Shows the home screen's match cards in a ViewPager with a circle page indicator, kept hidden
 * until an Otto bus update with match cards arrives. onMatchCardDataUpdate stores the
 * FixtureSource, refreshMatches binds it to HomeCardPagerAdapter and sets visibility, and
 * observeMatches subscribes to the shared HomeViewModel's fixtures so later changes to these
 * fixtures cause another refresh. Card taps come back through onItemClick, which opens match
 * details, starts live video or toggles push tags. Watching live requires login: the play request
 * is parked with PendingAction, and onResume runs it once the user is logged in.
 */
package au.com.belnebex.components.home.ui;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import app.core.AnalyticsTracker2;
import app.core.PendingAction;
import app.core.PushTags;
import app.fixture.FixtureDisplay;
import app.fragments.BaseListFragment;
import app.model.FixtureListHolder;
import app.model.IndexFlagHolder;
import app.model.ModelHolderC;
import app.prefs.AppPreferences;
import app.ui.adapters.HomeCardPagerAdapter;
import app.viewmodel.HomeViewModel;
import app.viewmodel.ViewModelFactory2;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.Fixture;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.cricketv2.model.social.UserProfileInfo;
import au.com.belnebex.social.OidcHelper;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.view.VideoPlayerView;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.TabHandler;

import com.squareup.otto.Subscribe;

import com.viewpagerindicator.CirclePageIndicator;

import loader.ArticleListener;

import java.util.List;

public class MatchCarouselFragment extends BaseListFragment implements View.OnClickListener, ArticleListener {
    /**
     * Bundle key used by onSaveInstanceState to store the pager position and by
     * onCreateContentView to read it back.
     */
    private final String matchIndexKey = "match_index";
    private ViewFinder viewFinder;
    private HomeViewModel viewModel;
    private HomeCardPagerAdapter matchAdapter;
    private FixtureSource matchData;
    /**
     * Last selected page, or -1 before any cards have been shown; it serves as the starting
     * position when a swipe is tracked.
     */
    private int currentIndex = -1;
    private ViewPager pager;
    private CirclePageIndicator pageIndicator;
    /**
     * Set only when a watch-live tap needed a login first; onResume clears it whether or not it
     * runs.
     */
    private Runnable pendingAction;
    private View blankView;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // The swipe is tracked before currentIndex is overwritten, because currentIndex still
        // holds the page being left.
        @Override
        public void onPageSelected(int position) {
            trackSwipe(currentIndex, position);
            currentIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Runs on each user-profile emission once observeUserInfo has subscribed. It acts only if
     * OidcHelper reports a login: it shows the success toast, saves the profile and passes the
     * followed team on to OidcHelper.
     */
    private void onUserProfileLoaded(UserProfileInfo userProfileInfo) {
        OidcHelper oidcHelper = OidcHelper.INSTANCE;
        if (oidcHelper.isLoggedIn()) {
            Toast.makeText(getActivity(), R.string.login_successfull_msg, Toast.LENGTH_SHORT).show();
            AppPreferences appPreferences = AppPreferences.getInstance(getActivity());
            appPreferences.saveUserProfile(userProfileInfo);
            oidcHelper.updateFollowedTeam(getActivity(), userProfileInfo.getFollowedteam());
        }
    }

    /**
     * The Boolean value is never read, so every loading-state emission logs the user out and shows
     * the failure toast.
     */
    private void onOidcError(Boolean unused) {
        AppUtils.logMessage("MatchCarousel", "OIDC error");
        OidcHelper oidcHelper = OidcHelper.INSTANCE;
        oidcHelper.logout(getActivity());
        Toast.makeText(getActivity(), R.string.login_unsuccessfull_msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Driven by the view model's refreshing LiveData: true turns both header texts white, and
     * false restores a green action and a black title.
     */
    private void updateHeaderColors(Boolean refreshing) {
        if (refreshing) {
            viewFinder.find(R.id.txt_right_action).as(TextView.class).setTextColor(getResources().getColor(R.color.white));
            viewFinder.find(R.id.match_carousel_header).as(TextView.class).setTextColor(getResources().getColor(R.color.white));
        } else {
            viewFinder.find(R.id.txt_right_action).as(TextView.class).setTextColor(getResources().getColor(R.color.forest_green));
            viewFinder.find(R.id.match_carousel_header).as(TextView.class).setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Starts VideoPlayerActivity only when VideoPlayerView.canPlayLocally returns false, after
     * preparing playback through the config helper; otherwise the call does nothing. The tapped
     * view's centre is passed along with the fixture's fields.
     */
    private void playVideo(FixtureDisplay fixture, View targetView) {
        if (!VideoPlayerView.canPlayLocally(getContext())) {
            CricketApp.getConfigHelper().prepareForPlayback();
            VideoPlayerActivity.startVideo(getContext(), fixture.getEmptyLabel(), fixture.getFixtureName(), true, "", fixture.getZeroValue(), AppUtils.getViewCenter(targetView));
        }
    }

    public static MatchCarouselFragment newInstance() {
        Bundle args = new Bundle();
        MatchCarouselFragment fragment = new MatchCarouselFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null source or fixture list returns without observing. Earlier observers owned by this
     * fragment are removed before the new one is added, so repeated bus updates leave one
     * callback, and that callback keeps the matchData passed in this call.
     */
    private void observeMatches(FixtureSource matchData) {
        if (matchData == null || matchData.getFixtures() == null) {
            return;
        }
        viewModel.setReady(true);
        viewModel.updateFixtureIds(matchData.getFixtures());
        viewModel.getFixtures().removeObservers(this);
        viewModel.getFixtures().observe(this, fixtureDisplays -> {
            this.onMatchesChanged(matchData, fixtureDisplays);
        });
    }

    /**
     * Called from onResume only when a pending watch-live request exists and the user is logged
     * in.
     */
    private void observeUserInfo() {
        viewModel.getUserProfile().observe(this, this::onUserProfileLoaded);
        viewModel.getLoadingState().observe(this, this::onOidcError);
    }

    /**
     * Positions are shown 1-based: a swipe from page 0 to page 1 gives
     * "fixturemodule/<competition>/<fixture>/1-2/<competition>/<fixture>". Nothing is sent when
     * either fixture lookup returns null.
     */
    private void trackSwipe(int fromPosition, int toPosition) {
        FixtureDisplay from = getMatchData().getFixture(fromPosition);
        FixtureDisplay to = getMatchData().getFixture(toPosition);
        if (from == null || to == null) {
            return;
        }
        String label = String.format("fixturemodule/%s/%s/%s-%s/%s/%s",
                from.getFixtureCompetitionId(), from.getFixtureId(),
                fromPosition + 1, toPosition + 1,
                to.getFixtureCompetitionId(), to.getFixtureId());

        AnalyticsTracker2.getInstance().trackEvent("UI Action", "Swipe", label);
    }

    /**
     * With at least one fixture, a currentIndex of -1 becomes 0, the adapter is rebound, the root
     * is shown, and the indicator appears only for two or more fixtures, while a single fixture
     * shows the blank view in its place. With no fixtures, the view model is marked not ready and
     * the root is hidden. In both cases a FixtureListHolder with the current source, possibly
     * null, is posted on the bus.
     */
    private void refreshMatches() {
        FixtureSource matchData = getMatchData();
        if (matchData != null && matchData.getFixtures() != null && matchData.getFixtures().size() > 0) {
            if (currentIndex == -1)
                currentIndex = 0;

            if (matchAdapter != null) {
                int oldIndex = pager.getCurrentItem();
                matchAdapter.setHomeData(matchData, this);
                // The old page is restored only if it still exists: a pager on page 3 keeps page 3
                // when 5 cards remain, but not when 3 remain. Page 0 needs no call.
                if (matchAdapter.getCount() > oldIndex) {
                    if (oldIndex > 0)
                        pager.setCurrentItem(oldIndex);
                }
            }
            viewFinder.setRootGone(false);
            CricketApp.getTracker().post(new IndexFlagHolder(getId(), false));
            if (matchData.getFixtures().size() <= 1) {
                viewFinder.find(R.id.indicator).setGone(true);
                viewFinder.find(R.id.blank_view).setGone(false);
            } else {
                viewFinder.find(R.id.indicator).setGone(false);
                viewFinder.find(R.id.blank_view).setGone(true);
            }
        } else {
            viewModel.setReady(false);
            viewFinder.setRootGone(true);
            CricketApp.getTracker().post(new IndexFlagHolder(getId(), true));
        }
        CricketApp.getTracker().post(new FixtureListHolder(matchData));
    }

    /**
     * Refreshes only when the source's containsFixtures accepts the updated list, so changes to
     * fixtures outside this source do not rebuild the cards.
     */
    private void onMatchesChanged(FixtureSource source, List<Fixture> updated) {
        if (source.containsFixtures(updated)) {
            refreshMatches();
        }
    }

    @Override
    public void loadData(Context ctx) {

    }

    /**
     * The home data that the cards are bound to has loaded: the cards are redrawn from it.
     */
    @Override
    public void onDataLoaded() {
        if (matchAdapter != null) {
            matchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The HomeViewModel is scoped to the activity, so other fragments of the same activity share
     * it. A saved index is applied to the pager only when match data is already held and the index
     * is within its fixture list.
     */
    @Override
    protected View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        viewModel = ViewModelProviders.of(getActivity(), new ViewModelFactory2()).get(HomeViewModel.class);
        CricketApp.getTracker().register(this);
        View rootView = inflater.inflate(R.layout.fg_home_match_carousel, null);
        viewFinder = new ViewFinder(rootView);
        viewFinder.setRootGone(true);

        viewFinder.find(R.id.match_title_container).setOnClickListener(this);
        pageIndicator = (CirclePageIndicator) viewFinder.find(R.id.indicator).getView();
        blankView = viewFinder.find(R.id.blank_view).getView();
        pager = viewFinder.find(R.id.viewpager).as(ViewPager.class);
        pageIndicator.setOnPageChangeListener(pageChangeListener);
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(matchIndexKey);
            if (getMatchData() != null && getMatchData().getFixtures().size() > currentIndex) {
                if (pager != null && currentIndex > 0) {
                    pager.setCurrentItem(currentIndex);
                }
            }
        }

        matchAdapter = new HomeCardPagerAdapter(getContext(), this);
        pager.setAdapter(matchAdapter);
        pageIndicator.setViewPager(pager);
        // Uses the fragment as lifecycle owner, so header colours follow refreshing only while the
        // fragment is started.
        viewModel.getRefreshing().observe(this, this::updateHeaderColors);
        return rootView;
    }

    /**
     * The host is cast to MainActivity without a check, so this fragment must live in
     * MainActivity. The only tap handled is on the match title, which is logged and then switches
     * to the score tab.
     */
    @Override
    public void onClick(View v) {
        MainActivity activity = (MainActivity) getActivity();
        switch (v.getId()) {
            case R.id.match_title_container:
                AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", "home/seeall-matches");
                activity.selectTab(TabHandler.Tab.TAB_SCORE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        CricketApp.getTracker().unregister(this);
        super.onDestroyView();
    }

    /**
     * Otto delivers ModelHolderC posts here. When cards are missing or empty but data is already
     * held, the update is dropped and the old cards stay. Otherwise the model is stored, the cards
     * are refreshed, and the fixtures are observed again.
     */
    @Subscribe
    public void onMatchCardDataUpdate(ModelHolderC data) {
        if (data == null || data.model == null || data.model.getMatchCards() == null || data.model.getMatchCards().size() <= 0) {
            if (getMatchData() != null) return;

            refreshMatches();
        }
        matchData = data.model;
        refreshMatches();
        observeMatches(matchData);
    }

    /**
     * Only observeMatches sets the view model back to ready, so after a pause it stays not ready
     * until the next match update arrives.
     */
    @Override
    public void onPause() {
        super.onPause();
        viewModel.setReady(false);
    }

    /**
     * The parked action is run through the PendingAction singleton, not through the field. The
     * field is cleared in both branches, so a login that has not finished by this resume drops the
     * play request.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pendingAction != null && CricketApp.getAppStorage().isLoggedIn()) {
            observeUserInfo();
            PendingAction.getInstance().runPending();
            pendingAction = null;
        } else {
            pendingAction = null;
        }
    }

    /**
     * The pager's own current item is saved instead of the last tracked page, so the stored value
     * matches what is on screen.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        currentIndex = pager.getCurrentItem();
        outState.putInt(matchIndexKey, currentIndex);
        super.onSaveInstanceState(outState);
    }

    private FixtureSource getMatchData() {
        return matchData;
    }

    /**
     * An action icon carries its drawable id as its tag, and that id chooses the action. Live,
     * break and stumps all open MatchDetailActivity with the same fixture data and differ only in
     * the analytics label. The notification icons toggle the fixture's push tag and redraw the
     * cards, while a tap on the card body opens the match details.
     */
    @Override
    public void onItemClick(View which, FixtureDisplay match) {
        switch (which.getId()) {
            case R.id.action_icon:
                // The tag must be a non-null Integer, since it is cast and then unboxed by the
                // switch.
                Integer actionId = (Integer) which.getTag();
                switch (actionId) {
                    case R.drawable.mc_action_live:
                        AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", "home/live/liveicon");
                        MatchDetailActivity.builder()
                                .setMatchName(match.getFixtureName())
                                .setPostponed(match.postponed)
                                .setDisabled(match.isDisabled())
                                .setFixtureId(match.getFixtureId())
                                .setFromMatches(false)
                                .setCompetitionId(match.getFixtureCompetitionId())
                                .start(getActivity());
                        break;
                    case R.drawable.mc_action_break:
                        AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", "home/live/delayicon");
                        MatchDetailActivity.builder()
                                .setMatchName(match.getFixtureName())
                                .setPostponed(match.postponed)
                                .setDisabled(match.isDisabled())
                                .setFromMatches(false)
                                .setFixtureId(match.getFixtureId())
                                .setCompetitionId(match.getFixtureCompetitionId())
                                .start(getActivity());
                        break;
                    case R.drawable.mc_action_stumps:
                        AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", "matches/live/stumpsicon");
                        MatchDetailActivity.builder()
                                .setMatchName(match.getFixtureName())
                                .setPostponed(match.postponed)
                                .setDisabled(match.isDisabled())
                                .setFixtureId(match.getFixtureId())
                                .setFromMatches(false)
                                .setCompetitionId(match.getFixtureCompetitionId())
                                .start(getActivity());
                        break;
                    case R.drawable.mc_action_watch_live:
                        AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", "home/live/watchliveicon");
                        // A logged-out user gets a runnable that plays this match, registered with
                        // PendingAction before the OIDC login starts; onResume later runs it.
                        if (!CricketApp.getAppStorage().isLoggedIn()) {
                            // Play once the user has logged in
                            pendingAction = () -> {
                                playVideo(match, which);
                            };
                            PendingAction.getInstance().setPending(pendingAction);
                            OidcHelper oidcHelper = OidcHelper.INSTANCE;
                            oidcHelper.oidcLogin(getActivity());
                        } else {
                            playVideo(match, which);
                        }
                        break;
                    case R.drawable.mc_notification_on:
                    case R.drawable.mc_notification:
                        AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", "home/upcoming/notificationicon");
                        if (match.isFollowed()) {
                            PushTags.peekInstance().removeTeamTag(match.getCompetitionId(), match.getLegacyFixtureId());
                        } else {
                            PushTags.peekInstance().addTeamTag(match.getCompetitionId(), match.getLegacyFixtureId());
                            // The legacy fixture id is parsed as an int, so a non-numeric id
                            // throws NumberFormatException here.
                            CricketApp.getInstance().setScreenIndex(Integer.parseInt(match.getLegacyFixtureId()));
                        }
                        matchAdapter.notifyDataSetChanged();
                        break;
                }
                break;
            case R.id.view_foreground:
                // currentIndex is 0-based, so a tap while the third card is selected logs
                // "fixturemodule/viewmatch/3".
                String label = String.format("fixturemodule/viewmatch/%s", currentIndex + 1 + "");
                AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", label);

                MatchDetailActivity.builder()
                        .setMatchName(match.getFixtureName())
                        .setPostponed(match.postponed)
                        .setDisabled(match.isDisabled())
                        .setFromMatches(false)
                        .setFixtureId(match.getFixtureId())
                        .setCompetitionId(match.getFixtureCompetitionId())
                        .start(getActivity());
                break;
        }
    }
}
