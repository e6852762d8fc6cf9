/*
 * Fetches page carousels and match statistics by building each request URL with metadataManager
 * and passing it to ContentService or MatchStatsService, returning the results as Rx Observables.
 * Category requests pass the current profile id into the URL and then run the response through a
 * filter from getCategoriesMapper, using the same count that went into the URL.
 * prepareVideosForCategoryAssets copies category context (position, label, type, image URL) onto
 * each asset's Video in place. categoryData either fetches a category's assets or reuses the
 * inline ones, and delivers them on the Android main thread.
 */
package au.com.fenlelix.network.repository

import au.com.fenlelix.network.NetworkSettings
import au.com.fenlelix.network.model.CarouselCategory
import au.com.fenlelix.network.model.CategoryType
import au.com.fenlelix.network.model.Clickthrough
import au.com.fenlelix.network.model.CricketBall
import au.com.fenlelix.network.model.CurrentBatsmen
import au.com.fenlelix.network.model.CurrentBowlers
import au.com.fenlelix.network.model.KeyEventsResponse
import au.com.fenlelix.network.model.ParentType
import au.com.fenlelix.network.model.Partnership
import au.com.fenlelix.network.model.PeriodScore
import au.com.fenlelix.network.model.PlayerStat
import au.com.fenlelix.network.model.Stats
import au.com.fenlelix.network.model.TeamColor
import au.com.fenlelix.network.model.Video
import au.com.fenlelix.network.model.onboarding.SportItem
import au.com.fenlelix.network.model.onboarding.SportItemType
import au.com.fenlelix.network.model.scores.ScoreTileNamedList
import au.com.fenlelix.network.services.ContentService
import au.com.fenlelix.network.services.MatchStatsService
import au.com.fenlelix.network.services.ServiceMetadataManager
import io.reactivex.Observable
import scheduling.handler.AndroidSchedulers

/**
 * networkSettings is a var read on each prepareVideosForCategoryAssets call, so reassigning it
 * changes which image field later calls use for bgImageUrl.
 */
