/*
 * Declares one Retrofit POST that sends a PlayRequest as JSON, with the subprofile in a request
 * header, and emits a single PlayResultApiModel.
 */
package au.com.fenlelix.network.services

import au.com.fenlelix.network.model.PlayRequest
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface VideoService {

    @Headers("Content-Type: application/json")
    @POST
    fun getPlayStreams(
        @Url url: String,
        @Header("X-Vimond-Subprofile") subprofile: String,
        @Body playRequest: PlayRequest
    ): Single<PlayResultApiModel>
}
