/*
 * Declares a Retrofit call that posts a player event payload to a caller-supplied URL and only
 * signals completion.
 */
package au.com.fenlelix.network.services

import au.com.fenlelix.network.model.playerevent.PlayerEventPayload
import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface PlayerSessionService {
    @Headers("metadata_url_key:playerSession")
    @POST
    fun playerEvent(@Url url: String, @Body payload: PlayerEventPayload): Completable
}
