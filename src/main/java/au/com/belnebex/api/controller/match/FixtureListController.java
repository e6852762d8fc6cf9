/*
 * Keeps the fixtures of one competition, season, round and team in three groups (in-progress,
 * completed and upcoming) and shows one of them as the current list. A start or update response
 * replaces all three groups and sets which ones are available. selectOption then copies the chosen
 * group into the current list, records the option and sets the page token from the last fixture.
 * Later pages are requested with that option and token, and their fixtures are appended to the
 * matching group. Each response that passes the null checks notifies the fixture listener before
 * the base class handles it.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.ControllerCallback;
import au.com.belnebex.api.controller.ErrorCallback;
import au.com.belnebex.api.controller.media.PagingController;
import au.com.belnebex.api.model.azure.Fixture;
import au.com.belnebex.api.model.azure.FixtureListResponse;
import au.com.belnebex.api.request.AzureRequestFactory;
import au.com.belnebex.components.home.controller.FixtureController;
import au.com.belnebex.listener.FixtureListener;
import au.com.belnebex.ui.fragment.FixturesTabFragment;
import au.com.belnebex.ui.listener.FixtureOptionsListener;

import app.log.Logger;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

public class FixtureListController extends PagingController<FixtureListResponse> {

    private final static String LOG_TAG = "FixtureListController";

    /**
     * Each option's resource string is sent as the option parameter of page requests. The strings
     * are read once, when the enum is first used, from the resources of CricketApp.getInstance(),
     * so that instance must exist by then.
     */
    public enum FixtureOption {
        IN_PROGRESS(R.string.inprogress_fixtures),
        COMPLETED(R.string.completed_fixtures),
        UPCOMING(R.string.upcoming_fixtures);

        private String mOptionValue;

        FixtureOption(int resId) {
            mOptionValue = CricketApp.getInstance().getResources().getString(resId);
        }

        public String getOption() {
            return mOptionValue;
        }
    }

    private String competitionId;

    private String seasonId;

    private String roundId;

    private String teamId;

    /**
     * This is the list that getFixtureCount and getFixtureController read. It is created in the
     * constructor and afterwards only cleared and refilled from one group by selectOption.
     */
    private List<Fixture> fixtures;

    /**
     * A start or update response replaces these groups with the model's lists, which may be null.
     * A page response appends to the one group that matches fixtureOption.
     */
    private List<Fixture> upcomingFixtures = new ArrayList<>();

    private List<Fixture> inProgressFixtures = new ArrayList<>();

    private List<Fixture> completedFixtures = new ArrayList<>();

    /**
     * Decides which group a page response fills and which option string a page request sends. It
     * starts as IN_PROGRESS and only selectOption changes it.
     */
    private FixtureOption fixtureOption = FixtureOption.IN_PROGRESS;

    private FixtureOptionsListener optionsListener;

    /**
     * Set when the last page for this group came back empty, or when a start response had no
     * fixtures for it. While it is set, tryLoadMoreForOption requests no more of that group.
     */
    private boolean upcomingEmpty = false;

    private boolean completedEmpty = false;

    private FixtureListener fixtureListener;

    private boolean hasInProgressFixtures;

    private boolean hasUpcomingFixtures;

    private boolean hasCompletedFixtures;

    public FixtureListController(Context context,
                                 ControllerCallback callback,
                                 ErrorCallback errorCallback,
                                 FixtureOptionsListener optionsListener,
                                 String seasonId,
                                 String competitionId,
                                 String roundId,
                                 String teamId,
                                 PagingListener listener) {
        super(context, callback, errorCallback, listener);
        this.competitionId = competitionId;
        this.optionsListener = optionsListener;
        fixtures = new ArrayList<>();
        this.seasonId = seasonId;
        this.roundId = roundId;
        this.teamId = teamId;
    }



    public boolean isInProgressAvailable() {
        return hasInProgressFixtures;
    }

    public boolean isUpcomingAvailable() {
        return hasUpcomingFixtures;
    }

    /**
     * Starts the next page only for the upcoming and completed options, and only while their empty
     * flag is clear, returning true when a load began; in-progress fixtures are never paged from
     * here. For example, once an upcoming page returns zero fixtures, upcomingEmpty is true and
     * this returns false until a start or update response again has upcoming fixtures.
     */
    public boolean tryLoadMoreForOption() {
        if (fixtureOption != null) {
            switch (fixtureOption) {
                case UPCOMING:
                    if (!upcomingEmpty) {
                        loadNextPage();
                        return true;
                    }
                    break;
                case COMPLETED:
                    if (!completedEmpty) {
                        loadNextPage();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * Passes null to onUpdated, so listeners get no data from the call and must read it back from
     * this controller.
     */
    public void notifyListener() {
        if (fixtureListener != null) {
            fixtureListener.onUpdated(null);
        }
    }

    public void setListener(FixtureListener listener) {
        fixtureListener = listener;
    }

    @Override
    protected Request<?> createPageRequest(String pageToken) {
        // Sends the current option's resource string and the page token, which loadLastFixture
        // sets from the last listed fixture. fixtureOption is not null here, because it starts as
        // IN_PROGRESS and is only ever assigned enum constants.
        return AzureRequestFactory.fixturePageResponse(
                this,
                this,
                competitionId,
                seasonId,
                roundId,
                teamId,
                fixtureOption.getOption(),
                pageToken, 10);
    }

    @Override
    protected Request<?> createStartRequest() {
        // The start and update requests carry no option or page token. Their response reaches
        // onStartResponse, which replaces all three groups.
        return AzureRequestFactory.fixtureListResponse(this,
                this,
                competitionId,
                seasonId,
                roundId,
                teamId,
                10,
                20);
    }

    @Override
    protected Request<?> createUpdateRequest() {
        return AzureRequestFactory.fixtureListResponse(this,
                this,
                competitionId,
                seasonId,
                roundId,
                teamId,
                10,
                20);
    }

    /**
     * Returns 0 when fixtures is null and its size otherwise. It counts only the selected list,
     * not all groups.
     */
    public int getFixtureCount() {
        int count = 0;
        if (isValidList(fixtures)) {
            count = fixtures.size();
        }

        return count;
    }

    public List<Fixture> getFixtures() {
        return fixtures;
    }

    public boolean isCompletedAvailable() {
        return hasCompletedFixtures;
    }

    /**
     * Appends one page to the group chosen by fixtureOption. A null model, or one whose three
     * lists are all null, is logged and dropped without calling the base class. Fixtures appended
     * here go into the group; the fixtures list itself is refilled from the groups only by
     * selectOption.
     */
    @Override
    protected void onPageResponse(FixtureListResponse model) {
        if (model == null) {
            Logger.log(LOG_TAG, "model is null");
            return;
        }

        if (model.completedFixtures == null && model.upcomingFixtures == null && model.inProgressFixtures == null) {
            Logger.log(LOG_TAG, "match list is null");
            return;
        }

        switch (fixtureOption) {
            case UPCOMING:
                // A non-empty page clears upcomingEmpty so paging can go on. A null or empty page
                // sets it, which stops paging for this group.
                if (model.upcomingFixtures != null && model.upcomingFixtures.size() > 0) {
                    upcomingFixtures.addAll(model.upcomingFixtures);
                    upcomingEmpty = false;
                } else {
                    upcomingEmpty = true;
                }
                break;
            case COMPLETED:
                if (model.completedFixtures != null && model.completedFixtures.size() > 0) {
                    completedFixtures.addAll(model.completedFixtures);
                    completedEmpty = false;
                } else {
                    completedEmpty = true;
                }
                break;
            // In-progress pages are only appended; no flag records an empty in-progress page.
            case IN_PROGRESS:
                if (model.inProgressFixtures != null && model.inProgressFixtures.size() > 0) {
                    inProgressFixtures.addAll(model.inProgressFixtures);
                }
                break;
        }

        if (fixtureListener != null) {
            notifyListener();
        }

        super.onPageResponse(model);
    }

    /**
     * The method is synchronized, so two update responses on this controller replace the groups
     * one after the other.
     */
    @Override
    protected synchronized void onUpdateResponse(FixtureListResponse model) {
        onStartResponse(model);
    }

    /**
     * Takes the model's lists as they are, so a group can become null, and sets each has flag to
     * whether its group is non-null and non-empty. The empty flags are reset from those has flags,
     * so a group that has fixtures can be paged again. A model rejected by the null checks leaves
     * all state unchanged. The fixtures list is not touched, so selectOption must run before the
     * new data is shown.
     */
    @Override
    protected void onStartResponse(FixtureListResponse model) {
        if (model == null) {
            Logger.log(LOG_TAG, "model is null");
            return;
        }

        if (model.completedFixtures == null && model.upcomingFixtures == null && model.inProgressFixtures == null) {
            Logger.log(LOG_TAG, "match list is null");
            return;
        }

        completedFixtures = model.completedFixtures;
        hasCompletedFixtures = (completedFixtures != null) && completedFixtures.size() > 0;

        upcomingFixtures = model.upcomingFixtures;
        hasUpcomingFixtures = (upcomingFixtures != null) && upcomingFixtures.size() > 0;

        inProgressFixtures = model.inProgressFixtures;
        hasInProgressFixtures = (inProgressFixtures != null) && inProgressFixtures.size() > 0;

        upcomingEmpty = !hasUpcomingFixtures;
        completedEmpty = !hasCompletedFixtures;

        if (fixtureListener != null) {
            notifyListener();
        }

        super.onStartResponse(model);
    }

    /**
     * Wraps the fixture at index in the selected list in a new FixtureController whose view is the
     * options listener. Any index outside 0 to getFixtureCount() - 1 is logged and gives null;
     * with three fixtures, index 3 returns null.
     */
    public FixtureController getFixtureController(int index) {
        FixtureController fixtureController = null;

        if (index < 0 || index >= getFixtureCount())  {
            Logger.log(LOG_TAG, "invalid index");
            return fixtureController;
        }

        fixtureController = new FixtureController(getFixtureAt(index, fixtures));
        fixtureController.setView(optionsListener);

        return fixtureController;
    }

    /**
     * Only checks for null and logs it; an empty list counts as valid.
     */
    private boolean isValidList(List<Fixture> matches) {
        if (matches == null) {
            Logger.log(LOG_TAG, "match list is null");
            return false;
        }

        return true;
    }

    /**
     * Returns null for a null list. The caller must already have checked that the index is in
     * range, as getFixtureController does.
     */
    private Fixture getFixtureAt(int index, List<Fixture> matches) {
        Fixture fixture = null;

        if (isValidList(matches)) {
            fixture = matches.get(index);
        }

        return fixture;
    }

    /**
     * Replaces the shown list with the contents of the chosen group; a null group gives an empty
     * list. That group then becomes the target of later page requests and responses, and LIVE maps
     * to the in-progress option.
     */
    public void selectOption(FixturesTabFragment.MatchOption option) {
        fixtures.clear();
        switch(option) {
            case LIVE:
                if (inProgressFixtures != null) {
                    fixtures.addAll(inProgressFixtures);
                }
                fixtureOption = FixtureOption.IN_PROGRESS;
                break;
            case COMPLETED:
                if (completedFixtures != null) {
                    fixtures.addAll(completedFixtures);
                }
                fixtureOption = FixtureOption.COMPLETED;
                break;
            case UPCOMING:
                if (upcomingFixtures != null) {
                    fixtures.addAll(upcomingFixtures);
                }
                fixtureOption = FixtureOption.UPCOMING;
                break;
        }

        // This must come after the refill so the token is taken from the newly chosen group. When
        // that group is empty, the previous token stays.
        loadLastFixture();
    }

    /**
     * With byPass true, the selected option is refreshed whatever it is. Otherwise only the
     * in-progress option refreshes, and completed and upcoming are left as they are.
     */
    public void reload(boolean byPass) {
        if (fixtureOption != null) {
            if (byPass) {
                super.refresh();
            } else {
                switch (fixtureOption) {
                    case IN_PROGRESS:
                        super.refresh();
                        break;
                }
            }
        }
    }

    // The id of the last shown fixture is the page token for the next page.
    private void loadLastFixture() {
        // The token stays unchanged when the list is empty or its last entry is null. If the last
        // fixture has id 4821, the token becomes "4821".
        if (fixtures != null) {
            int size = fixtures.size();
            if (size > 0) {
                Fixture fixture = fixtures.get(size - 1);
                if (fixture != null) {
                    setPageToken(String.valueOf(fixture.id));
                }
            }
        }
    }
}
