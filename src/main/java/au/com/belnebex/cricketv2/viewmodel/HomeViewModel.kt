/*
 * Drives the home screen's startup work and its live fixture list. startWithScreenSize runs once
 * and chains checkRatePrompt, checkSplashImage and loadTourList in that order, using the stored
 * screen size for splash image sizing. Rate-prompt state (day count, last date, prompt date, alarm
 * flag) lives in shared preferences and is exposed through ratePromptLiveData.
 * requestFixtureDetails records the ordered fixture ids and fetches their details in a coroutine.
 * Results are sorted back into that order and published while enabled, and a 30-second handler
 * timer refetches the same ids, so the list keeps refreshing as long as fetches succeed and the
 * model stays enabled.
 */
package au.com.belnebex.cricketv2.viewmodel

import android.annotation.SuppressLint
import android.text.TextUtils
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import au.com.belnebex.CricketApp
import au.com.belnebex.api.controller.ErrorCallback
import au.com.belnebex.api.controller.ControllerCallback
import au.com.belnebex.api.controller.match.TourListCachedController
import au.com.belnebex.api.model.SplashImageData
import au.com.belnebex.api.model.azure.Fixture
import au.com.belnebex.data.remote.api.RemoteApi
import au.com.belnebex.cricketv2.model.player.FixtureDetailsResponse
import au.com.belnebex.util.ActivityChecker
import au.com.belnebex.util.DateUtils
import au.com.belnebex.util.Prefs
import au.com.belnebex.util.StringUtils
import au.com.belnebex.preference.PreferenceWrapper
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
class HomeViewModel(context: CricketApp) : BaseViewModel() {
    private val appContext: CricketApp
    private val _fixturesLiveData = MutableLiveData<List<Fixture>>()
    private val _loadingLiveData = MutableLiveData<Boolean>()
    private val _emptyStateLiveData = MutableLiveData<Boolean>()
    private val _ratePromptLiveData = MutableLiveData<Boolean>()
    private lateinit var tourListController: TourListCachedController
    /**
     * Gates both publishing fetched fixtures and the timed refetch; it stays false until
     * setEnabled(true) is called.
     */
    private var enabled = false
    private var screenHeight = 0
    private var screenWidth = 0
    /**
     * Set by the first startWithScreenSize call so the startup chain and the screen size are
     * applied only once per view model.
     */
    private var started = false
    /**
     * Posted by restartRefreshTimer after each successful publish; it refetches the current
     * fixtureIds, which posts it again, forming the refresh loop.
     */
    private var refreshTask: Runnable = Runnable {
        loadFixtureDetailsIfEnabled()
    }
    /**
     * Holds the ids from the latest requestFixtureDetails call, in order; fetches compare against
     * it to drop stale results, and its order drives the sort.
     */
    private val fixtureIds = ArrayList<String>()

    init {
        appContext = context
    }

