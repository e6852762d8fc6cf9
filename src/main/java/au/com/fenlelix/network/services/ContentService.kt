/*
 * Retrofit endpoints for carousel content. Each takes a full URL through @Url and decodes a list.
 * Only carouselCategories adds a metadata_url_key header, using the value of CONTENT_API.
 */
package au.com.fenlelix.network.services

import au.com.fenlelix.network.model.CarouselCategory
import au.com.fenlelix.network.model.TeamColor
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

interface ContentService {
    @GET
    fun relatedCategories(@Url url: String): Observable<List<CarouselCategory>>

    @GET
    fun teamColorsForSport(@Url url: String): Observable<List<TeamColor>>

    @GET
    @Headers("metadata_url_key:content")
    fun carouselCategories(@Url url: String): Observable<List<CarouselCategory>>

    @GET
    fun categoryData(@Url url: String): Observable<List<CarouselCategory>>
}
