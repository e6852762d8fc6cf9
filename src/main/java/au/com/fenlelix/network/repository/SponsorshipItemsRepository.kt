package au.com.fenlelix.network.repository

import au.com.fenlelix.network.model.SponsorshipItem
import au.com.fenlelix.network.services.ServiceMetadataManager
import au.com.fenlelix.network.services.SponsorshipItemsService

import io.reactivex.Single

import kotlin.random.Random

/**
 * Random.nextInt(items.size) throws when the list is empty, so the returned Single then fails
 * instead of emitting an item.
 */
class SponsorshipItemsRepository(private val service: SponsorshipItemsService,
                                 private val metadataManager: ServiceMetadataManager) {

    /**
     * Returns a Sponsorship Item containing an image url, randomly picked from the loaded items.
     */
    fun getSponsorshipVodBtybImageUrl(): Single<SponsorshipItem> = metadataManager
            .sponsorshipVodBtybAdsUrl()
            .let { service.getSponsorshipVodBtybAds(it) }
            .map { items ->
                //Return single sponsor item, randomly picked
                items[Random.nextInt(items.size)]
            }.singleOrError()

}