    private fun checkRatePrompt() {
        try {
            if (!Prefs.preferences().getBoolean(
                    "isPromptShown", false
                )
            ) { //day wise count updating if prompt is not shown yet
                val currentDate: String? = Prefs.preferences().getString("currentDate", null)
                if (currentDate != null) {
                    //if the last saved date is one day back, count increment by 1
                    val diff = DateUtils.daysBetween(DateUtils.today(), currentDate)
                    // Example: with daysCount 3 and a difference of 1, daysCount becomes 4 and
                    // currentDate moves to today; a difference of 0 changes nothing; a larger
                    // difference moves the date but keeps the count.
                    if (diff == 1) {
                        //increment count by 1
                        val count = Prefs.preferences().getInt(
                            "daysCount", 0
                        )
                        Prefs.editor().putInt("daysCount", count + 1)
                            .commit()
                        Prefs.editor().putString("currentDate", DateUtils.today()).commit()
                    } else if (diff > 1) {
                        Prefs.editor().putString("currentDate", DateUtils.today()).commit()
                    }
                } else {
                    // On the very first run the count starts at 1 with today's date.
                    Prefs.editor().putString("currentDate", DateUtils.today()).commit()
                    Prefs.editor().putInt("daysCount", 1).commit()
                }
            } else { //prompt is already shown
                val promptDate: String? = Prefs.preferences().getString("promptDate", null)
                // The first check after the prompt has been shown only records today as
                // promptDate, so the 185-day interval is measured from then.
                if (TextUtils.isEmpty(promptDate)) {
                    Prefs.editor().putString("promptDate", DateUtils.today()).commit()
                } else { //if date interval >185 then show message
                    val interval = DateUtils.daysSince(promptDate)
                    // Once more than 185 days have passed, isAlarmFired is stored as true, which
                    // forces the prompt below on every later check.
                    if (interval > 185) {
                        Prefs.editor().putBoolean("isAlarmFired", true)
                            .commit()
                    }
                }
            }
            val daysInterval: Int = Prefs.preferences().getInt(
                "daysCount", 0
            )
            val newsViewCount: Int = Prefs.preferences().getInt(
                "newsArticleScreenViewCount", 0
            )
            val matchesViewCount: Int = Prefs.preferences().getInt(
                "matchesScreenViewCount", 0
            )
            val alarmFired: Boolean = Prefs.preferences().getBoolean(
                "isAlarmFired", false
            )
            // Example: with a max of 7 days, a min of 5 views, daysCount 3, 2 news views and 6
            // match views, this is true because the match count alone reaches the minimum.
            val isDayIntervalOk =
                daysInterval <= CricketApp.getRatePromptMaxDays() && (newsViewCount >= CricketApp.getRatePromptMinViews() || matchesViewCount >= CricketApp.getRatePromptMinViews())
            if (alarmFired || isDayIntervalOk) {
                _ratePromptLiveData.setValue(true)
            }
        } catch (ex: Exception) {
            // Any failure in the preference logic only skips the prompt; the chain still continues
            // to the splash check below.
            ActivityChecker.log("Exception in checking rate prompt")
        }
        checkSplashImage()
    }

    private fun checkSplashImage() {
        var imageUrl: String? = null
        val splashImageData = CricketApp.getSplashImageData()
        if (splashImageData != null) {
            val companionSetting: String? = CricketApp.getAppConfig().getCompanionSetting()
            var foundSplash: SplashImageData.SplashData? = null
            //find the most specific setting for current build
            var found = false
            // The first entry that matches fully is taken; later entries replace it only if they
            // also match exactly. Example: entries A (full only) and B (full and exact) give B,
            // while B before A still gives B.
            for (splashData in splashImageData.splashData) {
                val full: Boolean =
                    StringUtils.versionMatches(companionSetting, splashData.appVersion, true)
                if (full) {
                    if (!found) {
                        //first match will be either most specific matched item or first item
                        foundSplash = splashData
                        found = true
                        continue
                    }
                    val exact: Boolean =
                        StringUtils.versionMatches(companionSetting, splashData.appVersion, false)
                    if (exact) {
                        //replace with most specific setting
                        foundSplash = splashData
                    }
                }
            }
            if (null != foundSplash) {
                if (!foundSplash.isEnabled) {
                    // A disabled entry saves "DISABLED" as the splash URL below instead of an
                    // image address, and no image is requested.
                    imageUrl = "DISABLED"
                } else {
                    imageUrl = selectSplashUrl(foundSplash)
                    if (foundSplash.isAppendHeight() || foundSplash.isAppendWidth()) { //append screen dimensions to image url if appending params setting is enabled
                        if (imageUrl != null) {
                            imageUrl = appendSizeParams(
                                imageUrl,
                                foundSplash.isAppendHeight, foundSplash.isAppendWidth
                            )
                        }
                    }
                    ActivityChecker.log("Splash Request URL:$imageUrl")
                    if (!TextUtils.isEmpty(imageUrl)) { //check if it is already saved in preference, then no need to parse
                        val preference: PreferenceWrapper =
                            PreferenceWrapper.getInstance(appContext)
                        val splashUrl: String? = preference.getSplashUrl()
                        // The image is requested only when the URL differs from the saved one,
                        // compared case-insensitively, so an unchanged splash is not downloaded
                        // again.
                        if (TextUtils.isEmpty(splashUrl) || !imageUrl.equals(splashUrl, ignoreCase = true)
                        ) { //request pic
                            Glide.with(appContext).load(imageUrl).b(screenWidth, screenHeight)
                        }
                    }
                }
            }
            // This covers both a real URL and "DISABLED"; when nothing matched, imageUrl stays
            // null and the saved value is left as it was.
            if (!TextUtils.isEmpty(imageUrl)) { //save pref
                val preference = PreferenceWrapper.getInstance(appContext)
                preference.setSplashUrl(imageUrl)
            }
        }
        // The tour list loads whether or not splash data exists.
        loadTourList()
    }

