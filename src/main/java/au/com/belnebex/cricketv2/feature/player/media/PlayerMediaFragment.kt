/*
 * Shows a player's news list and video pager, filled from a view model shared with the hosting
 * activity, and opens the news, video and article screens when tapped. onCreateView reads the
 * arguments, wires the views and only then starts observing, so the lateinit views are ready
 * before any observer runs. Each tap logs an analytics screen whose path depends on whether the
 * player was reached from matches or from series.
 */
package au.com.belnebex.cricketv2.feature.player.media

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import au.com.belnebex.R
import au.com.belnebex.api.controller.media.NewsItem
import au.com.belnebex.cricketv2.viewmodel.PlayerViewModel
import au.com.belnebex.cricketv2.viewmodel.PlayerViewModelFactory
import au.com.belnebex.ui.NewsActivity
import au.com.belnebex.ui.NewsArticleActivity
import au.com.belnebex.ui.fragment.BaseFragment2
import au.com.belnebex.ui.m0.ViewFinder
import com.viewpagerindicator.CirclePageIndicator

class PlayerMediaFragment : BaseFragment2() {

    /**
     * Assigned in onCreateView before initViews and observeViewModel, which both depend on it.
     */
    private lateinit var viewQuery: ViewFinder
    private lateinit var videoPager: ViewPager
    private lateinit var newsListView: RecyclerView

    /**
     * Set from the fragment arguments; picks the "/matches" or "/series" analytics path in every
     * click handler.
     */
    private var isFromMatches: Boolean = false
    private var playerName: String = ""

    // Shared with the hosting activity so all player tabs use the same view model
    private val viewModel: PlayerViewModel by lazy {
        ViewModelProviders.of(requireActivity(), PlayerViewModelFactory()).get(PlayerViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_player_media, null)
        viewQuery = ViewFinder(root)

        // requireArguments throws if the fragment has no arguments bundle; a missing flag reads as
        // false and a missing name as an empty string.
        isFromMatches = requireArguments().getBoolean("is_from_matches")
        playerName = requireArguments().getString("player_name", "")

        initViews()
        observeViewModel()

        return root
    }

    private fun initViews() {
        // Hides the more-news action; the header container below opens the full news screen
        // instead.
        viewQuery.id(R.id.act_more_news).gone(true)

        newsListView = viewQuery.id(R.id.stories_list).view(RecyclerView::class.java)
        // Nested scrolling and focus are turned off so the list does not scroll on its own or take
        // focus.
        newsListView.isNestedScrollingEnabled = false
        newsListView.isFocusable = false
        newsListView.layoutManager = LinearLayoutManager(context)
        newsListView.setHasFixedSize(false)

        // Set Clicks
        viewQuery.id(R.id.top_story_title_container).clicked(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The player id comes from the shared view model, not from this fragment's
                // arguments.
                NewsActivity.start(context, viewModel.playerIdText)
                if (isFromMatches) {
                    analytics().trackScreen(activity, "/matches/match/players/media/news", playerName)
                } else {
                    analytics().trackScreen(activity, "/series/series/players/media/news", playerName)
                }
            }
        })

        viewQuery.id(R.id.top_story_title_text).view(TextView::class.java).text = getString(R.string.player_latest_news)
        viewQuery.id(R.id.player_videos_text).view(TextView::class.java).text = getString(R.string.player_latest_videos)

        videoPager = viewQuery.id(R.id.viewpager).view(ViewPager::class.java)

        viewQuery.id(R.id.title_container).clicked(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, PlayerVideoActivity::class.java)
                intent.putExtra("player_id_v2", viewModel.playerIdText)
                requireActivity().startActivity(intent)

                if (isFromMatches) {
                    analytics().trackScreen(activity, "/matches/match/players/media/videos", playerName)
                } else {
                    analytics().trackScreen(activity, "/series/series/players/media/videos", playerName)
                }
            }
        })
    }

    private fun observeViewModel() {
        // Runs on every emission whatever the Boolean value: it hides both empty-state texts,
        // shows the news section and sets the view model's news adapter again.
        viewModel.newsUpdated.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                // News data updated, adapter can now be set
                viewQuery.id(R.id.txt_no_media).gone(true)
                viewQuery.id(R.id.txt_empty).gone(true)
                viewQuery.id(R.id.player_news).gone(false)

                newsListView.setAdapter(viewModel.getNewsAdapter())
            }
        })

        viewModel.videosUpdated.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                val adapter = viewModel.getVideoAdapter()

                // Videos are shown only when the adapter has items; with an empty list the
                // empty-state texts and the hidden video section stay as they are.
                if (adapter.mVideoList.isNotEmpty()) {
                    viewQuery.id(R.id.txt_no_media).gone(true)
                    viewQuery.id(R.id.txt_empty).gone(true)
                    viewQuery.id(R.id.player_videos).gone(false)

                    videoPager.setAdapter(adapter)
                    // The indicator is bound after the pager gets its adapter, because it reads
                    // its page count from that adapter.
                    viewQuery.id(R.id.indicator).view(CirclePageIndicator::class.java).setViewPager(videoPager)
                }
            }
        })

        // Fires when a news item is clicked and the view model posts it; opens the article with
        // that item's fields plus the full news JSON from the view model.
        viewModel.newsClicks.observe(viewLifecycleOwner, object : Observer<NewsItem> {
            override fun onChanged(news: NewsItem) {
                // requireActivity throws if the fragment is no longer attached when the click
                // arrives.
                val safedArgument = requireActivity()
                NewsArticleActivity.start(safedArgument, news.url, news.title, news.id, news.imageUrl, news.date, false, true, viewModel.getNewsJson())

                if (isFromMatches) {
                    analytics().trackScreen(activity, "/matches/match/players/media/news", playerName)
                } else {
                    analytics().trackScreen(activity, "/series/series/players/media/news", playerName)
                }
            }
        })
    }
}
