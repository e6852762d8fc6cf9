/*
 * Declares Retrofit calls to read, replace and create default user preferences at caller-supplied
 * URLs. Reading and the PUT replacement use the metadata_url_key value martianUserPreferences.
 * Creating defaults posts a CreateDefaultUserPreferencesRequest under saveDefaultUserPreferences.
 * All three emit the UserPreferences the server returns.
 */
package au.com.fenlelix.network.services

import au.com.fenlelix.network.model.CreateDefaultUserPreferencesRequest
import au.com.fenlelix.network.model.UserPreferences
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

interface UserPreferencesService {

    @Headers("metadata_url_key:martianUserPreferences")
    @GET
    fun userPreferences(@Url url: String): Observable<UserPreferences>

    @Headers("metadata_url_key:martianUserPreferences")
    @PUT
    fun updateUserPreferences(@Url url: String, @Body userPreferences: UserPreferences): Observable<UserPreferences>

    @Headers("metadata_url_key:saveDefaultUserPreferences")
    @POST
    fun createDefaultPreferences(@Url url: String, @Body createDefaultUserPreferencesRequest: CreateDefaultUserPreferencesRequest):
        Observable<UserPreferences>
}
