/*
 * Declares Retrofit GET calls for the avatar list and the app configuration, both at
 * caller-supplied URLs and both tagged with the metadata_url_key header value onboardingOptions.
 */
package au.com.fenlelix.network.services

import au.com.fenlelix.network.model.AppConfig
import au.com.fenlelix.network.model.Avatar
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

interface ResourcesService {

    @Headers("metadata_url_key:onboardingOptions")
    @GET
    fun getAvatars(@Url url: String): Observable<List<Avatar>>

    @Headers("metadata_url_key:onboardingOptions")
    @GET
    fun getAppConfig(@Url url: String): Observable<AppConfig>
}
