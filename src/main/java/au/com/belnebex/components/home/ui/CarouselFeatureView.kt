/*
 * Shows a horizontal carousel of tiles on the home screen and routes taps on them. setupCarousel
 * reads the app's carousel config and keeps the enabled items whose audience matches the login
 * state. It hides the whole view when fewer than three items remain. On its first successful call
 * it builds the header, the RecyclerView, the adapter and a layout manager that sizes each tile to
 * about a third of the screen. Later calls reuse the adapter and only swap its items. Taps reach
 * handleItemClick through the adapter's listener, which logs an analytics event and then switches
 * a MainActivity tab or opens a series, a player, a custom tab or a web view.
 */
package au.com.belnebex.components.home.ui

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.api.model.HomeCarouselItems
import au.com.belnebex.cricketv2.feature.player.profile.PlayerActivity
import au.com.belnebex.ui.MainActivity
import au.com.belnebex.ui.TourDetailActivity
import au.com.belnebex.ui.WebViewActivity
import au.com.belnebex.util.AppConstants
import au.com.belnebex.util.AppUtils
import au.com.belnebex.util.TabHandler
import app.ui.adapters.HomeCarouselAdapter
import com.bralevik.common.ui.widget.OMTextView
import listener.HomeCarouselListener
import au.com.belnebex.ui.helper.ViewFinder

class CarouselFeatureView(context: Context, attributeSet: AttributeSet?): FrameLayout(context, attributeSet) {
    private lateinit var mHomeCarouselRecyclerView: RecyclerView
    private var homeCarouselRecyclerAdapter: HomeCarouselAdapter? = null
    private lateinit var mViewQuery: ViewFinder
    /**
     * This field and mHomeCarouselRecyclerView are set only in the first-build branch of
     * setupCarousel. The update branch depends on them, which holds because the adapter is
     * assigned in that same branch.
     */
    private lateinit var mExplore: OMTextView
    /**
     * Assigned by setupCarousel. handleItemClick casts it to MainActivity, so it must be a
     * MainActivity and must be set before any tap.
     */
    private lateinit var mFragmentActivity: FragmentActivity

    init {
        // Inflating here means the ViewFinder exists before setupCarousel queries any child views.
        initView()
    }

    private fun initView(){
        // With attachToRoot set to true, the layout's views sit directly under this FrameLayout,
        // so ViewFinder(this) can find them by id.
        LayoutInflater.from(context).inflate(R.layout.home_carousel_feature, this, true)
        mViewQuery = ViewFinder(this)
    }

