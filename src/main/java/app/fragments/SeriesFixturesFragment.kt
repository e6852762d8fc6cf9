/*
 * Displays one competition's fixtures in a RecyclerView backed by SeriesViewModel, and lets the
 * user follow them for push alerts. onCreateContentView reads the arguments, builds the list and
 * adapter, registers LiveData observers, requests the fixtures for competitionId and starts a
 * main-thread loop that asks for a refresh every 30 seconds. Loaded data is copied into the shared
 * fixtures list, which the adapter holds by reference, and the options menu is invalidated so
 * onPrepareOptionsMenu can recompute the bell from viewModel.fixtures. The bell follows or
 * unfollows every upcoming fixture through PushTags and the followed-series JSON kept in
 * AppPreferences. Row taps follow a single fixture or open the match detail, the tour detail or
 * the ticket URL.
 */
package app.fragments

import app.ui.adapters.MatchDateAdapter
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.CurrentCompetitions
import au.com.belnebex.api.model.azure.FormattedMatchResponse
import au.com.belnebex.api.model.azure.FormattedMatchResponseData
import au.com.belnebex.ui.MatchDetailActivity
import au.com.belnebex.ui.TourDetailActivity
import au.com.belnebex.util.AppUtils
import au.com.belnebex.util.BitmapUtils
import au.com.belnebex.util.PreCachingLayoutManager
import loader.ArticleListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.core.AnalyticsTracker2
import app.core.FirebaseEventTracker
import app.core.PendingAction
import app.core.PushTags
import app.fixture.FixtureDisplay
import app.fixture.MatchCard
import app.listeners.MatchClickListener
import listeners.VisibilityListener
import app.prefs.AppPreferences
import app.viewmodel.SeriesViewModel
import app.viewmodel.ViewModelFactory2

class SeriesFixturesFragment : BaseListFragment(), ArticleListener, VisibilityListener, MatchClickListener {

    private lateinit var listView: RecyclerView
    /**
     * Created in startRefreshLoop and not in the constructor, so onDestroyView has to check
     * isInitialized before it uses this handler.
     */
    lateinit var mainHandler: Handler

    private lateinit var seriesFixtureAdapter: MatchDateAdapter
    private lateinit var notifyMenuItem: MenuItem

