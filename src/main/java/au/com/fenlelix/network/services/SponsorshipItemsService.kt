/*
 * Declares one Retrofit GET fetching a list of SponsorshipItem from a caller-supplied URL, with no
 * extra headers.
 */
package au.com.fenlelix.network.services

import au.com.fenlelix.network.model.SponsorshipItem
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Url

interface SponsorshipItemsService {
    @GET
    fun getSponsorshipVodBtybAds(@Url url: String): Observable<List<SponsorshipItem>>
}
