/*
 * Backs the home screen: it loads fixtures, category and tag videos, the user profile and
 * environment info, and publishes them through LiveData fields. startStartupChecks runs a one-time
 * chain, checkRatePrompt then loadSplashImage then syncTeamNotifications then fetchTeamFixtures
 * then initTourListController, and each step calls the next whether it succeeds or fails. Fixtures
 * follow a separate loop: updateFixtureIds stores ordered ids and fetches them, and each
 * successful fetch while ready publishes the sorted list and queues a refetch of the same ids 30
 * seconds later. Most failures only set loadingState to true.
 */
package app.viewmodel

import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import au.com.belnebex.CricketApp
import au.com.belnebex.api.model.SplashImageData
import au.com.belnebex.api.model.azure.Fixture
import au.com.belnebex.api.model.azure.Video
import au.com.belnebex.cricketv2.model.onboarding.TeamNotification
import au.com.belnebex.cricketv2.model.social.UserProfileInfo
import au.com.belnebex.social.OidcHelper
import au.com.belnebex.util.AppUtils
import au.com.belnebex.util.DateHelper
import au.com.belnebex.util.JsonAssetLoader
import au.com.belnebex.util.SecurePreferences
import api.CricketRepository
import app.cast.CastAvailability
import app.core.PushTags
import app.feed.MediaItem2
import app.feed.VideoItem
import app.fixture.FixtureDisplay
import app.match.CompetitionsLoader
import app.prefs.AppPreferences
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch
import loader.ArticleListener
import loader.ErrorListener

class HomeViewModel(context: CricketApp) : BaseViewModel() {
    val fixtures = MutableLiveData<List<Fixture>>()
    val featureVideos = MutableLiveData<List<Video>>()
    val vaultVideos = MutableLiveData<List<Video>>()
    val highlightVideos = MutableLiveData<List<Video>>()
    val interviewVideos = MutableLiveData<List<Video>>()
    val directHitVideos = MutableLiveData<List<Video>>()
    val newsVideos = MutableLiveData<List<Video>>()

    /**
     * Posted only by scheduleRefresh, so a refetch happens only after a fixture fetch has
     * succeeded.
     */
    private val refreshTask = Runnable { refreshFixtures() }
    /**
     * Holds the ids from the latest updateFixtureIds call in caller order; that order also sets
     * the display order of fetched fixtures, and the periodic refresh reuses the list.
     */
    private val fixtureIds = ArrayList<String>()
    val networkError = MutableLiveData<Boolean>()
    val refreshing = MutableLiveData<Boolean>()
    /**
     * Guards startStartupChecks so the rate, splash and notification chain runs at most once per
     * ViewModel.
     */
    private var appStoreChecked = false
    private val app = context
    /**
     * width and height stay 0 until startStartupChecks sets them; the splash preload size and the
     * h/w query parameters read them.
     */
    private var width: Int = 0
    private var height: Int = 0
    private lateinit var mTourListCachedController: CompetitionsLoader
    val rateDialogVisible = MutableLiveData<Boolean>()
    val rateCompleted = MutableLiveData<Boolean>()
    private var ratePromptShown = false
    val videoControl = MutableLiveData<VideoControl?>()
    val userProfile = MutableLiveData<UserProfileInfo>()
    /**
     * Set from outside; while false, fetched fixtures are dropped and no refresh is queued, which
     * ends the refresh loop.
     */
    var ready = false

    /**
     * Returns the URL of the first entry that meets any of four platform/device rules, compared
     * case-insensitively, or null if none does. Entries are tested in list order, so list position
     * wins over how specific a match is. For example, on a phone the list [all/all, android/phone]
     * yields the first URL. Screen size category 2 counts as tablet and every other category as
     * phone.
     */
    private fun pickSplashImageUrl(splashData: SplashImageData.SplashData): String? {
        for (d in splashData.imageDetails) {
            val deviceType = d.deviceType
            val platform = d.platform
            val eUrl = d.url
            val actualDeviceType = if (AppUtils.getScreenSizeCategory(app) == 2)
                "tablet"
            else
                "phone"

            if (platform.equals("all", ignoreCase = true)
                && deviceType.equals("all", ignoreCase = true)
            ) {
                return eUrl
            } else if (platform.equals("android", ignoreCase = true)
                && deviceType.equals(actualDeviceType, ignoreCase = true)
            ) {
                return eUrl
            } else if (platform.equals("all", ignoreCase = true)
                && deviceType.equals(actualDeviceType, ignoreCase = true)
            ) {
                return eUrl
            } else if (deviceType.equals("all", ignoreCase = true)
                && platform.equals("android", ignoreCase = true)
            ) {
                return eUrl
            }
        }
        return null
    }

