/*
 * Declares Retrofit calls to create, list, fetch, update and delete profiles, each at a full URL
 * the caller passes in. Every call sends the metadata_url_key header with the value profile.
 * Create emits the server's Profile, list emits a list of them, and update and delete only signal
 * completion.
 */
package au.com.fenlelix.network.services

import au.com.fenlelix.network.model.Profile
import io.reactivex.Completable
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Url

interface ProfileService {

    @Headers("metadata_url_key:profile")
    @POST
    fun createProfile(
        @Url url: String,
        @Body profile: Profile
    ): Observable<Profile>

    @Headers("metadata_url_key:profile")
    @DELETE
    fun deleteProfile(@Url url: String): Completable

    @Headers("metadata_url_key:profile")
    @GET
    fun getProfiles(@Url url: String): Observable<List<Profile>>

    @Headers("metadata_url_key:profile")
    @GET
    fun getProfileById(@Url url: String): Observable<Profile>

    @Headers("metadata_url_key:profile")
    @PATCH
    fun updateProfile(@Url url: String, @Body profile: Profile): Completable
}
