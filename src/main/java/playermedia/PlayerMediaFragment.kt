/*
 * Shows a player's latest news list and a video pager, fed by a PlayerViewModel shared with the
 * host activity, and opens the news, video or article screens on tap while logging analytics.
 * onCreateView inflates the layout, reads its arguments, binds views and then subscribes to three
 * LiveData streams. bindViews must run before observeData because the observer callbacks use the
 * lateinit newsListView and videoPager. The fromMatches flag chooses between the matches and
 * series analytics paths on every tap.
 */
package playermedia

import au.com.belnebex.ui.helper.ViewFinder
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.core.AnalyticsTracker
import app.feed.ArticleItem
import app.feed.NewsItem
import app.fragments.BaseFragment
import app.viewmodel.PlayerViewModel
import app.viewmodel.ViewModelFactory2
import au.com.belnebex.R
import au.com.belnebex.cricketv2.feature.player.media.PlayerVideoActivity
import au.com.belnebex.ui.NewsActivity
import au.com.belnebex.ui.NewsArticleActivity
import au.com.belnebex.util.AppConstants
import com.viewpagerindicator.CirclePageIndicator

class  PlayerMediaFragment : BaseFragment() {

    private lateinit var viewQuery: ViewFinder
    private var fromMatches = false
    private var playerName = ""
    private lateinit var videoPager: ViewPager
    private lateinit var newsListView: RecyclerView

    /**
     * Scoped to requireActivity(), so this fragment gets the same PlayerViewModel instance as
     * anything else in the host activity that asks with this factory; lazy delays creation until
     * first use, after the fragment is attached.
     */
    private val viewModel : PlayerViewModel by lazy {
        ViewModelProviders.of(
            requireActivity(),ViewModelFactory2()
        ).get(PlayerViewModel::class.java)
    }

    private val playerViewModel: PlayerViewModel
        get() = viewModel

    private fun bindViews() {
        viewQuery.id(R.id.act_more_news).gone(true)
        newsListView = viewQuery.id(R.id.stories_list).view(RecyclerView::class.java)
        newsListView.isNestedScrollingEnabled = false
        newsListView.setFocusable(false)
        newsListView.layoutManager = LinearLayoutManager(context)
        newsListView.setHasFixedSize(false)
        // Tapping the news header opens the full news list for the player, and tapping the videos
        // header opens the video screen.
        viewQuery.id(R.id.top_story_title_container).clicked { onNewsClick(it) }
        viewQuery.id(R.id.top_story_title_text).view(TextView::class.java).text = getString(R.string.player_latest_news)
        viewQuery.id(R.id.player_videos_text).view(TextView::class.java).text = getString(R.string.player_latest_videos)
        videoPager = viewQuery.id(R.id.viewpager).view(ViewPager::class.java)
        viewQuery.id(R.id.title_container).clicked { onVideosClick(it) }
    }

    private fun onNewsClick(view: View) {
        // The session flag is set before NewsActivity starts, which receives the shared view
        // model's playerId.
        AppConstants.isSessionActive = true
        NewsActivity.start(context, playerViewModel.playerId)
        if (fromMatches)
            navigator.logPlayerScreen(activity,"/matches/match/players/media/news",playerName)
        else
            navigator.logPlayerScreen(activity,"/series/series/players/media/news",playerName)
    }

    private fun onVideosClick(view: View) {
        if (fromMatches){
            // Both branches launch PlayerVideoActivity with the same "player_id_v2" extra; they
            // differ only in the logged paths.
            requireActivity().startActivity(Intent(context, PlayerVideoActivity::class.java).apply {
                putExtra("player_id_v2", playerViewModel.playerId)
            })
            AnalyticsTracker.logScreenView(context, "media ", "app/matches/players/$playerName/media")
            navigator.logPlayerScreen(activity,"/matches/match/players/media/videos",playerName)
        }else {
            requireActivity().startActivity(Intent(context, PlayerVideoActivity::class.java).apply {
                putExtra("player_id_v2", playerViewModel.playerId)
            })
            AnalyticsTracker.logScreenView(context, "media ", "app/series/players/$playerName/media")
            navigator.logPlayerScreen(activity,"/series/series/players/media/videos",playerName)
        }
    }