    private fun loadFixtureDetailsIfEnabled() {
        if (isEnabled()) {
            if (fixtureIds == null || fixtureIds.isEmpty()) {
                return
            }
            fetchFixtureDetails(fixtureIds)
        }
    }

    private fun restartRefreshTimer() {
        // Clearing every pending message first ensures that at most one refresh is queued, even
        // when a manual request and a timed refresh overlap.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(refreshTask, 30000)
    }

    private fun loadTourList() {
        // The controller is handed to the app only on success; errors go to an empty callback, so
        // a failed load leaves the app's previous controller untouched.
        tourListController =
            TourListCachedController(
                CricketApp.getRequestQueue(), object : ControllerCallback {
                    override fun onSuccess() {
                        CricketApp.setTourListController(tourListController)
                    }
                },
                ErrorCallback { }
            )
        tourListController.addToRequestQueue(CricketApp.getRequestQueue())
    }

    val emptyStateLiveData: MutableLiveData<Boolean> get() = _emptyStateLiveData

    fun isEnabled(): Boolean {
        return enabled
    }

    val fixturesLiveData: MutableLiveData<List<Fixture>> get() = _fixturesLiveData

    val loadingLiveData: MutableLiveData<Boolean> get() = _loadingLiveData

    val ratePromptLiveData: MutableLiveData<Boolean> get() = _ratePromptLiveData

