/*
 * Fetches key moments for a video from a URL built by the metadata manager, then rewrites
 * consecutive duplicate ids in the response before passing it on.
 */
package au.com.fenlelix.network.repository

import au.com.fenlelix.network.model.KeyMomentsResponse
import au.com.fenlelix.network.services.KeyMomentsService
import au.com.fenlelix.network.services.ServiceMetadataManager

import io.reactivex.Observable

class KeyMomentsRepository(
    private val service: KeyMomentsService,
    private val metadataManager: ServiceMetadataManager
) {
    fun getKeyMoments(videoId: String, isAkamaiProvider: Boolean): Observable<KeyMomentsResponse> {
        val uri = metadataManager.keyMomentsUrl(videoId, isAkamaiProvider)
        return service.getKeyMoments(uri).map { keyMomentsResponse ->
                    // Key moment ids may repeat; bump an id that equals the previous one
                    var previousId: Long = -1L
                    keyMomentsResponse.events.forEach { mappedEvent ->
                        var id = mappedEvent.keyMoment.id
                        if (id == previousId) {
                            // Each id is compared with the previous id after any bump, so ids 7,
                            // 7, 9 become 7, 8, 9; the response objects are changed in place.
                            mappedEvent.keyMoment.id = ++id
                        }
                        previousId = mappedEvent.keyMoment.id
                    }
                    // The same response instance, with its adjusted ids, is emitted.
                    keyMomentsResponse
                }
    }
}
