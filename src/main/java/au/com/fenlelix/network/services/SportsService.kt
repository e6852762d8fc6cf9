/*
 * Declares one Retrofit GET returning the list of SportItem at a caller-supplied URL, tagged with
 * the onboardingOptions metadata_url_key header.
 */
package au.com.fenlelix.network.services

import au.com.fenlelix.network.model.onboarding.SportItem
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

interface SportsService {

    @Headers("metadata_url_key:onboardingOptions")
    @GET
    fun getSportCategory(@Url url: String): Observable<List<SportItem>>
}
