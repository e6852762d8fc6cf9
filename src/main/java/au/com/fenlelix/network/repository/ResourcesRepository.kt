/*
 * Fetches the app configuration and avatar list by asking the metadata manager for each endpoint
 * URL, then passing it to the resources service and narrowing that stream to one result.
 */
package au.com.fenlelix.network.repository

import au.com.fenlelix.network.model.AppConfig
import au.com.fenlelix.network.model.Avatar
import au.com.fenlelix.network.services.ResourcesService
import au.com.fenlelix.network.services.ServiceMetadataManager

import io.reactivex.Single

class ResourcesRepository(private val resourcesService: ResourcesService,
                          private val metadataManager: ServiceMetadataManager) {

    fun getAppConfig(): Single<AppConfig> {
        val url: String = metadataManager.appConfigUrl()
        // singleOrError makes the Single fail if the service stream completes empty or emits more
        // than one item.
        return resourcesService.getAppConfig(url).singleOrError()
    }

    fun getAvatars(): Single<List<Avatar>> {
        val url: String = metadataManager.avatarsUrl()
        return resourcesService.getAvatars(url).singleOrError()
    }
}
