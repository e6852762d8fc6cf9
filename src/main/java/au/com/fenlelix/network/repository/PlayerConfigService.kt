/*
 * Retrofit interface whose @Url parameter supplies the full config address on each call.
 */
package au.com.fenlelix.network.repository

import au.com.fenlelix.network.model.MetadataConfig
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

interface PlayerConfigService {
    @GET
    fun getPlayerConfig(@Url url: String): Single<MetadataConfig>
}