    /**
     * Created on first access and scoped to this fragment. Every observer and every notification
     * method reads the same instance.
     */
    private val viewModel: SeriesViewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory2()).get(SeriesViewModel::class.java)
    }

    /**
     * Called after a follow state changes, so another screen can redraw.
     */
    var refreshListener: RefreshListener? = null

    private var emptyView: View? = null
    private var isThemed = false
    /**
     * Set as a side effect of allNotificationsEnabled(). onPrepareOptionsMenu reads it immediately
     * after that call to decide whether the bell is visible.
     */
    private var hasNotifiableFixtures = false
    private var fixturesLoaded = false
    private var isUserVisible = true

    private var placeholderText: String = ""
    private var competitionId: String = ""
    /**
     * Must hold a serialized CurrentCompetitions. While it is null or empty,
     * updateStoredCompetition returns without touching the preferences.
     */
    private var competitionJson: String? = null
    /**
     * This drawable id doubles as the bell's on/off state. onOptionsItemSelected compares against
     * it to decide which way to toggle.
     */
    private var notifyIconRes = R.drawable.ic_notification_alert
    /**
     * Consulted only in onResume: it must be non-null for PendingAction to run. Otherwise it is
     * reset to null.
     */
    private var pendingRefreshTask: Runnable? = null

    /**
     * The adapter receives this exact list instance, so a clear/addAll followed by a notify
     * updates the rows without building a new adapter. The same list is also handed to
     * getFixturesAsync.
     */
    private val fixtures: ArrayList<FormattedMatchResponse> = ArrayList()

    override fun onVisibilityChanged(visible: Boolean) {
        isUserVisible = visible
    }

    override fun loadData(context: Context) {
        // no-op
    }

    private fun applyThemedBackground() {
        if (isThemed) {
            listView.setBackgroundColor(resources.getColor(R.color.bbl_charcol))
        }
    }

    /**
     * Counts only fixtures that are not completed. The result is true only when at least one
     * exists and every one is followed. Example: 3 upcoming with 2 followed gives false. 0
     * upcoming gives false and leaves hasNotifiableFixtures false, which hides the bell.
     */
    private fun allNotificationsEnabled(): Boolean {
        hasNotifiableFixtures = false

        val allFixtures = viewModel.fixtures
        var trackedCount = 0
        var enabledCount = 0

        if (allFixtures != null) {
            for (rawFixture in allFixtures) {
                val fixture = FixtureDisplay(rawFixture)
                if (fixture.isCompleted) {
                    continue
                }
                trackedCount++
                hasNotifiableFixtures = true
                if (fixture.isFollowed) {
                    enabledCount++
                }
            }
        }

        return trackedCount > 0 && trackedCount == enabledCount
    }

    /**
     * Builds a CurrentCompetitions from the tapped card and passes it to TourDetailActivity as
     * JSON. getCompetitionId() must be numeric text, because toInt() throws otherwise.
     */
    private fun openTourDetail(d: MatchCard) {
        val currentCompetition = CurrentCompetitions()
        currentCompetition.bannerUrl = d.getBannerUrl()
        currentCompetition.competitionId = d.getCompetitionId().toInt()
        currentCompetition.endDateTime = d.getFixtureEndDateTime()
        currentCompetition.startDateTime = d.getFixtureStartDateTime()
        currentCompetition.logoUrl = d.getCompetitionImageUrl()
        currentCompetition.name = d.getCompetitionName()
        // Marked as a series rather than a tour before serializing.
        currentCompetition.isTour = false
        TourDetailActivity.startFromTourData(
            activity,
            Gson().toJson(currentCompetition),
        )
    }

    /**
     * Removes the given keys from the stored set of followed team ids. If the set becomes empty,
     * both the followed-team string and the id set are cleared. Nothing happens when either the
     * stored set or the requested keys are empty. Exceptions are printed and swallowed.
     */
    private fun removeNotificationKeys(keysToRemove: Set<String>) {
        try {
            val existingTagIds = AppPreferences.getInstance(activity).followedTeamsNfIds
            if (!existingTagIds.isEmpty() && !keysToRemove.isEmpty()) {
                for (tagKey in keysToRemove) {
                    if (existingTagIds.contains(tagKey)) {
                        existingTagIds.remove(tagKey)
                    }
                }

                if (!existingTagIds.isEmpty()) {
                    AppPreferences.getInstance(activity).saveFollowedTeamsNfIds(existingTagIds)
                } else {
                    AppPreferences.getInstance(activity).saveFollowedTeamNf("")
                    AppPreferences.getInstance(activity).saveFollowedTeamsNfIds(emptySet())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds (action true) or removes (action false) the current competition in the followed-series
     * JSON list stored in AppPreferences. Entries are matched by competitionId. Example: stored
     * ids [5, 9] with competitionId "9" becomes [5] on false and stays unchanged on true. An empty
     * result is saved as "".
     */
    private fun updateStoredCompetition(action: Boolean) {
        if (TextUtils.isEmpty(competitionJson) || TextUtils.isEmpty(competitionId)) {
            return
        }

        try {
            val currentCompetition =
                Gson().fromJson(competitionJson, CurrentCompetitions::class.java)
            // The id from the fragment arguments overrides the one in the JSON. Non-numeric text
            // throws here and the catch below swallows it.
            currentCompetition.competitionId = competitionId.toInt()

            val storedCompetitions = AppPreferences.getInstance(activity).followedSeries
            if (!TextUtils.isEmpty(storedCompetitions)) {
                // The TypeToken subclass keeps the element type, so Gson builds
                // CurrentCompetitions objects rather than generic maps.
                val type = CompetitionListType().type
                val competitions = Gson().fromJson<ArrayList<CurrentCompetitions>>(
                    storedCompetitions,
                    type,
                )
                // When adding, a competition whose id is already present is not appended a second
                // time.
                if (action) {
                    var alreadyExists = false
                    var index = 0
                    val competitionSize = competitions.size
                    while (index < competitionSize) {
                        if (competitions[index].competitionId == currentCompetition.competitionId) {
                            alreadyExists = true
                            break
                        }
                        index++
                    }
                    if (!alreadyExists) {
                        competitions.add(currentCompetition)
                    }
                } else {
                    // When removing, only the first entry with a matching id is removed.
                    var matchIndex = -1
                    var index = 0
                    val competitionSize = competitions.size
                    while (index < competitionSize) {
                        if (competitions[index].competitionId == currentCompetition.competitionId) {
                            matchIndex = index
                            break
                        }
                        index++
                    }
                    if (matchIndex != -1) {
                        competitions.removeAt(matchIndex)
                    }
                }

                if (competitions.size > 0) {
                    AppPreferences.getInstance(activity).saveFollowedSeries(
                        Gson().toJson(competitions),
                    )
                } else {
                    AppPreferences.getInstance(activity).saveFollowedSeries("")
                }
            } else if (action) {
                val competitions = ArrayList<CurrentCompetitions>()
                competitions.add(currentCompetition)
                AppPreferences.getInstance(activity).saveFollowedSeries(
                    Gson().toJson(competitions),
                )
            } else {
                AppPreferences.getInstance(activity).saveFollowedSeries("")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Appends the tracking parameters with "&" when the ticket URL already has a query string, and
     * with "?" otherwise. For example, a URL ending in "?id=3" gets "&utm_medium=..." added after
     * it.
     */
    private fun openBuyTickets(d: MatchCard) {
        AnalyticsTracker2.getInstance().trackScreen("app/buy-tickets")
        if (d.getTicketUrl().contains("?")) {
            AppUtils.openUrl(
                activity,
                "${d.getTicketUrl()}&utm_medium=owned&utm_source=caliveapp",
                false,
            )
        } else {
            AppUtils.openUrl(
                activity,
                "${d.getTicketUrl()}?utm_medium=owned&utm_source=caliveapp",
                false,
            )
        }
    }

    /**
     * The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed. The
     * adapter must already exist before data arrives, because onFixturesLoaded uses it.
     */
    fun observeViewModel() {
        viewModel.responseLiveData.observe(viewLifecycleOwner) { data -> onFixturesLoaded(data) }
        viewModel.loadingState.observe(viewLifecycleOwner) { r -> onLoadingChanged(r) }
        viewModel.fixtureIdsLiveData.observe(viewLifecycleOwner) { ids -> onUpdatedIndices(ids) }
    }

    /**
     * Replaces the list contents in place, toggles the empty view, redraws, then scrolls to the
     * view model's lastFixtureIndex. A failed scroll is ignored. The menu is invalidated so the
     * bell reflects the new fixtures.
     */
    private fun onFixturesLoaded(data: FormattedMatchResponseData) {
        setLoading(false)
        fixtures.clear()
        fixtures.addAll(data.compDateFixtures)
        setupAdapter(false)
        seriesFixtureAdapter.notifyDataSetChanged()
        try {

            var scrollTo = viewModel.lastFixtureIndex
            listView.scrollToPosition(scrollTo)
        } catch (e: Exception) {
        }
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * The loading value is ignored: any change hides the loading state.
     */
    private fun onLoadingChanged(r: Boolean?) {
        setLoading(false)
    }

    /**
     * Each id is an adapter position to redraw on its own, which avoids a full refresh. Null or
     * empty lists, and null entries, are skipped.
     */
    private fun onUpdatedIndices(ids: ArrayList<Int>?) {
        if (ids != null && ids.isNotEmpty()) {
            for (index in ids) {
                if (index != null) {
                    seriesFixtureAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Locks the activity to portrait whenever this page becomes visible.
        if (isVisibleToUser) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * The order of steps matters here. listView and emptyView must be assigned before
     * applyThemedBackground and setupAdapter(true) dereference them, and the adapter must exist
     * before the observers can deliver data. The layout must contain lt_empty, because
     * setupAdapter uses emptyView!!.
     */
    override fun onCreateContentView(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        isThemed = requireArguments().getBoolean(ARG_CALLED_FROM_THEMED_SERIES, false)
        fixturesLoaded = false

        val tabContent = inflater.inflate(R.layout.fragment_fixture_list, null)
        listView = tabContent.findViewById(R.id.list_data)
        emptyView = tabContent.findViewById(R.id.lt_empty)
        listView.setNestedScrollingEnabled(true)
        setReceiverRegistered(true)
        setSponsorVisible(false)

        applyThemedBackground()
        setupAdapter(true)

        val footerView = inflater.inflate(R.layout.view_footer_hcl, null)
        val hclLogo: View = footerView.findViewById(R.id.img_hcl_logo)
        // Tapping the footer logo logs the partner click and opens the sponsor page.
        hclLogo.setOnClickListener { view -> onSponsorClick(this, view) }

        // Defaults to "" when the argument is missing. The view model is then asked to load for
        // that empty id.
        competitionId = requireArguments().getString("competitionId", "")
        setLoading(true)
        observeViewModel()

        viewModel.loadSeriesFixtures(competitionId)

        // The first refresh fires 30 seconds after the view is created.
        startRefreshLoop()

        return tabContent
    }

    /**
     * notifyMenuItem is assigned only here. onPrepareOptionsMenu and onOptionsItemSelected both
     * dereference it, so they depend on this running first.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_series, menu)
        notifyMenuItem = menu.findItem(R.id.ic_notify)
        notifyMenuItem.setIcon(notifyIconRes)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * When the bell is currently off, this follows every upcoming fixture and shows a tip naming
     * the first fixture's competition. Otherwise it unfollows them all. Invalidating the menu then
     * runs onPrepareOptionsMenu, which recomputes the icon from the actual follow states.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.ic_notify) {
            if (notifyIconRes == R.drawable.ic_notification_alert) {
                notifyIconRes = R.drawable.ic_notification_alert_sel
                syncNotifications(true)

                if (viewModel.fixtures != null && !viewModel.fixtures!!.isEmpty()) {
                    val competition = viewModel.fixtures?.get(0)?.competition
                    if (competition != null) {
                        val competitionName = viewModel.fixtures?.get(0)?.competition?.name
                        val tip = String.format(
                            getString(R.string.txt_series_alerts_on),
                            competitionName,
                        )
                        showTip(tip)
                    }
                }
            } else {
                notifyIconRes = R.drawable.ic_notification_alert
                syncNotifications(false)
            }
            notifyMenuItem.setIcon(notifyIconRes)
            requireActivity().invalidateOptionsMenu()
            return true
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        // Closes the floating video view, if one exists, whenever this page pauses.
        if (CricketApp.getConfigHelper().getVideoView() != null) {
            CricketApp.getConfigHelper().closeFloatingView()
        }
    }

    /**
     * Hides the bell when no fixture is still to be played. When fixtures remain, the selected
     * icon is shown only if every one of them is followed.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val isChecked = allNotificationsEnabled()
        if (hasNotifiableFixtures) {
            notifyIconRes = if (isChecked) {
                R.drawable.ic_notification_alert_sel
            } else {
                R.drawable.ic_notification_alert
            }
            notifyMenuItem.setVisible(true).setIcon(notifyIconRes)
        } else {
            notifyMenuItem.setVisible(false)
        }
    }

    override fun onResume() {
        super.onResume()

        // Only the PendingAction singleton's queued work is run, and only when app storage is
        // ready. The pendingRefreshTask runnable is never run itself.
        if (pendingRefreshTask != null && CricketApp.getAppStorage().isReady()) {
            PendingAction.getInstance().runPending()
        } else {
            pendingRefreshTask = null
        }
    }

    override fun onStart() {
        super.onStart()
        // Turns on the base class's auto refresh each time the fragment starts.
        setAutoRefresh(true)
    }

    /**
     * Handles taps on FixtureDisplay rows. The content area, the foreground view and the non-bell
     * action icon all open match detail with the same five fields.
     */
    override fun onItemClick(v: View, d: FixtureDisplay) {
        when (v.id) {
            R.id.action_icon -> {
                // The tag holds the drawable id of the icon currently shown. Both bell states
                // toggle following; any other icon opens match detail.
                when (v.tag as Int) {
                    R.drawable.mc_notification -> {
                        toggleNotification(d)
                    }

                    R.drawable.mc_notification_on -> {
                        toggleNotification(d)
                    }

                    else -> {
                        MatchDetailActivity.builder()
                            .setMatchName(d.fixtureName)
                            .setMatchPostponed(d.postponed)
                            .setFixtureId(d.fixtureId)
                            .setCompetitionId(d.fixtureCompetitionId)
                            .setDisabled(d.isDisabled)
                            .start(activity)
                    }
                }
            }

            R.id.content_container -> {
                MatchDetailActivity.builder()
                    .setMatchName(d.fixtureName)
                    .setMatchPostponed(d.postponed)
                    .setFixtureId(d.fixtureId)
                    .setCompetitionId(d.fixtureCompetitionId)
                    .setDisabled(d.isDisabled)
                    .start(activity)
            }

            R.id.view_foreground -> {
                MatchDetailActivity.builder()
                    .setMatchName(d.fixtureName)
                    .setMatchPostponed(d.postponed)
                    .setFixtureId(d.fixtureId)
                    .setCompetitionId(d.fixtureCompetitionId)
                    .setDisabled(d.isDisabled)
                    .start(activity)
            }
        }
    }

    /**
     * Handles taps on MatchCard rows. Both bell icons toggle the subscription by checking
     * isSubscribed() rather than the icon. Subscribing also sets the app screen index from the
     * fixture legacy id, which must be numeric text.
     */
    override fun onItemClick(v: View, d: MatchCard) {
        when (v.id) {
            R.id.action_icon -> {
                when (v.tag as Int) {
                    R.drawable.mc_notification -> {
                        AnalyticsTracker2.getInstance().trackEvent(
                            "UI Action",
                            "Button",
                            "matches/upcoming/notifications",
                        )

                        if (d.isSubscribed()) {
                            PushTags.peekInstance()
                                .removeTeamTag(d.getCompetitionLegacyId(), d.getFixtureLegacyId())
                        } else {
                            PushTags.peekInstance()
                                .addTeamTag(d.getCompetitionLegacyId(), d.getFixtureLegacyId())
                            CricketApp.getInstance().setScreenIndex(d.getFixtureLegacyId().toInt())
                        }
                    }

                    R.drawable.mc_notification_on -> {
                        AnalyticsTracker2.getInstance().trackEvent(
                            "UI Action",
                            "Button",
                            "matches/upcoming/notifications",
                        )

                        if (d.isSubscribed()) {
                            PushTags.peekInstance()
                                .removeTeamTag(d.getCompetitionLegacyId(), d.getFixtureLegacyId())
                        } else {
                            PushTags.peekInstance()
                                .addTeamTag(d.getCompetitionLegacyId(), d.getFixtureLegacyId())
                            CricketApp.getInstance().setScreenIndex(d.getFixtureLegacyId().toInt())
                        }
                    }

                    else -> {
                        MatchDetailActivity.builder()
                            .setMatchName(d.getFixtureName())
                            .setMatchPostponed(d.isPostponed())
                            .setFixtureId(d.getFixtureId())
                            .setCompetitionId(d.getCompetitionId())
                            .setDisabled(d.isHidden())
                            .start(activity)
                    }
                }

                // Runs after any action icon tap, including one that opens match detail, so the
                // bell in the toolbar stays in step with the rows.
                requireActivity().invalidateOptionsMenu()
            }

            R.id.buy_tickets_container -> {
                openBuyTickets(d)
            }

            // The series name and the enter action both open the tour detail built from the card.
            R.id.text_series_name -> {
                openTourDetail(d)
            }

            R.id.content_container -> {
                MatchDetailActivity.builder()
                    .setMatchName(d.getFixtureName())
                    .setMatchPostponed(d.isPostponed())
                    .setFixtureId(d.getFixtureId())
                    .setCompetitionId(d.getCompetitionId())
                    .setDisabled(d.isHidden())
                    .start(activity)
            }

            R.id.view_foreground -> {
                MatchDetailActivity.builder()
                    .setMatchName(d.getFixtureName())
                    .setMatchPostponed(d.isPostponed())
                    .setFixtureId(d.getFixtureId())
                    .setCompetitionId(d.getCompetitionId())
                    .setDisabled(d.isHidden())
                    .start(activity)
            }

            R.id.action_enter -> {
                openTourDetail(d)
            }
        }
    }

    /**
     * Shows the empty view while fixtures is empty. On the first call it creates the adapter over
     * the shared list, with 20 items prefetched and 40 cached views. Later calls only notify it.
     */
    private fun setupAdapter(isFirstTime: Boolean) {
        if (fixtures.isEmpty()) {
            emptyView!!.setVisibility(View.VISIBLE)
        } else {
            emptyView!!.setVisibility(View.GONE)
        }

        if (isFirstTime) {
            seriesFixtureAdapter = MatchDateAdapter(fixtures, activity, this)
            val layoutManager = PreCachingLayoutManager(
                requireActivity(),
                LinearLayoutManager.VERTICAL,
                false,
            )
            layoutManager.setInitialPrefetchItemCount(20)
            listView.layoutManager = layoutManager
            listView.adapter = seriesFixtureAdapter
            listView.setHasFixedSize(true)
            listView.setItemViewCacheSize(40)
        } else {
            seriesFixtureAdapter.notifyDataSetChanged()
        }
    }

    override fun onDataLoaded() {
        // no-op
    }

    override fun onDestroyView() {
        // Stops the refresh loop so it cannot run against a destroyed view. The guard covers a
        // view destroyed before startRefreshLoop ran.
        if (::mainHandler.isInitialized) {
            mainHandler.removeCallbacks(refreshRunnable)
        }
        super.onDestroyView()
    }

    /**
     * Pops a wrap-content tip over the activity content, anchored top-right. The 40dp value is
     * passed as the x offset and the 70dp value as the y offset. The tip closes after 2 seconds.
     */
    private fun showTip(message: String) {
        val inflater = LayoutInflater.from(activity)
        val popupLayout = inflater.inflate(R.layout.tip_layout, null)
        val popupWindow = PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val bellX = BitmapUtils.dpToPx(requireActivity(), 70f)
        val width = BitmapUtils.dpToPx(requireActivity(), 40f)
        popupWindow.showAtLocation(
            requireActivity().findViewById<View>(android.R.id.content),
            Gravity.TOP or Gravity.RIGHT,
            width,
            bellX,
        )

        val textView: TextView = popupLayout.findViewById(R.id.tip_text)
        textView.text = message

        // Posted on listView, so the dismissal runs on the UI thread.
        listView.postDelayed({ dismissTip(popupWindow) }, 2000L)
    }

    private fun dismissTip(popupWindow: PopupWindow) {
        popupWindow.dismiss()
    }

    private fun startRefreshLoop() {
        // Each call creates a new Handler. onDestroyView removes callbacks only from the latest
        // one.
        mainHandler = Handler(Looper.getMainLooper())
        mainHandler.postDelayed(refreshRunnable, 30000L)
    }

    /**
     * Reschedules itself every 30 seconds, whether or not a refresh ran. A refresh is requested
     * only once fixtures has content, and the loop stops only through removeCallbacks in
     * onDestroyView.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            if (fixtures.isNotEmpty()) {
                refreshFixtures()
            }
            mainHandler.postDelayed(this, 30000L)
        }
    }

    /**
     * Passes the current list and competition id to the view model. Nothing is returned here: the
     * rows change only through the observers registered in observeViewModel.
     */
    private fun refreshFixtures() {
        viewModel.getFixturesAsync(
            fixtures,
            competitionId,
        )
    }

    /**
     * Builds a key of the form competitionId_legacyFixtureId_ for each upcoming fixture; for
     * example, competition 12 and fixture 345 give "12_345_". Turning on adds the tags and stores
     * the competition. Turning off unstores the competition, removes the tags and deletes the keys
     * from the saved id set. The bell is shown only when viewModel.fixtures is non-null, so the
     * menu path reaches the !! with data.
     */
    private fun syncNotifications(action: Boolean) {
        AppUtils.logMessage("SeriesFixturesTabV2", "isActive" + action)

        if (viewModel != null) {
            val notificationKeys = HashSet<String>()
            val allFixtures = viewModel.fixtures
            for (rawFixture in allFixtures!!) {
                val matchCard = FixtureDisplay(rawFixture)
                AppUtils.logMessage(
                    "SeriesFixturesTabV2",
                    "mc---" + matchCard.fixtureId + "Name--" + matchCard.fixtureName,
                )
                if (!matchCard.isCompleted) {
                    notificationKeys.add(
                        matchCard.competitionId + "_" + matchCard.legacyFixtureId + "_",
                    )
                }
            }

            // With no upcoming fixtures, neither push tags nor preferences change, but the adapter
            // and the listener are still refreshed.
            if (notificationKeys.size > 0) {
                if (action) {
                    PushTags.peekInstance().addTags(notificationKeys)
                    updateStoredCompetition(true)
                } else {
                    updateStoredCompetition(false)
                    PushTags.peekInstance().removeTags(notificationKeys)
                    removeNotificationKeys(notificationKeys)
                }
            }
        }

        seriesFixtureAdapter.notifyDataSetChanged()
        refreshListener?.refresh()
    }

    /**
     * Flips a single fixture's follow state based on isFollowed. A legacy id that is not numeric
     * skips the screen index but still subscribes. Afterwards the listener and the menu are
     * refreshed so the bell can change.
     */
    private fun toggleNotification(d: FixtureDisplay) {
        AnalyticsTracker2.getInstance().trackEvent(
            "UI Action",
            "Button",
            "matches/upcoming/notifications",
        )

        if (d.isFollowed) {
            PushTags.peekInstance().removeTeamTag(d.competitionId, d.legacyFixtureId)
        } else {
            PushTags.peekInstance().addTeamTag(d.competitionId, d.legacyFixtureId)
            try {
                CricketApp.getInstance().setScreenIndex(d.legacyFixtureId.toInt())
            } catch (e: NumberFormatException) {
                // no-op
            }
        }

        refreshListener?.refresh()
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * Implemented by the host to redraw after follow changes made here.
     */
    interface RefreshListener {
        fun refresh()
    }

    /**
     * Subclassing TypeToken keeps the List<CurrentCompetitions> type at runtime for Gson.
     */
    class CompetitionListType : TypeToken<List<CurrentCompetitions>>()

    companion object {
        @JvmField
        var ARG_CALLED_FROM_THEMED_SERIES: String = "isCalledFromThemedSeries"

        /**
         * Logs the partner click to Firebase and to analytics, then opens the partner URL outside
         * the app. The fragment is passed in explicitly because this function lives in the
         * companion.
         */
        private fun onSponsorClick(fragment: SeriesFixturesFragment, view: View) {
            FirebaseEventTracker(fragment.context).logDisplayPartnerEvent(
                "partner_ad_click",
                "sponsor",
                "https://www.sponsor.example/partner",
                "seriesfixtures",
                "url",
            )
            AnalyticsTracker2.getInstance().trackEvent(
                "UI Action",
                "Button",
                String.format("app/sponsor/%s/SPONSOR", "seriesfixtures"),
            )
            AppUtils.openUrl(fragment.context, "https://www.sponsor.example/partner", false)
        }
    }
}