class ContentRepository(
    private val service: ContentService,
    private val statsService: MatchStatsService,
    private val userPreferenceRepository: UserPreferenceRepository,
    private val metadataManager: ServiceMetadataManager,
    var networkSettings: NetworkSettings
) {
    companion object {
        /**
         * Each count is passed both to the URL builder and to getCategoriesMapper. With a count of
         * 3, categories at indices 0 to 2 are kept only if their contents are non-null, and those
         * at index 3 and beyond are always kept.
         */
        private const val HOME_PAGE_CATEGORY_EVALUATE_COUNT = 3
        private const val MATCH_CENTER_PAGE_EVALUATE_COUNT = 3
        private const val SHOW_PAGE_CATEGORY_EVALUATE_COUNT = 10
        private const val SHOW_SYNOPSIS_PAGE_CATEGORY_EVALUATE_COUNT = 5
        private const val EVENT_PAGE_EVALUATE_COUNT = 5
        private const val EVENT_CENTRE_PAGE_CATEGORY_EVALUATE_COUNT = 5

        /**
         * sportsCategories picks one of these page ids from the SportItem type, with
         * SPORTS_PAGE_ID used when there is no item or its type is unmatched.
         */
        private const val SPORTS_PAGE_ID = "sports"
        private const val SPORT_PAGE_ID = "sport"
        private const val SERIES_PAGE_ID = "series"
        private const val TEAM_PAGE_ID = "team"
    }

    /**
     * Mutates the Video objects held by the category's assets and returns them in asset order;
     * null contents give an empty list.
     */
    private fun prepareVideosForCategoryAssets(category: CarouselCategory): List<Video> {
        val isMockMode = networkSettings.isInMockMode
        return mutableListOf<Video>().apply {
            category.contents?.forEachIndexed { index, categoryAsset ->
                categoryAsset.data.video.apply {
                    // Mock mode takes imagePack, otherwise the templated image location, and
                    // either falls back to an empty string rather than null.
                    bgImageUrl =
                        if (isMockMode) imagePack ?: ""
                        else images?.templates?.withLocation ?: ""
                    parentType =
                        ParentType.lookup(categoryAsset.type)
                    contentType = category.contentType ?: ""
                    categoryId = category.id
                    // posX is the asset's index within the category and posY is the category's own
                    // index, so the second asset of category 4 gets (1, 4).
                    posX = index
                    posY = category.index
                    // HERO categories get the fixed label "hero" instead of their title.
                    categoryLabel = if (category.type == CategoryType.HERO) "hero" else category.title
                    stats = categoryAsset.data.stats
                    relatedVideoCategoriesUrl = categoryAsset.data.links?.related
                    contentDisplay = categoryAsset.data.contentDisplay
                    clickthrough = categoryAsset.data.clickthrough
                    // For SECTION assets, sport and fixtureId are filled from the clickthrough
                    // only when still null, so values already on the Video are kept.
                    if (parentType == ParentType.SECTION) {
                        if (sport == null) sport = categoryAsset.data.clickthrough?.sportId
                        if (fixtureId == null) fixtureId = categoryAsset.data.clickthrough?.fixtureId
                    }
                    // Inside video.apply, this is the Video, while add resolves to the enclosing
                    // MutableList's add.
                    add(this)
                }
            }
        }
    }

    /**
     * Retrieve categories for the home page
     * @return An Rx Observable with the category data from the home page.
     */
    fun homeCategories(): Observable<List<CarouselCategory>> =
        getCategoriesMapper(HOME_PAGE_CATEGORY_EVALUATE_COUNT).let { mapper ->
            service.carouselCategories(
                metadataManager.homepageCategoriesUrl(getProfileId(), HOME_PAGE_CATEGORY_EVALUATE_COUNT)
            ).map { list ->
                mapper(list)
            }
        }

    /**
     * Retrieve more related categories at the given href
     * @param url - the link to get the related categories
     * @return An Rx Observable with the category data.
     */
    fun relatedCategories(url: String): Observable<List<CarouselCategory>> =
        service.relatedCategories(url)

    /**
     * Same flow as homeCategories with a count of 10 and the shows URL.
     */
    fun showsCategories(): Observable<List<CarouselCategory>> =
        getCategoriesMapper(SHOW_PAGE_CATEGORY_EVALUATE_COUNT).let { mapper ->
            service.carouselCategories(
                metadataManager.showsCategoriesUrl(
                    getProfileId(),
                    SHOW_PAGE_CATEGORY_EVALUATE_COUNT
                )
            ).map { list ->
                mapper(list)
            }
        }

    /**
     * Loads categories for one season of a show, using a count of 5.
     */
    fun synopsisCategories(showId: String, seasonId: String): Observable<List<CarouselCategory>> =
        getCategoriesMapper(SHOW_SYNOPSIS_PAGE_CATEGORY_EVALUATE_COUNT).let { mapper ->
            service.carouselCategories(
                metadataManager.synopsisCategoriesUrl(
                    showId,
                    seasonId,
                    getProfileId(),
                    SHOW_SYNOPSIS_PAGE_CATEGORY_EVALUATE_COUNT
                )
            ).map { list ->
                mapper(list)
            }
        }

    /**
     * sportName, fixtureId and seriesId must be non-null; otherwise a NullPointerException is
     * thrown when this method is called, before any Observable is returned.
     */
    fun eventCentreCategories(clickthrough: Clickthrough)
            : Observable<List<CarouselCategory>> = getCategoriesMapper(EVENT_CENTRE_PAGE_CATEGORY_EVALUATE_COUNT).let { mapper ->
        service.carouselCategories(
            metadataManager.eventCenterCategoriesUrl(
                clickthrough.sportName!!,
                clickthrough.fixtureId!!,
                clickthrough.seriesId!!,
                clickthrough.day,
                getProfileId(),
                EVENT_CENTRE_PAGE_CATEGORY_EVALUATE_COUNT
            )
        ).map { categories -> mapper(categories) }.map { categoryList ->
            categoryList.forEach { category ->
                category.contents?.let {
                    // The returned list is not used; the call is made for its in-place updates to
                    // each asset's Video.
                    prepareVideosForCategoryAssets(category)
                }
            }
            // Emits the same filtered list, whose videos now carry the prepared fields.
            categoryList
        }
    }

    /**
     * Loads event page categories for a sport and asset id, using a count of 5.
     */
    fun eventPageCategories(sport: String, assetId: String): Observable<List<CarouselCategory>> =
        getCategoriesMapper(EVENT_PAGE_EVALUATE_COUNT).let { mapper ->
            service.carouselCategories(
                metadataManager.eventPageUrl(
                    sport,
                    assetId,
                    getProfileId(),
                    EVENT_PAGE_EVALUATE_COUNT
                )
            ).map { list ->
                mapper(list)
            }
        }

    /**
     * Loads match centre categories for a fixture, using a count of 3.
     */
    fun matchCenterCategories(sport: String, fixtureId: String)
            : Observable<List<CarouselCategory>> =
        getCategoriesMapper(MATCH_CENTER_PAGE_EVALUATE_COUNT).let { mapper ->
            service.carouselCategories(
                metadataManager.matchCenterCategoriesUrl(
                    sport,
                    fixtureId,
                    getProfileId(),
                    MATCH_CENTER_PAGE_EVALUATE_COUNT
                )
            ).map { list ->
                mapper(list)
            }
        }

    /**
     * carouselCount is used both as the URL count and as the mapper threshold. A null item
     * requests the general sports page with null sport, series and team ids.
     */
    fun sportsCategories(item: SportItem? = null, carouselCount: Int)
            : Observable<List<CarouselCategory>> {

        val sportId = item?.sport
        // Only one of seriesId and teamId can be set; a TEAM item gives seriesId null, teamId
        // equal to item.id and pageId "team". sportId comes from item.sport whatever the type.
        val seriesId = if (item?.type == SportItemType.SERIES) item.id else null
        val teamId = if (item?.type == SportItemType.TEAM) item.id else null
        val pageId = when (item?.type) {
            SportItemType.SPORT -> SPORT_PAGE_ID
            SportItemType.SERIES -> SERIES_PAGE_ID
            SportItemType.TEAM -> TEAM_PAGE_ID
            else -> SPORTS_PAGE_ID
        }

        // The filter is the same one the fixed-count page methods use, built with the caller's
        // carouselCount.
        return getCategoriesMapper(carouselCount).let { mapper ->
            service.carouselCategories(
                metadataManager.sportsCategoriesUrl(
                    sportId,
                    seriesId,
                    teamId,
                    pageId,
                    getProfileId(),
                    carouselCount
                )
            ).map { list ->
                mapper(list)
            }
        }
    }

    // Keeps categories that already have contents, plus every category from index cacheCount on
    private fun getCategoriesMapper(cacheCount: Int):
            (List<CarouselCategory>) -> List<CarouselCategory> = { list ->
        list.asSequence().filterIndexed { index, category ->
            index >= cacheCount || category.contents != null
        }.toList()
    }

    /**
     * Each stats method below builds a URL from sport and match id and passes it to the matching
     * statsService call without changing the response.
     */
    fun matchStatsPeriodScoreboards(sport: String, matchId: String)
            : Observable<List<PeriodScore>> =
        statsService.matchStatsPeriodScoreboards(
            metadataManager.matchStatsPeriodScoreboardsUrl(
                sport,
                matchId
            )
        )

    fun matchStats(sport: String, matchId: String): Observable<Stats> =
        statsService.matchStats(metadataManager.matchStatsUrl(sport, matchId))

    fun matchStatsDetailed(sport: String, matchId: String): Observable<Stats> =
        statsService.matchStatsDetailed(
            metadataManager.matchStatsDetailedUrl(
                sport,
                matchId
            )
        )

    fun currentBowlers(sport: String, matchId: String): Observable<CurrentBowlers> =
        statsService.currentBowlers(metadataManager.currentBowlersUrl(sport, matchId))

    fun currentBatsmen(sport: String, matchId: String): Observable<CurrentBatsmen> =
        statsService.currentBatsmen(metadataManager.currentBatsmenUrl(sport, matchId))

    fun latestBallByBall(sport: String, matchId: String): Observable<List<CricketBall>> =
        statsService.latestBallByBall(metadataManager.latestBallByBallUrl(sport, matchId))

    /**
     * innings and wicket are passed into the URL so that one partnership is selected.
     */
    fun partnerships(sport: String, matchId: String, innings: Int, wicket: Int)
            : Observable<List<Partnership>> =
        statsService.partnerships(
            metadataManager.partnershipsUrl(
                sport,
                matchId,
                innings,
                wicket
            )
        )

    fun footballTopPlayerStats(sport: String, matchId: String): Observable<List<PlayerStat>> =
        statsService.footballTopPlayerStats(
            metadataManager.footballTopPlayerStatsUrl(
                sport,
                matchId
            )
        )

    fun aflTopPlayerStats(sport: String, matchId: String): Observable<List<PlayerStat>> =
        statsService.aflTopPlayerStats(metadataManager.aflTopPlayerStatsUrl(sport, matchId))

    /**
     * Uses the same service call as leagueTopPlayerStats; only the URL comes from
     * rugbyTopPlayerStatsUrl.
     */
    fun rugbyTopPlayerStats(sport: String, matchId: String): Observable<List<PlayerStat>> =
        statsService.leagueTopPlayerStats(
            metadataManager.rugbyTopPlayerStatsUrl(
                sport,
                matchId
            )
        )

    fun leagueTopPlayerStats(sport: String, matchId: String): Observable<List<PlayerStat>> =
        statsService.leagueTopPlayerStats(
            metadataManager.leagueTopPlayerStatsUrl(
                sport,
                matchId
            )
        )

    /**
     * Returns the key events breakdown response for the match as the service provides it.
     */
    fun keyEventsBreakdown(sport: String, matchId: String): Observable<KeyEventsResponse> =
        statsService.matchStatsKeyEventsBreakdown(
            metadataManager.matchStatsBreakdownKeyEventsUrl(
                sport,
                matchId
            )
        )

    /**
     * Uses fixtureId rather than a match id to build the URL.
     */
    fun matchCenterStats(sport: String, fixtureId: String): Observable<Stats> =
        statsService.matchCenterStats(metadataManager.matchCenterStatsUrl(sport, fixtureId))

    /**
     * With null or empty contents, the category is fetched from links.carousel and only the first
     * category of the response is prepared. A null links or carousel throws when called, and an
     * empty response list surfaces as an onError from map. With contents present, no request is
     * made and the prepared list is emitted at once. Both paths deliver on the main thread.
     */
    fun categoryData(category: CarouselCategory): Observable<List<Video>> =
        (if (category.contents.isNullOrEmpty()) service.categoryData(category.links?.carousel!!).map {
            prepareVideosForCategoryAssets(it[0])
        }
        else Observable.just(prepareVideosForCategoryAssets(category)))
            .observeOn(AndroidSchedulers.mainThread())


    /**
     * Read on every request, so a profile change applies to the next request made.
     */
    private fun getProfileId(): String =
        userPreferenceRepository.currentProfileId


    /**
     * The URL is passed through as given.
     */
    fun teamColors(url: String): Observable<List<TeamColor>> = service.teamColorsForSport(url)

    /**
     * Ignores query and emits a single empty list.
     */
    fun scoreTiles(query: String): Observable<List<ScoreTileNamedList>> = Observable.just(emptyList())
}
