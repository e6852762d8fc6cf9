/*
 * Keeps a feed of video ArticleItems together with the VideoCarouselAdapter that shows them, and
 * writes the feed out as JSON. addItems appends to the feed's own items list and then to the
 * adapter, so both hold the same entries in the same order as long as items are added only this
 * way. toFeedItems wraps API Video objects as VideoItem entries ready for addItems. buildVideoJson
 * writes the stored items as a videos array, and lastVideoId reports the newest id.
 */
package app.feed.adapters

import android.content.Context
import android.text.TextUtils
import app.feed.ArticleItem
import app.feed.VideoItem
import app.ui.adapters.EndOfListListener
import au.com.belnebex.api.model.azure.Video
import au.com.belnebex.util.AppUtils
import listeners.MediaClickListener
import org.json.JSONArray
import org.json.JSONObject

class VideoFeed(context: Context, listener: MediaClickListener, endOfListListener: EndOfListListener?) {
    @JvmField val items: MutableList<ArticleItem> = ArrayList()
    val adapter: VideoCarouselAdapter = VideoCarouselAdapter(context, endOfListListener, listener)
    /**
     * Copies the entries in the given order; the adapter's own addItems then redraws the carousel.
     */
    fun addItems(mdc: List<ArticleItem>) {
        for (i in mdc.indices) {
            items.add(mdc[i])
        }
        adapter.addItems(mdc)
    }

    /**
     * Null or empty input gives an empty list.
     */
    fun toFeedItems(list: List<Video>?): List<ArticleItem> {
        val items: MutableList<ArticleItem> = ArrayList()
        if (list != null && list.isNotEmpty()) {
            for (video in list) {
                items.add(VideoItem(video))
            }
        }
        return items
    }

    /**
     * Each item is cast to VideoItem. Items with an empty video id are skipped, and a getId()
     * value already written is written only once, so two entries with the same id give one JSON
     * object. If any step throws, the error text goes to AppUtils.trackScreen, and the object
     * built so far is returned without a videos key.
     */
    fun buildVideoJson(): String? {
        var jsonObject: JSONObject? = null
        if (getItems() != null) {
            try {
                jsonObject = JSONObject()
                val videoList = JSONArray()
                val videoIds = ArrayList<String>()
                for (item in getItems()) {
                    val video = item as VideoItem
                    if (!TextUtils.isEmpty(video.getVideoId()) && !videoIds.contains(video.getId())) {
                        videoIds.add(video.getId())
                        val lastVideo = JSONObject()
                        lastVideo.put(
                            "videoId",
                            video.getVideoId()
                        )
                        lastVideo.put("shortDescription", video.getSummary())
                        lastVideo.put("videoUrl", video.getUrl())
                        lastVideo.put("duration", video.getDuration())
                        lastVideo.put("publishedDate", video.getTime())
                        lastVideo.put(
                            "isPremiumContent",
                            video.isPremium()
                        )
                        lastVideo.put("id", video.getId())
                        lastVideo.put("isFeaturedVideo", video.isVideo())
                        lastVideo.put("title", video.getTitle())
                        lastVideo.put("thumbnailUrl", video.getThumbnailUrl())
                        // The competition is written as a one-element array only when a name is
                        // present.
                        if (!TextUtils.isEmpty(video.getCompetitionName())) {
                            val competitions = JSONArray()
                            val competition = JSONObject()
                            competition.put(
                                "name",
                                video.getCompetitionName()
                            )
                            competitions.put(competition)
                            lastVideo.put("competitions", competitions)
                        }
                        videoList.put(lastVideo)
                    }
                }
                jsonObject.put("videos", videoList)
            } catch (e: Exception) {
                AppUtils.trackScreen("---Video-Next-Json-Creation---$e")
            }
        }
        return jsonObject?.toString()
    }

    fun getItems(): List<ArticleItem> {
        return items
    }

    /**
     * An empty feed gives an empty string; otherwise this is the id of the most recently added
     * item.
     */
    fun lastVideoId(): String {
        return if (items.isEmpty()) "" else items[items.size - 1].getId()
    }

}
