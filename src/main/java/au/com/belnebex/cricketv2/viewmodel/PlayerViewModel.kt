/*
 * Loads one player's profile, statistics, videos and news for a detail screen, and exposes each
 * result and failure through its own field. loadPlayerDetails stores the player id and fetches the
 * profile first. Whatever the outcome, it then starts the video, stats and news requests, all of
 * which read that id. Later video pages are fetched when the content host calls onContentLoad, and
 * each page is chosen by a token kept between calls. Clicks from the video and news adapters are
 * handed to videoClicks and newsClicks.
 */
package au.com.belnebex.cricketv2.viewmodel

import android.text.TextUtils
import android.view.View

import androidx.lifecycle.p

import au.com.belnebex.CricketApp
import au.com.belnebex.api.controller.media.MediaProvider
import app.feed.NewsItem
import app.feed.VideoItem
import au.com.belnebex.api.model.azure.News
import api.CricketRepository
import au.com.belnebex.components.home.ui.NewsListAdapter
import au.com.belnebex.components.home.ui.VideoListAdapter
import au.com.belnebex.cricketv2.model.player.Player
import au.com.belnebex.cricketv2.model.player.PlayerWithStats
import au.com.belnebex.cricketv2.views.PlayerAdapter
import au.com.belnebex.cricketv2.views.PlayerAdapterView
import au.com.belnebex.ui.content.ContentHost
import au.com.belnebex.ui.listener.NewsClickListener
import listeners.VideoClickListener
import au.com.belnebex.util.NewsJsonProvider

import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented

import kotlinx.coroutines.launch

@Instrumented
class PlayerViewModel(context: CricketApp) : BaseViewModel(), ContentHost.ContentLoadListener,
		MediaProvider, VideoClickListener, NewsClickListener {
	private val pageSize = 5
	private var videosEnded = false
	private var app: CricketApp = context
	private val videoLimit = 5
	/**
	 * nextToken names the next video page and lastToken the page last requested; they start
	 * different so the first loadVideos call goes ahead.
	 */
	private var nextToken = ""
	private var lastToken = "0"
	var playerId: String = ""
		private set

	fun getSelectedPlayerId(): String = playerId

	private lateinit var newsList: List<News>

	val playerData = p<Player>()
	val playerStats = p<PlayerWithStats>()

	val videosUpdated = p<Boolean>()

	private var adapter = PlayerAdapter(app, this, this)

	fun getAdapterView(): PlayerAdapterView = adapter.getView()
	fun getAdapterTitle(): String? = adapter.getTitle()

	val videoClicks = p<VideoItem>()
	val newsClicks = p<NewsItem>()
	val newsUpdated = p<Boolean>()

	val newsAdapter = NewsListAdapter(this)
	val videoAdapter = VideoListAdapter(CricketApp.getInstance(), this)

	val playerError = p<Boolean>()
	val statsError = p<Boolean>()

	private fun loadVideos() {
		getCoroutineScope().launch {
			// Skip when the page for this token has already been requested
			if (lastToken == nextToken) return@launch
			// Restored in the catch so that a failed page can be requested again on the next
			// onContentLoad.
			val previousToken = lastToken
			lastToken = nextToken
			val request = CricketRepository.getPlayerVideos(playerId, pageSize.toString(), nextToken)
			try {
				val resp = request.await()
				val videos = adapter.mapVideos(resp.videos)
				if (videos.isEmpty()) {
					videosEnded = true
					// Only when no page has added anything is videosUpdated given true, so an
					// empty first page still reaches the screen.
					if (adapter.getItems().isEmpty()) {
						videosUpdated.b(true)
					}
					return@launch
				}
				adapter.addItems(videos).apply {
					// The first page also fills the video list
					if (TextUtils.isEmpty(nextToken)) {
						// Caps the list at videoLimit: eight videos give the first five, three
						// videos give all three.
						videoAdapter.setVideos(resp.videos?.takeIf { it.size > videoLimit }?.take(videoLimit)
								?: resp.videos)
						videosUpdated.b(true)
					}
				}
				// The adapter supplies the token; if it matches lastToken, the next loadVideos
				// call returns early.
				nextToken = adapter.getNextToken()
			} catch (e: Exception) {
				lastToken = previousToken
				getErrorData().b(true)
			}
		}
	}

	private fun loadPlayerStats() {
		getCoroutineScope().launch {
			val request = CricketRepository.getPlayerStats(playerId)
			try {
				val resp = request.await()
				val stats = resp.playerStats
				if (stats == null || stats.isEmpty()) {
					statsError.b(true)
					return@launch
				}
				// Stats requests start only from the finally block in loadPlayerDetails, so
				// playerData has already been given the profile, unless that request failed.
				playerStats.b(PlayerWithStats(playerData.a(), resp.playerStats))
			} catch (e: Exception) {
				statsError.b(true)
			}
		}
	}

	override fun onStop() {

	}

	override fun onContentLoad() {
		// Once a page comes back empty, videosEnded stays true and no further pages are requested.
		if (!videosEnded) {
			loadVideos()
		}
	}

	override fun getNewsItems(): List<NewsItem> {
		return adapter.getItems()
	}

	fun loadMedia() {
		getCoroutineScope().launch {
			val request = CricketRepository.getPlayerNews(playerId, pageSize.toString(), "")
			try {
				val news = request.await().news
				if (news != null) {
					newsList = news
					if (newsList.isNotEmpty()) {
						newsAdapter.setNews(newsList, false)
						newsUpdated.b(true)
					}
				}
			} catch (e: Exception) {
				getErrorData().b(true)
			}
		}
	}

	fun loadPlayerDetails(playerId: String, gameType: String?) {
		this.playerId = playerId
		getCoroutineScope().launch {
			val request = CricketRepository.getPlayer(this@PlayerViewModel.playerId)
			try {
				val res = request.await()
				// An empty players list makes get(0) throw, and the catch below turns that into
				// playerError.
				val player = res.players?.get(0)
				val details = player?.playerDetails
				if (details != null && gameType != null) {
					// Use the image of the detail that matches the game type
					for (d in details) {
						// When several details match, the last one with an image wins.
						if (d.gameType.equals(gameType, true) && !TextUtils.isEmpty(d.imageUrl)) {
							player?.imageUrl = d.imageUrl
						}
					}
				}
				playerData.b(player)
			} catch (e: Exception) {
				playerError.b(true)
			} finally {
				// These run in finally, so videos, stats and news are still requested when the
				// profile request fails.
				loadVideos()
				loadPlayerStats()
				loadMedia()
			}
		}
	}

	override fun onVideoClick(video: VideoItem, holder: View) {
		videoClicks.b(video)
	}

	override fun onNewsClick(news: NewsItem) {
		newsClicks.b(news)
	}

	private fun toNewsJson(news: List<News>?): String {
		// A null or empty list yields an empty string instead of JSON.
		return if (news != null && news.isNotEmpty()) Gson().toJson(au.com.belnebex.api.model.azure.NewsResponse().apply {
			this.news = news
		}) else ""
	}

	fun getNewsJson(): String {
		return NewsJsonProvider.getInstance().prepareNewsJson(toNewsJson(newsList))
	}
}
