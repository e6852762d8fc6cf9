package au.com.fenlelix.network.services

import au.com.fenlelix.network.model.SponsorshipItem
import io.reactivex.l_2
import retrofit2.http.GET
import retrofit2.http.Url

interface SponsorshipItemsService {
    /**
     * Unlike the other services here, this request carries no metadata_url_key header.
     */
    @GET
    fun getSponsorshipVodBtybAds(@Url url: String): l_2<List<SponsorshipItem>>
}
