/*
 * Metadata calls that return Single. metadataSettings sends the metadataSettings key, whose
 * MetadataUrlKey entry has requireAuth0AccessToken set to false. metadataConfig sends no header.
 */
package au.com.fenlelix.network.services

import au.com.fenlelix.network.model.MetadataConfig
import au.com.fenlelix.network.model.MetadataSettings
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

interface MetadataService {

    @GET
    @Headers("metadata_url_key:metadataSettings")
    fun metadataSettings(@Url url: String): Single<MetadataSettings>

    @GET
    fun metadataConfig(@Url url: String): Single<MetadataConfig>
}
