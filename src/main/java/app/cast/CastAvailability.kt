package app.cast

import android.content.Context
import au.com.belnebex.api.model.azure.Video
import au.com.belnebex.api.model.azure.VideoResponse
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.Gson

/**
 * Says whether Google Cast can be used on this device, and writes the play list JSON (the
 * VideoResponse form, {"videos": [...]}) that the video player reads.
 */
class CastAvailability {

    /**
     * Turns videos into the play list JSON.
     */
    class Converter {
        fun toJson(videos: List<Video?>): String {
            val response = VideoResponse()
            response.videos = videos.filterNotNull()
            return Gson().toJson(response)
        }
    }

    fun toPlaylistData(videos: List<*>): String = converter.toJson(videos.filterIsInstance<Video>())

    companion object {
        @JvmField
        val INSTANCE = CastAvailability()

        @JvmField
        val converter = Converter()

        fun toVideoListJson(videos: List<Video?>): String = converter.toJson(videos)

        /**
         * Needs Play services and a cast context; a device or build without either has no cast.
         */
        fun isCastAvailable(context: Context): Boolean {
            return try {
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS &&
                        CastContext.getSharedInstance(context) != null
            } catch (e: Exception) {
                false
            }
        }

        fun isAvailable(context: Context): Boolean = isCastAvailable(context)
    }
}
