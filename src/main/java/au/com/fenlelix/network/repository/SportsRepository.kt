package au.com.fenlelix.network.repository

import au.com.fenlelix.network.model.onboarding.SportItem
import au.com.fenlelix.network.services.OnBoardingSearchService
import au.com.fenlelix.network.services.ServiceMetadataManager
import au.com.fenlelix.network.services.SportsService

import io.reactivex.Single

/**
 * Every response goes through processSportItemResponse, so returned items always have filled names
 * and icon URLs.
 */
class SportsRepository(private val repositoryHelper: RepositoryHelper,
                       private val service: SportsService,
                       private val searchService: OnBoardingSearchService,
                       private val metadataManager: ServiceMetadataManager) {

    /**
     * Returns the sport menu items
     */
    fun getSportMenuItems(): Single<List<SportItem>> {
        // Relative list path that onboardingOptionsUrl resolves against the onboarding host.
        val url: String = metadataManager.onboardingOptionsUrl("/sport-menu/lists/default.json")
        return service.getSportCategory(url).map(repositoryHelper.processSportItemResponse).singleOrError()
    }

    /**
     * Returns list of categories for the first level of the onboarding selector
     */
    fun getSportTopCategory(): Single<List<SportItem>> {
        val url: String = metadataManager.onboardingOptionsUrl("/onboarding/selector/lists/default.json")
        return service.getSportCategory(url).map(repositoryHelper.processSportItemResponse).singleOrError()
    }

    /**
     * Returns all of sub categories of the given sport item from the martian lists
     */
    fun getChildrenCategory(sportItem: SportItem): Single<List<SportItem>> {
        // Path precedence: next is used verbatim. Otherwise sport plus id, e.g.
        // "/onboarding/selector/martian/lists/football/12.json". Otherwise the name alone.
        val path: String = if (sportItem.next != null) {
            // next has full path : use it as path to get subList
            sportItem.next!!
        } else if (sportItem.id != null) {
            // Create hierarchy based on available data
            "/onboarding/selector/martian/lists/${sportItem.sport}/${sportItem.id}.json"
        } else {
            "/onboarding/selector/martian/lists/${sportItem.name}.json"
        }
        // Child paths resolve through onboardingChildOptionsUrl, not onboardingOptionsUrl.
        val url: String = metadataManager.onboardingChildOptionsUrl(path)
        return service.getSportCategory(url).map(repositoryHelper.processSportItemResponse).singleOrError()
    }

    /**
     * Returns list of team that match with search query
     */
    fun searchTeams(query: String): Single<List<SportItem>> {
        val url: String = metadataManager.searchTeamsUrl(query)
        return searchService.searchTeams(url).map(repositoryHelper.processSportItemResponse).singleOrError()
    }
}