    private fun fetchFixtureDetails(ids: List<String>) {
        viewModelScope.launch {
            // Snapshot of the ids at launch time, since fixtureIds can be cleared and refilled
            // while the request is in flight.
            val requestIds = ArrayList(ids)
            val fixtureDetailsRequest = RemoteApi.getFixtureDetailsAsync(requestIds)
            try {
                val fixtureDetails: FixtureDetailsResponse =
                    fixtureDetailsRequest.await()
                // If requestFixtureDetails ran again during the await, this result belongs to an
                // older list and is dropped without touching LiveData or the timer.
                if (requestIds != fixtureIds) {
                    return@launch
                }
                val fixtures: List<Fixture>? =
                    fixtureDetails.fixtures
                if (fixtures != null) {
                    var sortedFixtures = sortFixturesByIds(requestIds, fixtures)
                    // When none are returned, the error view is shown even if the model is
                    // disabled.
                    if (sortedFixtures.isEmpty()) { //call back for the no data view
                        errorLiveData.setValue(true)
                    } else if (isEnabled()) {
                        _fixturesLiveData.setValue(sortedFixtures)
                        restartRefreshTimer()
                    }
                }
            } catch (e: Exception) { //show error view
                // A failure shows the error view and does not restart the timer, so periodic
                // refresh stops until a new request succeeds.
                errorLiveData.setValue(true)
            }
        }
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun requestFixtureDetails(fixtureList: List<Fixture>) {
        fixtureIds.clear()
        var index = 0
        for (fixture in fixtureList) {
            // Inserting at the running index appends, so the ids keep the order of fixtureList.
            fixtureIds.add(index, fixture.id.toString())
            index++
        }
        ActivityChecker.log("request url for ids:$fixtureIds")
        fetchFixtureDetails(fixtureIds)
    }

    private fun sortFixturesByIds(
        ids: List<String?>,
        list: List<Fixture>
    ): List<Fixture> {
        try {
            val map: MutableMap<String?, Int> = LinkedHashMap()
            // Maps each id to its position; if an id repeats, the later position overwrites the
            // earlier one.
            ids.forEachIndexed { index, id -> map[id] = index }

            val firstStage: Comparator<in Fixture> = object : Comparator<Fixture> {
                override fun compare(o1: Fixture?, o2: Fixture?): Int {
                    val o1Index = map[o1?.id.toString()]
                    val o2Index = map[o2?.id.toString()]
                    // The named arguments give ascending order by position in ids. A fixture whose
                    // id is missing gets a null index, and compareValues puts nulls first, so such
                    // fixtures lead the list.
                    return compareValues(b = o2Index, a = o1Index)
                }
            }
            return list.sortedWith(firstStage)
        } catch (ignore: Exception) {
            return list
        }
    }

    fun startWithScreenSize(height: Int, width: Int) {
        // Later calls are ignored, so screen size changes after the first call never reach the
        // splash URL parameters.
        if (!started) {
            ActivityChecker.log("Request url: Check app store task")
            started = true
            screenHeight = height
            screenWidth = width
            checkRatePrompt()
        }
    }

    private fun selectSplashUrl(splashData: SplashImageData.SplashData): String? {
        var imageUrl: String? = null
        var platform: String?
        var deviceType: String?
        var imageSource: String?
        for (image in splashData.imageDetails) {
            deviceType = image.deviceType
            platform = image.platform
            imageSource = image.url
            //ths check will pick the device specific image for the tablet.
            val androidDeviceSpecificImage: Boolean =
                ActivityChecker.getDeviceType(appContext) == 2
            val DEVICE_TABLET = "tablet"
            val DEVICE_MOBILE = "phone"
            val deviceSpecificImage: String =
                if (androidDeviceSpecificImage) DEVICE_TABLET else DEVICE_MOBILE
            // The loop stops at the first image entry matching any of the four platform and device
            // combinations, so the order of entries in the list decides which image wins, not the
            // order of these checks.
            if (platform.equals("all", ignoreCase = true) && deviceType.equals(
                    "all",
                    ignoreCase = true
                )
            ) {
                imageUrl = imageSource

                //same for the both pic, we will not go ahead
                break
            } else if (platform.equals("android", ignoreCase = true) && deviceType.equals(
                    deviceSpecificImage,
                    ignoreCase = true
                )
            ) {
                //return the value which match both platform and device type i.e android and this device
                imageUrl = imageSource
                break
            } else if (platform.equals("all", ignoreCase = true) && deviceType.equals(
                    deviceSpecificImage,
                    ignoreCase = true
                )
            ) {
                //return for platform= all and this device type
                imageUrl = imageSource
                break
            } else if (deviceType.equals("all", ignoreCase = true) && platform.equals(
                    "android",
                    ignoreCase = true
                )
            ) {
                //return with the android platform
                imageUrl = imageSource
                break
            }
        }
        // Stays null when no entry matches, which leaves checkSplashImage with nothing to request
        // or save.
        return imageUrl
    }

    private fun appendSizeParams(imageUrl: String?, height: Boolean, width: Boolean): String? {
        var imageUrl: String? = imageUrl
        try {
            // Example: with height 1920 and width 1080 and both flags set, the URL gains the query
            // parameters h=1920 and w=1080.
            val builder: Uri.Builder = Uri.parse(imageUrl).buildUpon()
            if (height) {
                builder.appendQueryParameter("h", java.lang.String.valueOf(screenHeight))
            }
            if (width) {
                builder.appendQueryParameter("w", java.lang.String.valueOf(screenWidth))
            }
            imageUrl = builder.toString()
        } catch (ignore: Exception) {
        }
        // If parsing or building fails, the URL is returned exactly as it was given.
        return imageUrl
    }
}