    private fun refreshFixtures() {
        if (ready && fixtureIds.isNotEmpty()) {
            fetchFixtureDetails(fixtureIds)
        }
    }

    private fun scheduleRefresh() {
        // Clearing every pending post on the handler keeps at most one refresh queued, and each
        // success pushes the next refresh a full 30 seconds out.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(refreshTask, 30000L)
    }

    /**
     * Sorts fixtures by the position of their id in orderedIds. With ids ["7","3"] and a response
     * [3, 7], the result is [7, 3]. A fixture whose id is absent gets a null key, and compareBy
     * puts nulls first. Any exception returns the response in its original order.
     */
    private fun sortFixturesByIds(orderedIds: List<String>, fixtureResponse: List<Fixture>) : List<Fixture>{
        var sortedList = fixtureResponse
        try {
            val orderMap = orderedIds.mapIndexed { index, id -> id to index }.toMap()
            sortedList = fixtureResponse.sortedWith(compareBy { orderMap[it.id.toString()] })
        } catch (e: Exception) { }
        return sortedList
    }

    /**
     * Counts the days the app was opened until the prompt has been shown. After that, it starts a
     * 185-day timer from the first check. The dialog opens when that timer has fired, or while the
     * day count is within the configured limit and news or match screen views reach the popup
     * threshold. For example, with a limit of 5 and a threshold of 3, day 4 with 3 news views
     * shows the dialog.
     */
    private fun checkRatePrompt() {
        try {
            if (!SecurePreferences.getPreferences().getBoolean("isPromptShown", false)) {
                val currentDate = SecurePreferences.getPreferences().getString("currentDate", null)
                if (currentDate != null) {
                    // After an increment the stored date moves to today, so the next increment
                    // needs compareDates to return 1 against that new date.
                    if (DateHelper.compareDates(DateHelper.todayString(), currentDate) == 1) {
                        val daysCount = SecurePreferences.getPreferences().getInt("daysCount", 0) + 1
                        SecurePreferences.getEditor().putInt("daysCount", daysCount).commit()
                        SecurePreferences.getEditor().putString("currentDate", DateHelper.todayString()).commit()
                    }
                } else {
                    // On the first run today is recorded and counted as day 1.
                    SecurePreferences.getEditor().putString("currentDate", DateHelper.todayString()).commit()
                    SecurePreferences.getEditor().putInt("daysCount", 1).commit()
                }
            } else {
                val previousDate = SecurePreferences.getPreferences().getString("promptDate", null)
                // The first check after the prompt was shown only records the date; later checks
                // measure time from it.
                if (TextUtils.isEmpty(previousDate)) {
                    SecurePreferences.getEditor().putString("promptDate", DateHelper.todayString()).commit()
                } else {
                    val days = DateHelper.daysSince(previousDate!!)
                    if (days > 185L) {
                        // Nothing here clears isAlarmFired, so once set it makes every later check
                        // show the dialog.
                        SecurePreferences.getEditor().putBoolean("isAlarmFired", true).commit()
                    }
                }
            }
            val daysCount = SecurePreferences.getPreferences().getInt("daysCount", 0)
            val newsViewCount = SecurePreferences.getPreferences().getInt("newsArticleScreenViewCount", 0)
            val matchViewCount = SecurePreferences.getPreferences().getInt("matchesScreenViewCount", 0)
            val isAlarmFired = SecurePreferences.getPreferences().getBoolean("isAlarmFired", false)
            // The dialog is shown only within the first daysCountAppRating counted days, and only
            // once news or match screen views reach maxPopups.
            val rateDialog = daysCount <= CricketApp.getAppConfig().getDaysCountAppRating() &&
                    (newsViewCount >= CricketApp.getMaxPopups() || matchViewCount >= CricketApp.getMaxPopups())
            if (isAlarmFired || rateDialog) {
                rateDialogVisible.value = true
            }
        } catch (e: Exception) {
            AppUtils.trackScreen("Exception in checking rate prompt")
        }
        // Called after the try/catch so the startup chain continues even when reading preferences
        // throws.
        loadSplashImage()
    }

