package au.com.fenlelix.network.repository

import android.content.Context

import au.com.fenlelix.network.NetworkSettings
import au.com.fenlelix.network.R
import au.com.fenlelix.network.model.UserPreferences
import au.com.fenlelix.network.model.onboarding.SportItem
import au.com.fenlelix.network.model.onboarding.SportItemSubscription
import au.com.fenlelix.network.model.onboarding.SportItemType

/**
 * Builds icon URLs for sport items. Mock mode is read from networkSettings on every call, so
 * switching it affects the next URL built.
 */
class RepositoryHelper(context: Context, private var networkSettings: NetworkSettings) {
    private val mockImageApi = context.getString(R.string.mock_image_api_url)
    private val teamImageApi = context.getString(R.string.team_image_api_url_staging)
    private val seriesImageApi = context.getString(R.string.series_image_api_url_staging)
    private val sportsImageApi = context.getString(R.string.sport_image_api_url_staging)


    /**
     * Get SportItemType x TeamId x Sport x TeamName to make url. It returns the right Url. It also supports mock mode
     */
    private fun getIconUrl(type: SportItemType, id: Int?, sport: String, name: String): String {
        // Mock mode overrides the per-type choice, so every type uses the mock base URL.
        val baseApi = if (networkSettings.isInMockMode) {
            mockImageApi
        } else {
            when (type) {
                SportItemType.TEAM ->
                    teamImageApi
                SportItemType.SERIES ->
                    seriesImageApi
                SportItemType.SPORT ->
                    sportsImageApi
                else ->
                    mockImageApi
            }

        }
        // SPORT icons sit directly under the base, named by id or else by the sport string. Other
        // types sit under a sport folder, e.g. base + "football/12.png", or base + "football.png"
        // with no id.
        return if (type == SportItemType.SPORT){
            "$baseApi${id ?: sport}.png"
        } else if (id != null){
            "$baseApi$sport/$id.png"
        } else {
            "$baseApi$sport.png"
        }
    }

    /**
     * Sport item process to set name, shortName or sport to missing fields.
     * Also gets correct icon URL based on type, teamId, sport name
     */
    internal val processSportItemResponse: (List<SportItem>) -> List<SportItem> = { sportItemList ->

        sportItemList.onEach { sportItem ->
            if (sportItem.name.isNullOrEmpty()) {
                // Name falls back to shortName, and then to sport.
                if (sportItem.shortName.isNullOrEmpty()) {
                    sportItem.name = sportItem.sport
                } else {
                    sportItem.name = sportItem.shortName ?: ""
                }
            }
            // Order matters: shortName copies name only after name is filled, and displayName
            // copies shortName after that.
            if (sportItem.shortName.isNullOrEmpty()) {
                sportItem.shortName = sportItem.name
            }
            if (sportItem.displayName.isNullOrEmpty()) {
                sportItem.displayName = sportItem.shortName
            }
            // onEach changes the items in place and returns the same list.
            sportItem.icon = getIconUrl(
                    type = sportItem.type,
                    id = sportItem.id,
                    sport = sportItem.sport ?: "",
                    name = sportItem.name!!
            )
        }
    }

    /**
     * Filter not subscribed teams and series. And Save correct url to them
     */
    internal val processSportItemSubscriptionResponse: (UserPreferences) -> List<SportItemSubscription> = { data ->
        // filter only subscribed `Team And Series`
        data.sportsSeries = data.sportsSeries.filter { it.subscribed }
        data.teams = data.teams.filter { it.subscribed }
        (data.sportsSeries + data.teams).onEach {
            //set item type if it is missing ( TEAM is the default )
            if (it.type == null) {
                // Set before building the icon, so getIconUrl always gets a type.
                it.type = SportItemType.TEAM
            }
            //Save correct URL for icon
            it.icon = getIconUrl(
                    type = it.type,
                    id = it.id,
                    sport = it.sport,
                    name = it.name
            )
        }
    }
}
