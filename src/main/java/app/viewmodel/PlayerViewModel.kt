/*
 * Loads one player's profile, stats, paged videos and news from CricketRepository and publishes
 * each result or error through LiveData for the view to observe. Either getPlayerDetails or
 * getPlayerDetailsGuid sets playerId and fetches the player, then starts the video, stats and news
 * loads from a finally block, so those run even if the player request fails. Video paging uses the
 * nextToken/currentToken pair, and refresh requests further pages until an empty page sets
 * videosLoaded. Click callbacks from the adapters are forwarded into LiveData as well.
 */
package app.viewmodel

import android.text.TextUtils
import android.view.View

import androidx.lifecycle.MutableLiveData

import au.com.belnebex.CricketApp
import au.com.belnebex.api.model.azure.News
import au.com.belnebex.api.model.azure.NewsResponse
import au.com.belnebex.components.home.ui.LatestStoriesAdapter
import au.com.belnebex.components.home.ui.VideoPagerAdapter
import au.com.belnebex.cricketv2.model.player.Player
import au.com.belnebex.cricketv2.model.player.PlayerWithStats
import au.com.belnebex.util.NewsJsonCache

import com.google.gson.Gson

import app.feed.ArticleItem
import app.feed.FeedListener
import app.feed.MediaItem2
import app.feed.NewsItem
import app.feed.adapters.VideoCarouselAdapter
import app.feed.adapters.VideoFeed
import app.ui.adapters.EndOfListListener

import api.CricketRepository

import listeners.FooterCallback
import listeners.VideoClickListener

import kotlinx.coroutines.launch

class PlayerViewModel(private val app: CricketApp) : BaseViewModel(), EndOfListListener, FeedListener, VideoClickListener, FooterCallback {

    /**
     * With pageSize 5 and maxVideos 5, a page of 5 fills the pager exactly; only a first page
     * larger than 5 is trimmed.
     */
    private val maxVideos = 5
    private val pageSize = 5
    /**
     * Assigned only by getMedia when the response carries a non-null news list, so getNewsJson
     * must not be called before that, or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var newsList: List<News>
    /**
     * Becomes true once a page yields no feed items; after that, refresh no longer requests pages.
     */
    private var videosLoaded: Boolean = false
    var playerId: String = ""
    val playerData: MutableLiveData<Player> = MutableLiveData()
    val playerStatsData: MutableLiveData<PlayerWithStats> = MutableLiveData()
    val videosEmptyData: MutableLiveData<Boolean> = MutableLiveData()
    private var videoListController = VideoFeed(app, this, this)
    val videoClickData: MutableLiveData<MediaItem2> = MutableLiveData()
    val newsClickData: MutableLiveData<ArticleItem> = MutableLiveData()
    val mediaLoadedData: MutableLiveData<Boolean> = MutableLiveData()
    val newsAdapter = LatestStoriesAdapter(this)
    val videoAdapter = VideoPagerAdapter(CricketApp.getInstance(), this)
    /**
     * An empty nextToken means the first page; after each successful page it holds the id of the
     * last loaded video.
     */
    private var nextToken = ""
    /**
     * Starts as "0" so the first request, with token "", differs from it and is not skipped as a
     * repeat.
     */
    private var currentToken = "0"
    val currentPlayerId: String
        get() {
            return playerId
        }
    val playerDetailsErrorData: MutableLiveData<Boolean> = MutableLiveData()
    val statsErrorData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Returns "" for a null or empty list; otherwise wraps the list in a NewsResponse and
     * serializes it with Gson.
     */
    private fun toNewsJson(newsList: List<News>?): String {
        return if (newsList == null || newsList.isEmpty()) {
            ""
        } else {
            val gson = Gson()
            val newNewsResponse = NewsResponse()
            newNewsResponse.news = newsList
            gson.toJson(newNewsResponse)
        }
    }

    fun getNewsJson(): String {
        return NewsJsonCache.getInstance().fromJson2(toNewsJson(newsList))
    }

    fun getVideoListState(): VideoCarouselAdapter {
        return videoListController.adapter
    }

    fun getVideoJson(): String? {
        return videoListController.buildVideoJson()
    }