    /**
     * Adds h and/or w query parameters from the stored height and width. A URL without a query
     * gains ?h=1920&w=1080 when height is 1920, width is 1080 and both flags are set. On any
     * exception the input URL comes back unchanged.
     */
    private fun appendSizeParams(imageUrl: String, appendHeight: Boolean, appendWidth: Boolean): String {
        var resultUrl = imageUrl
        try {
            val builder = Uri.parse(imageUrl).buildUpon()
            if (appendHeight) {
                builder.appendQueryParameter("h", height.toString())
            }
            if (appendWidth) {
                builder.appendQueryParameter("w", width.toString())
            }
            resultUrl = builder.toString()
        } catch (e: Exception) {}
        return resultUrl
    }

    private fun loadSplashImage() {
        val data = CricketApp.getSplashImageData()
        if (data != null) {
            CricketApp.getAppHelper().appVersion
            var actualUrl: String? = null
            var splashData: SplashImageData.SplashData? = null
            // The last entry of the list is the one used
            for (data1 in data.splashData) {
                splashData = data1
                data1.appVersion
            }
            if (splashData != null) {
                if (splashData.isEnabled) {
                    val url = pickSplashImageUrl(splashData)
                    actualUrl =
                        if ((splashData.isAppendHeight || splashData.isAppendWidth) && url != null) {
                            appendSizeParams(url, splashData.isAppendHeight, splashData.isAppendWidth)
                        } else {
                            url
                        }
                    AppUtils.trackScreen("Splash Request URL:$actualUrl")
                    // Glide preloads into its cache at the stored size only when the URL differs,
                    // ignoring case, from the one already saved, so the same image is not fetched
                    // again on each launch.
                    if (!TextUtils.isEmpty(actualUrl)) {
                        val previousUrl = AppPreferences.getInstance(app).splashUrl
                        if (TextUtils.isEmpty(previousUrl) || !actualUrl.equals(previousUrl, ignoreCase = true)) {
                            Glide.with(app)
                                .load(actualUrl)
                                .preload(width, height)
                        }
                    }
                } else {
                    // A disabled splash stores this marker in place of a URL.
                    actualUrl = "DISABLED"
                }
            }
            // actualUrl stays null when there is no splash data or no entry matched, and in that
            // case the previously saved value is kept.
            if (!TextUtils.isEmpty(actualUrl)) {
                AppPreferences.getInstance(app).saveSplashUrl(actualUrl)
            }
        }
        // Runs even when no splash data exists, so the notification sync always follows.
        syncTeamNotifications()
    }

    /**
     * Replaces the stored ids, keeping their order, because adding at index size appends. It then
     * fetches at once whether or not ready is set; only publishing the result waits on ready.
     */
    fun updateFixtureIds(fixtureList: List<Fixture>) {
        fixtureIds.clear()
        var size = 0
        for (id in fixtureList) {
            fixtureIds.add(size, id.id.toString())
            size++
        }
        AppUtils.trackScreen("request url for ids:" + fixtureIds.toString())
        fetchFixtureDetails(fixtureIds)
    }

    /**
     * Creates and loads the competitions loader. On success the loader is registered with the app,
     * and errors are ignored.
     */
    fun initTourListController() {
        mTourListCachedController = CompetitionsLoader(
            CricketApp.getInstance(),
            ArticleListener { CricketApp.setListener(mTourListCachedController) },
            ErrorListener { }
        )
        mTourListCachedController.load()
    }

