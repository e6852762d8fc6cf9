/*
 * Loads the video for a tag from the repository in the view model's main scope, then publishes it
 * through videos as a playable item paired with list JSON built from that video.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import api.CricketRepository
import app.cast.CastAvailability
import app.feed.MediaItem2
import app.feed.VideoItem
import au.com.belnebex.CricketApp
import kotlinx.coroutines.launch

class VideoViewModel(context: CricketApp): BaseViewModel() {
data class VideoControl(val videoController: MediaItem2, val videoListJson: String?)
/**
 * postValue lets each successful load be published from any thread.
 */
val videos: MutableLiveData<VideoControl> = MutableLiveData()

fun loadVideosForTag(tag: String) {
mainScope.launch {
val videoDataApi = CricketRepository.instance.getVideoTags(tag)
try {
val response = videoDataApi.await()
// Both parts come from the same response.video; the JSON is built from a one-entry list.
videos.postValue(VideoControl(VideoItem(response.video), CastAvailability.toVideoListJson(listOf(response.video))))
} catch (e: Exception) {
// Any failure while awaiting or mapping the response is reported through the flag
loadingState.setValue(true)
}
}
}
}