    fun getPlayerDetails(playerId: String, teamShortName: String?) {
        this.playerId = playerId
        mainScope.launch {
            val request = CricketRepository.instance.getPlayer(currentPlayerId)
            try {
                val data = request.await()
                // Only the first returned player is used; if players is null, playerData receives
                // null.
                val player = data.players?.get(0)
                val playerDetails = player?.playerDetails
                val shortName = teamShortName
                if (playerDetails != null && shortName != null) {
                    // The loop does not break, so if two matching details both have an image, the
                    // later one's URL is the one kept.
                    for (playerDetail in playerDetails) {
                        if (playerDetail.gameType.equals(shortName, ignoreCase = true) && !TextUtils.isEmpty(
                                playerDetail.imageUrl
                            )
                        ) {
                            player?.imageUrl = playerDetail.imageUrl
                        }
                    }
                }
                playerData.value = player
            } catch (ex: Exception) {
                playerDetailsErrorData.value = true
            } finally {
                // These run after playerData is set above, so getPlayerStats can pair the stats
                // with the loaded player.
                getVideos()
                getPlayerStats()
                getMedia()
            }
        }
    }

    override fun refresh() {
        if (!videosLoaded) getVideos()
    }

    private fun getPlayerStats() {
        mainScope.launch {
            val request = CricketRepository.instance.getPlayerStats(currentPlayerId)
            try {
                val data = request.await()
                val stats = data.playerStats
                if (stats != null && !stats.isEmpty()) {
                    // If the player request failed, playerData.value may be null here and the
                    // stats are wrapped without a player.
                    val playerWithStats = PlayerWithStats(playerData.value, data.playerStats)
                    playerStatsData.value = playerWithStats
                } else {
                    statsErrorData.value = true
                }
            } catch (ex: Exception) {
                statsErrorData.value = true
            }
        }
    }

    private fun getVideos() {
        mainScope.launch {
            val token = nextToken
            // This page has already been requested
            if (token == currentToken) {
                return@launch
            }
            // Kept so a failed request restores currentToken, letting a later refresh retry the
            // same page instead of being skipped.
            val previousToken = currentToken
            currentToken = token
            val request = CricketRepository.instance.getPlayerVideos(
                currentPlayerId,
                pageSize.toString(), currentToken
            )
            try {
                val videos = request.await()
                val newItems = videoListController.toFeedItems(videos.videos)
                if (newItems.isEmpty()) {
                    videosLoaded = true
                    // The empty signal is sent only when no page has added any items; an empty
                    // later page just ends paging.
                    if (videoListController.items.isEmpty()) videosEmptyData.value = true
                    return@launch
                }
                videoListController.addItems(newItems)
                // Only the first page, fetched with an empty token, feeds the pager; a first page
                // of 8 videos would pass the first 5.
                if (TextUtils.isEmpty(token)) {
                    val subs = videos.videos
                    val takeList = if (subs != null && subs.size > maxVideos) subs.take(maxVideos) else subs
                    videoAdapter.setVideos(takeList, true)
                    videosEmptyData.value = false
                }
                nextToken = videoListController.lastVideoId()
            } catch (ex: Exception) {
                currentToken = previousToken
                loadingState.value = true
            }
        }
    }

    fun getMedia() {
        mainScope.launch {
            // Always asks for the first page, with an empty token; news is not paged.
            val request = CricketRepository.instance.getPlayerNews(currentPlayerId, pageSize.toString(), "")
            try {
                val data = request.await()
                val news = data.news
                if (news != null) {
                    newsList = news
                    // An empty list still replaces newsList but leaves mediaLoadedData untouched.
                    if (!newsList.isEmpty()) {
                        newsAdapter.setNews(newsList, false)
                        mediaLoadedData.value = true
                    }
                }
            } catch (ex: Exception) {
                loadingState.value = true
            }
        }
    }

    /**
     * The feed adapter reads the controller's own list, so items added in getVideos appear here.
     */
    override fun getItems(): MutableList<ArticleItem> = videoListController.items

    override fun onStop() {
    }

    override fun onNewsItemClick(news: NewsItem) {
        newsClickData.value = news
    }

    override fun onVideoClick(video: MediaItem2, view: View?) {
        videoClickData.value = video
    }

    /**
     * Same flow as getPlayerDetails, but looks the player up by guid and takes playerId from the
     * response.
     */
    fun getPlayerDetailsGuid(playerGuid: String) {
        mainScope.launch {
            val request = CricketRepository.instance.getPlayerGuid(playerGuid)
            try {
                val data = request.await()
                val player = data.player
                // playerId is replaced before the finally block runs, so the follow-up loads query
                // with this id.
                playerId = player?.id.toString()
                playerData.value = player
            } catch (ex: Exception) {
                playerDetailsErrorData.value = true
            } finally {
                getVideos()
                getPlayerStats()
                getMedia()
            }
        }
    }
}