    /**
     * Runs only when followed teams exist. It first removes the per-fixture push tags from the
     * last sync, then rebuilds them through fetchTeamFixtures if any of the five notification
     * options in the stored JSON is on. Any exception, including a null parse result or followed
     * team id, sets loadingState.
     */
    fun syncTeamNotifications() {
        try {
            if (!TextUtils.isEmpty(AppPreferences.getInstance(app).followedTeamIds)) {
                val newTeamIds = AppPreferences.getInstance(app).followedTeamsNfIds
                val subscribedTagIds = AppPreferences.getInstance(app).matchTagIds
                val matchTagIds = mutableSetOf<String>()
                // Copies the stored match tag subscriptions; fetchTeamFixtures later narrows its
                // new tags to this set.
                if (subscribedTagIds != null && !subscribedTagIds.isEmpty()) {
                    for (tag in subscribedTagIds) { matchTagIds.add(tag) }
                }

                if (newTeamIds != null && !newTeamIds.isEmpty()) {
                    // The saved set is emptied before the old tags are removed from PushTags;
                    // fetchTeamFixtures saves the replacement set.
                    AppPreferences.getInstance(app).saveFollowedTeamsNfIds(HashSet())
                    PushTags.peekInstance().removeTags(newTeamIds)
                }
                val json = AppPreferences.getInstance(app).followedTeamNf
                if (!TextUtils.isEmpty(json)) {
                    val notif = JsonAssetLoader<TeamNotification>(TeamNotificationType()).fromJson(json)
                    if (notif!!.matchStart || notif.matchResult || notif.innings
                        || notif.sixes || notif.wickets) {
                        val followedTeams = AppPreferences.getInstance(app).followedTeamIds
                        fetchTeamFixtures(followedTeams!!, 0, matchTagIds)
                    }
                }
            }
        } catch (e: Exception) {
            loadingState.value = true
        }
    }

    /**
     * Takes effect only when the launch count is exactly 3 and the onboarding flag is unset;
     * setting that flag keeps it from firing again.
     */
    fun markRatePromptShown() {
        val prefs = AppPreferences.getInstance(app)
        if (prefs.launchCount == 3 && !prefs.isOnBoardingFired) {
            ratePromptShown = true
            prefs.setOnBoardingFired(true)
            rateCompleted.postValue(true)
        }
    }

    /**
     * The parameters come in height, width order; calls after the first have no effect, including
     * on the stored size.
     */
    fun startStartupChecks(height: Int, width: Int) {
        if (!appStoreChecked) {
            AppUtils.trackScreen("Request url: Check app store task")
            appStoreChecked = true
            this.width = width
            this.height = height
            checkRatePrompt()
        }
    }

    /**
     * A null fixtures list changes nothing. An empty result sets loadingState. A non-empty result
     * is published and the refresh queued only while ready. A failure sets loadingState and queues
     * no further refresh.
     */
    private fun fetchFixtureDetails(fixtureIds: List<String>) {
        mainScope.launch {
            val deferred = CricketRepository.instance.getFixtureDetails(fixtureIds)
            try {
                val response = deferred.await()
                response.fixtures?.let {
                    val sorted = sortFixturesByIds(fixtureIds, it)
                    if (sorted.isEmpty()) {
                        loadingState.value = true
                    }  else if (ready) {
                        fixtures.value = sorted
                        scheduleRefresh()
                    }
                }
            } catch (e: Exception) {
                loadingState.value = true
            }
        }
    }

