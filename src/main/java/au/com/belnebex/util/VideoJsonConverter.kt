/*
 * Serializes a list of Video models into a JSON string of the form {"videos":[...]}, wrapping each
 * one in a VideoItem to read its fields. An empty list returns null. Otherwise, items with an
 * empty videoId, or with an id already seen, are skipped. Each kept item becomes an object with
 * fixed keys, plus a one-element "competitions" array when it has a competition name.
 */
package au.com.belnebex.util

import android.text.TextUtils
import au.com.belnebex.api.model.azure.Video
import app.feed.VideoItem
import org.json.JSONArray
import org.json.JSONObject

class VideoJsonConverter {

    companion object {
        fun toJson(mVideoList: ArrayList<Video>): String? {
            val size = mVideoList.size
            var videos: JSONArray? = null
            var videoObj: JSONObject? = null
            var videoLL: JSONArray? = null
            var vidLL: JSONObject? = null

            if (size <= 0) {
                return null
            }
            val jsObj: JSONObject = try {
                JSONObject()
            } catch (ex: Exception) {
                return null
            }

            try {
                videos = JSONArray()
                var item: VideoItem
                // Holds the ids already written; when two videos share an id, only the first one
                // is output.
                val tempArrayList = ArrayList<String>()
                for (mi in mVideoList) {
                    item = VideoItem(mi)
                    // e.g. [A id 1, B id 1, C with empty videoId] produces only A.
                    if (TextUtils.isEmpty(item.videoId) || tempArrayList.contains(item.getId())) {
                        continue
                    }
                    tempArrayList.add(item.getId())
                    videoObj = JSONObject()
                    videoObj.put("videoId", item.videoId)
                    videoObj.put("shortDescription", item.summary)
                    videoObj.put("videoUrl", item.getUrl())
                    videoObj.put("duration", item.getDuration())
                    videoObj.put("publishedDate", item.getTime())
                    videoObj.put("isPremiumContent", item.isPremium)
                    videoObj.put("id", item.getId())
                    videoObj.put("title", item.title)
                    videoObj.put("thumbnailUrl", item.thumbnailUrl)

                    // The competitions array is added only for a non-empty competitionName and
                    // always holds a single {"name": ...} object.
                    if (!TextUtils.isEmpty(item.competitionName)) {
                        videoLL = JSONArray()
                        vidLL = JSONObject()
                        vidLL!!.put("name", item.competitionName)
                        videoLL!!.put(vidLL)
                        videoObj.put("competitions", videoLL)
                    }
                    videos.put(videoObj)
                }
                // "videos" is attached only after the loop finishes, so an exception partway
                // through leaves jsObj without that key and the result is "{}".
                jsObj.put("videos", videos)

            } catch (ex: Exception) {
                // a failed conversion still returns the object built so far
            }

            // If every video is skipped, this returns {"videos":[]} rather than null.
            return jsObj.toString()
        }
    }
}