    /**
     * Handles carousel item clicks
     */
    private fun handleItemClick(carouselItems: HomeCarouselItems?) {
        // A null item is ignored and nothing is logged.
        if (carouselItems != null) {
            // Matching is exact and case-sensitive. type selects the kind of action, and for
            // internal items screen picks the destination. Combinations that match nothing do
            // nothing and log nothing.
            val type = carouselItems.type
            val screen = carouselItems.screen
            val mainActivity = mFragmentActivity as MainActivity
            if (type == "internal" && screen.equals("matches-foryou")) {
                // The deep-link marker is stored before the tab switch. The three match screens
                // differ only in this value.
                AppConstants.lastDeepLink = "matches-foryou"
                mainActivity.getAnalytics().logTileClick(
                    "carousel_click",
                    carouselItems.title,
                    carouselItems.bgTitle,
                    carouselItems.imageTitle,
                    type,
                    carouselItems.link
                )
                mainActivity.selectTab(TabHandler.Tab.TAB_SCORE)

            } else if (type == "internal" && screen.equals("matches-all")) {
                AppConstants.lastDeepLink = "matches-all"
                mainActivity.getAnalytics().logTileClick(
                    "carousel_click",
                    carouselItems.title,
                    carouselItems.bgTitle,
                    carouselItems.imageTitle,
                    type,
                    carouselItems.link
                )
                mainActivity.selectTab(TabHandler.Tab.TAB_SCORE)

            } else if (type == "internal" && screen.equals("matches-allseries")) {
                AppConstants.lastDeepLink = "matches-allseries"
                mainActivity.getAnalytics().logTileClick(
                    "carousel_click",
                    carouselItems.title,
                    carouselItems.bgTitle,
                    carouselItems.imageTitle,
                    type,
                    carouselItems.link
                )
                mainActivity.selectTab(TabHandler.Tab.TAB_SCORE)

            } else if (type == "internal" && screen.equals("matches-series")) {
                // Without a screenId, nothing is logged or opened.
                if (!TextUtils.isEmpty(carouselItems.screenId)) {
                    mainActivity.getAnalytics().logTileClick(
                        "carousel_click",
                        carouselItems.title,
                        carouselItems.bgTitle,
                        carouselItems.imageTitle,
                        type,
                        carouselItems.link
                    )
                    // If the listener or the competition lookup returns null, the click has
                    // already been logged but no screen opens.
                    val competitionsLoader = CricketApp.getListener()
                    if (competitionsLoader != null) {
                        val competition = competitionsLoader.findCompetition(carouselItems.screenId)
                        if (competition != null) {
                            // The competition is passed on in its toJson3 form.
                            TourDetailActivity.startFromTourData(
                                mFragmentActivity,
                                competition.toJson3()
                            )
                        }
                    }
                }
            } else if (type == "internal" && screen.equals("videos")) {
                mainActivity.getAnalytics().logTileClick(
                    "carousel_click",
                    carouselItems.title,
                    carouselItems.bgTitle,
                    carouselItems.imageTitle,
                    type,
                    carouselItems.link
                )
                mainActivity.selectTab(TabHandler.Tab.TAB_VIDEOS)

            } else if (type == "internal" && screen.equals("series")) {
                mainActivity.getAnalytics().logTileClick(
                    "carousel_click",
                    carouselItems.title,
                    carouselItems.bgTitle,
                    carouselItems.imageTitle,
                    type,
                    carouselItems.link
                )
                mainActivity.selectTab(TabHandler.Tab.TAB_SCORE)

            } else if (type == "internal" && screen.equals("more")) {
                mainActivity.getAnalytics().logTileClick(
                    "carousel_click",
                    carouselItems.title,
                    carouselItems.bgTitle,
                    carouselItems.imageTitle,
                    type,
                    carouselItems.link
                )
                mainActivity.selectTab(TabHandler.Tab.TAB_SETTINGS)

            } else if (type == "internal" && screen.equals("Player")) {
                // Unlike matches-series, Player logs before it checks screenId, so a tap with an
                // empty id is logged without opening anything.
                mainActivity.getAnalytics().logTileClick(
                    "carousel_click",
                    carouselItems.title,
                    carouselItems.bgTitle,
                    carouselItems.imageTitle,
                    type,
                    carouselItems.link
                )
                if (!TextUtils.isEmpty(carouselItems.screenId)) {
                    PlayerActivity.intentBuilder().setPlayerId(carouselItems.screenId).start(mainActivity)
                }
            } else if (type.equals("external")) {
                if (!TextUtils.isEmpty(carouselItems.link)) {
                    mainActivity.getAnalytics().logTileClick(
                        "carousel_click",
                        carouselItems.title,
                        carouselItems.bgTitle,
                        carouselItems.imageTitle,
                        type,
                        carouselItems.link
                    )
                    AppUtils.openCustomTab(mainActivity, carouselItems.link)
                }
            } else if (type.equals("customtab")) {
                if (!TextUtils.isEmpty(carouselItems.link)) {
                    mainActivity.getAnalytics().logTileClick(
                        "carousel_click",
                        carouselItems.title,
                        carouselItems.bgTitle,
                        carouselItems.imageTitle,
                        type,
                        carouselItems.link
                    )
                    AppUtils.openCustomTab(mainActivity, carouselItems.link)
                }
            } else if (type.equals("webview")) {
                if (!TextUtils.isEmpty(carouselItems.link)) {
                    mainActivity.getAnalytics().logTileClick(
                        "carousel_click",
                        carouselItems.title,
                        carouselItems.bgTitle,
                        carouselItems.imageTitle,
                        type,
                        carouselItems.link
                    )
                    // webview opens the link inside WebViewActivity and passes the tile title
                    // along with it.
                    WebViewActivity.openUrl(
                        mainActivity,
                        carouselItems.title,
                        carouselItems.link,
                        false
                    )
                }
            }
        }
    }