    /**
     * Merges upcoming and then in-progress fixtures, and tags each one that is neither completed
     * nor followed as competitionId_legacyFixtureId_. For example, competition 12 and fixture 345
     * give "12_345_". With no stored subscriptions every such tag is kept; otherwise only tags
     * already subscribed are kept. The set removes duplicates. The tags are saved and added to
     * PushTags.
     */
    private fun fetchTeamFixtures(teamId: String, tryCount: Int, matchTagIds: Set<String>?) {
        mainScope.launch {
            val deferred = CricketRepository.instance.getTeamFixtures(teamId, tryCount)
            try {
                val response = deferred.await()
                val fixtures = mutableSetOf<String>()
                val fixtureResponse = mutableListOf<Fixture>()
                response.upcomingFixtures?.let {
                    if (!it.isEmpty()) {
                        fixtureResponse.addAll(it)
                    }
                }
                response.inProgressFixtures?.let {
                    if (!it.isEmpty()) {
                        fixtureResponse.addAll(it)
                    }
                }

                if (matchTagIds.isNullOrEmpty()) {
                    for (fixture in fixtureResponse) {
                        val info = FixtureDisplay(fixture)
                        if (!info.isCompleted && !info.isFollowed) {
                            val tag = "${info.competitionId}_${info.legacyFixtureId}_"
                            fixtures.add(tag)
                        }
                    }
                }  else {
                    for (fixture in fixtureResponse) {
                        val info = FixtureDisplay(fixture)
                        if (!info.isCompleted && !info.isFollowed) {
                            val tag = "${info.competitionId}_${info.legacyFixtureId}_"
                            if (matchTagIds.contains(tag)) {
                                fixtures.add(tag)
                            }
                        }
                    }
                }
                if (!fixtures.isEmpty()) {
                    AppPreferences.getInstance(app).saveFollowedTeamsNfIds(fixtures)
                    PushTags.peekInstance().addTags(fixtures)
                }
            } catch (e: Exception) {
                loadingState.value = true
            } finally {
                // The finally block starts the competitions loader whether this fetch succeeds or
                // fails.
                initTourListController()
            }
        }
    }

    /**
     * Gets the bearer token, then requests the profile. resultState is posted as false on both
     * success and failure.
     */
    fun loadUserInfo() {
        mainScope.launch {
            val token = OidcHelper.getBearerAuthToken()
            val deferred = CricketRepository.instance.getUserProfile(token)
            try {
                val response = deferred.await()
                userProfile.postValue(response)
            } catch (e: Exception) {
                loadingState.value = true
            } finally {
                resultState.postValue(false)
            }
        }
    }

    /**
     * The category must exactly match one of the six lowercase keys below; any other value is
     * fetched but discarded. A null videos list leaves every field as it was.
     */
    fun loadVideosForCategories(category: String) {
        mainScope.launch {
            val deferred = CricketRepository.instance.getVideosByCategory(category)
            try {
                val response = deferred.await()
                response.videos?.let {
                    when (category) {
                        "direct hit" -> directHitVideos.value = it
                        "feature" -> featureVideos.value = it
                        "highlights" -> highlightVideos.value = it
                        "from the vault" -> vaultVideos.value = it
                        "interview" -> interviewVideos.value = it
                        "news" -> newsVideos.value = it
                    }
                }
            } catch (e: Exception) {
                loadingState.value = true
            }
        }
    }

    fun loadVideosForTag(tag: String) {
        mainScope.launch {
            val deferred = CricketRepository.instance.getVideoTags(tag)
            try {
                val response = deferred.await()
                // Wraps the single returned video as a playable item, together with the JSON of a
                // one-element list made by the cast converter.
                videoControl.postValue(
                    VideoControl(
                        VideoItem(response.video),
                        CastAvailability.converter.toJson(listOf(response.video))
                    )
                )
            } catch (e: Exception) {
                AppUtils.trackScreen(e.toString())
                loadingState.value = true
            }
        }
    }

    fun loadEnvInfo() {
        mainScope.launch {
            val deferred = CricketRepository.instance.getEnvInfo()
            try {
                val response = deferred.await()
                // The response is saved to preferences only on success.
                AppPreferences.getInstance(app).saveEnvInfo(response)
            } catch (e: Exception) {
                loadingState.value = true
            }
        }
    }

    /**
     * Subclassing TypeToken keeps the TeamNotification type at runtime so JsonAssetLoader can
     * build the object from JSON.
     */
    class TeamNotificationType : TypeToken<TeamNotification>()

    /**
     * Pairs a playable item with the JSON of its video list; videoListJson may be null.
     */
    data class VideoControl (
        val videoController: MediaItem2,
        val videoListJson: String?
    )
}
