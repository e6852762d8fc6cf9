/*
 * Shows up to maxItems videos, five by default, as HomeVideoCard tiles, and can turn its stored
 * videos into a JSON string. setVideos replaces the list and tells the RecyclerView to redraw.
 * Binding wraps each Video in a VideoItem, tags it with its one-based position and gives it, with
 * the click listener, to the card. toJson walks every stored video, including those beyond the
 * display cap, and writes one object per distinct id that has a video id.
 */
package au.com.belnebex.components.home.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import au.com.belnebex.api.model.azure.Video
import app.feed.MediaItem2
import app.feed.VideoItem
import listeners.VideoClickListener
import app.log.Logger
import org.json.JSONArray
import org.json.JSONObject

class VideoGridAdapter(private val tag: String? = VideoGridAdapter::class.java.simpleName, private val maxItems: Int = 5, private val videos: ArrayList<Video> = ArrayList(), private var listener: VideoClickListener? = null) :
    RecyclerView.Adapter<VideoGridAdapter.VideoGridViewHolder>() {
    /**
     * Builds the adapter with the default tag, a cap of five and an empty list, keeping the given
     * listener.
     */
    constructor(context: Context, listener: VideoClickListener) : this(
        tag = VideoGridAdapter::class.java.simpleName,
        maxItems = 5,
        videos = arrayListOf(),
        listener = listener
    )

    // Featured videos are moved to the front when featuredFirst is set
    fun setVideos(videos: List<Video>?, featuredFirst: Boolean) {
        // The list is cleared before the null check, so a null or empty argument leaves the
        // adapter empty instead of keeping old videos.
        this.videos.clear()
        if (videos.isNullOrEmpty()) {
            notifyDataSetChanged()
            return
        }
        if (featuredFirst) {
            for (video in videos) {
                if (!video.isFeaturedVideo) {
                    this.videos.add(video)
                } else {
                    // Each featured video goes to index 0, so featured ones come first in reverse
                    // input order; for example A, F1, B, F2 gives F2, F1, A, B.
                    this.videos.add(0, video)
                }
            }
        } else {
            this.videos.addAll(videos)
        }
        notifyDataSetChanged()
    }

    class VideoGridViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * onCreateViewHolder always builds a HomeVideoCard, so this cast holds for holders made
         * there.
         */
        val videoView: HomeVideoCard = view as HomeVideoCard
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoGridViewHolder {
        val view = HomeVideoCard(parent.context)
        return VideoGridViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoGridViewHolder, position: Int) {
        val item: MediaItem2 = VideoItem(videos[position])
        // The source is the one-based position; the third tile gets "3".
        item.source = "${position + 1}"
        holder.videoView.bind(item, listener)
    }

    override fun getItemCount(): Int {
        // Caps the count at maxItems; with 8 videos and the default 5, only the first 5 are shown,
        // while toJson still sees all 8.
        return if (videos.size > maxItems) maxItems else videos.size
    }

    fun toJson(): String? {

        // Stays null when there are no videos, so toJson returns null rather than an empty JSON
        // object.
        var videosVal: JSONObject? = null

        if (videos.size > 0) {
            try {
                videosVal = JSONObject()
                val videosList = JSONArray()
                val videoIdsList = ArrayList<String>()
                for (video: Video in videos) {
                    val data = VideoItem(video)
                    // Skip videos without a video id and repeated ids
                    if (TextUtils.isEmpty(data.videoId) || videoIdsList.contains(data.id)) {
                        continue
                    }
                    videoIdsList.add(data.id)
                    val videoJsonObject = JSONObject()
                    videoJsonObject.put("videoId", data.videoId)
                    videoJsonObject.put("shortDescription", data.summary)
                    videoJsonObject.put("videoUrl", data.url)
                    videoJsonObject.put("duration", data.duration)
                    videoJsonObject.put("publishedDate", data.time)
                    videoJsonObject.put("isPremiumContent", data.isPremium)
                    videoJsonObject.put("id", data.id)
                    videoJsonObject.put("title", data.title)
                    videoJsonObject.put("thumbnailUrl", data.thumbnailUrl)

                    // Competitions are written as a one-element array of name objects, and only
                    // when a competition name exists.
                    if (!TextUtils.isEmpty(data.competitionName)) {
                        val competitionList = JSONArray()
                        val jsonObject = JSONObject()
                        jsonObject.put("name", data.competitionName)
                        competitionList.put(jsonObject)
                        videoJsonObject.put("competitions", competitionList)
                    }

                    videosList.put(videoJsonObject)
                }
                videosVal.put("videos", videosList)

            } catch (e: Exception) {
                // Any exception is logged and the partly built object is still returned; it lacks
                // the videos key if the loop did not finish.
                Logger.i(tag, "---Video-Next-Json-Creation---$e")
            }
        }
        return videosVal?.toString()
    }
}