    private fun observeData() {
        // Observers are tied to viewLifecycleOwner so they detach when the view is destroyed; the
        // Boolean payloads are not read, and each event simply rebinds from the view model's
        // adapters.
        playerViewModel.mediaLoadedData.observe(viewLifecycleOwner) { onNewsLoaded(it) }
        playerViewModel.videosEmptyData.observe(viewLifecycleOwner) { onVideosLoaded(it) }
        playerViewModel.newsClickData.observe(viewLifecycleOwner) { openNewsArticle(it) }
    }

    private fun onNewsLoaded(loaded: Boolean) {
        // Each news event hides both empty-state texts, shows the news section and reassigns the
        // adapter, whatever the payload.
        viewQuery.id(R.id.txt_no_media).gone(true)
        viewQuery.id(R.id.txt_empty).gone(true)
        viewQuery.id(R.id.player_news).gone(false)
        newsListView.adapter = playerViewModel.newsAdapter
    }

    private fun onVideosLoaded(loaded: Boolean) {
        val adapter = playerViewModel.videoAdapter
        val isEmpty = adapter.videos.isEmpty()
        // With no videos, none of the views change, so the video section keeps whatever state it
        // already has.
        if (!isEmpty) {
            viewQuery.id(R.id.txt_no_media).gone(true)
            viewQuery.id(R.id.txt_empty).gone(true)
            viewQuery.id(R.id.player_videos).gone(false)
            videoPager.adapter = adapter
            // The indicator is attached only after the pager has its adapter, so it follows that
            // adapter's pages.
            val indicator = viewQuery.id(R.id.indicator).view(CirclePageIndicator::class.java)
            indicator.setViewPager(videoPager)
        }
    }

    private fun openNewsArticle(article: ArticleItem) {
        // The cast assumes every clicked item is a NewsItem; any other ArticleItem throws
        // ClassCastException here.
        val newsItem = article as NewsItem
        val fixtures = newsItem.news.fixtures
        val competitions = newsItem.news.competitions
        val players = newsItem.news.players
        // For example, a match wrap article is opened with "Match Report" and any other article
        // with an empty string.
        val matchType = if (newsItem.isMatchWrap) "Match Report" else ""
        NewsArticleActivity.startArticleWithFlags(
            requireActivity(),
            newsItem.url,
            newsItem.title,
            newsItem.id,
            newsItem.summary,
            newsItem.time,
            false,
            true,
            playerViewModel.getNewsJson(),
            fixtures,
            competitions,
            players,
            matchType
        )
        // Opening an article logs both an AnalyticsTracker view on the media path and a navigator
        // screen on the news path.
        if (fromMatches)
            AnalyticsTracker.logScreenView(context, "media ", "app/matches/players/$playerName/media")
        else
            AnalyticsTracker.logScreenView(context, "media ", "app/series/players/$playerName/media")
        if (fromMatches)
            navigator.logPlayerScreen(activity,"/matches/match/players/media/news",playerName)
        else
            navigator.logPlayerScreen(activity,"/series/series/players/media/news",playerName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View {
        // Inflated with a null parent, so the root's layout params are not resolved against
        // container.
        val view = inflater.inflate(R.layout.fragment_player_media, null)
        viewQuery = ViewFinder(view)
        // requireArguments throws if the fragment has no arguments bundle; absent keys give false
        // and "" instead.
        fromMatches = requireArguments().getBoolean("is_from_matches")
        playerName = requireArguments().getString("player_name","")
        bindViews()
        observeData()
        return view
    }
}
