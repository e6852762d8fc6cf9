/*
 * Retrofit interface fetching a CDN payload from a caller-given URL as an RxJava Single, plus
 * fixed connection and asset type labels.
 */
package au.com.fenlelix.network.services

import au.com.fenlelix.network.model.CDNPayload

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

interface CDNService {

  @GET
  @Headers("metadata_url_key:cdnService")
  fun getPreferredCDN(@Url url: String): Single<CDNPayload>

  companion object {
    val CONNECTION_TYPES by lazy { listOf("Cellular", "Cable/DSL", "Corporate") }
    val ASSET_TYPES by lazy { listOf("LIVE", "VOD") }
  }
}