    /**
     * Converts dp to pixels using the display metrics and truncates the result. For example, 32 dp
     * at density 2.625 gives 84.0, returned as 84.
     */
    fun dpToPx(context: Context, dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        ).toInt()
    }

    fun setupCarousel(activity: FragmentActivity, shouldChangeBg: Boolean){
        // use a white background when requested
        if(shouldChangeBg){
            // The background change runs before the early returns, so it applies even when the
            // carousel ends up hidden.
            mViewQuery.id(R.id.carousel_container).backgroundColor(resources.getColor(R.color.white))
        }
        // Stored before anything else so that click handling and the layout manager can use the
        // activity.
        mFragmentActivity = activity
        val carousel = CricketApp.getHomeCarousel()
        var visibleList: ArrayList<HomeCarouselItems> = arrayListOf()
        // Checks the raw list before any filtering. A missing config, a disabled carousel or fewer
        // than three configured items hides the view.
        if (carousel == null || !carousel.carouselEnabled || carousel.carouselItems.size < 3){
            mViewQuery.gone(true)
            return
        }
        // A null adapter means no full build has finished yet. A call that returned early for too
        // few items leaves it null, so the next call tries the full build again.
        if(homeCarouselRecyclerAdapter == null){
            val adapterList = ArrayList<HomeCarouselItems>()
            // Keeps enabled items whose user is "all", or "loggedin" when signed in, or "guest"
            // when signed out. Any other value is dropped. For example, five items with one
            // disabled and one "loggedin", seen by a guest, leave three, which is enough to show.
            for (i in 0 until carousel.carouselItems.size) {
                if (carousel.carouselItems[i].enabled) {
                    if (carousel.carouselItems[i].user == "all") {
                        adapterList.add(carousel.carouselItems[i])
                    } else if (CricketApp.getAppStorage().isLoggedIn() && carousel.carouselItems[i].user == "loggedin") {
                        adapterList.add(carousel.carouselItems[i])
                    } else if (!CricketApp.getAppStorage().isLoggedIn() && carousel.carouselItems[i].user == "guest") {
                        adapterList.add(carousel.carouselItems[i])
                    }
                }
            }
            if (adapterList.size < 3){
                mViewQuery.gone(true)
                return
            }
            mViewQuery.gone(false)
            visibleList = adapterList
            // These views are looked up once here and reused by later update calls.
            mExplore = mViewQuery.id(R.id.tvExplore).get(OMTextView::class.java)
            mHomeCarouselRecyclerView = mViewQuery.id(R.id.home_carousel_recycler).get(
                RecyclerView::class.java
            )
            if (!TextUtils.isEmpty(carousel.carouselHeader)) {
                mExplore.text = carousel.carouselHeader
            } else {
                mExplore.visibility = View.GONE
            }
            // The metrics are captured once here, and the layout manager reads them later when it
            // measures tiles.
            val metrics = DisplayMetrics()
            val windowManager = activity.windowManager
            windowManager?.defaultDisplay?.getMetrics(metrics)
            homeCarouselRecyclerAdapter = HomeCarouselAdapter(adapterList, activity, object :
                HomeCarouselListener {
                override fun onItemClick(carouselItems: HomeCarouselItems) {
                    handleItemClick(carouselItems)
                }
            })
            // Overrides checkLayoutParams, which RecyclerView calls for the children it lays out,
            // to set the tile width before deferring to the default check.
            val manager: LinearLayoutManager = object : LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false) {
                var itemWidth = 0
                override fun checkLayoutParams(
                    lp: RecyclerView.LayoutParams
                ): Boolean {
                    val margin = dpToPx(mFragmentActivity, 32)
                    val orientation = mFragmentActivity.resources.configuration.orientation
                    // The screen dimension is read once and cached in itemWidth. Portrait uses
                    // widthPixels, and any other orientation uses heightPixels.
                    if (itemWidth == 0) {
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            itemWidth = metrics.widthPixels
                        } else {
                            itemWidth = metrics.heightPixels
                        }
                    }
                    // Worked example: a 1080 px screen with a 96 px margin (32 dp at density 3)
                    // gives 984 / 3 = 328 px for exactly three tiles, and 984 / 3.01 truncated to
                    // 326 px for more than three. The count comes from the list captured when this
                    // manager was built.
                    if (visibleList.size > 3) {
                        lp.width = ((itemWidth - margin) / 3.01).toInt()
                    } else if (visibleList.size == 3) {
                        lp.width = (itemWidth - margin) / 3
                    }
                    return super.checkLayoutParams(lp)
                }
            }
            mHomeCarouselRecyclerView.layoutManager = manager
            mHomeCarouselRecyclerView.setHasFixedSize(false)
            mHomeCarouselRecyclerView.adapter = homeCarouselRecyclerAdapter
        }else{
            //If adapter already initialized then just update items
            val adapterList = ArrayList<HomeCarouselItems>()
            // Applies the same audience filter as the first build, so both paths show the same set
            // for the same config.
            for (i in 0 until carousel.carouselItems.size) {
                if (carousel.carouselItems[i].enabled) {
                    if (carousel.carouselItems[i].user == "all") {
                        adapterList.add(carousel.carouselItems[i])
                    } else if (CricketApp.getAppStorage().isLoggedIn() && carousel.carouselItems[i].user == "loggedin") {
                        adapterList.add(carousel.carouselItems[i])
                    } else if (!CricketApp.getAppStorage().isLoggedIn() && carousel.carouselItems[i].user == "guest") {
                        adapterList.add(carousel.carouselItems[i])
                    }
                }
            }
            if (adapterList.size < 3){
                mViewQuery.gone(true)
                return
            }
            mViewQuery.gone(false)
            // Visibility is set back to VISIBLE here because an earlier call may have hidden the
            // header.
            if (!TextUtils.isEmpty(carousel.carouselHeader)) {
                mExplore.text = carousel.carouselHeader
                mExplore.visibility = View.VISIBLE
            } else {
                mExplore.visibility = View.GONE
            }
            // The adapter receives the new list and a full refresh, while the existing layout
            // manager and views stay in place.
            homeCarouselRecyclerAdapter!!.updateItems(adapterList)
            homeCarouselRecyclerAdapter!!.notifyDataSetChanged()
        }
    }
}
