/*
 * Searches teams at the full URL passed as query. The request carries the productSearch header,
 * which matches PRODUCT_SEARCH_API.
 */
package au.com.fenlelix.network.services

import au.com.fenlelix.network.model.onboarding.SportItem
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

interface OnBoardingSearchService {
    @GET
    @Headers("metadata_url_key:productSearch")
    fun searchTeams(@Url query: String): Observable<List<SportItem>>

}
