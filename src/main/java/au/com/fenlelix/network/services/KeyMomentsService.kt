/*
 * Fetches key moments from a full URL and tags the request with the keyMoments header, which
 * matches KEY_MOMENTS_API.
 */
package au.com.fenlelix.network.services

import au.com.fenlelix.network.model.KeyMomentsResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

interface KeyMomentsService {
    @GET
    @Headers("metadata_url_key:keyMoments")
    fun getKeyMoments(@Url url: String): Observable<KeyMomentsResponse>
}
