/*
 * Gets profile endpoint URLs from ServiceMetadataManager and passes them to ProfileService,
 * returning that service's Observable unchanged. It keeps no state between calls.
 */
package au.com.fenlelix.network.repository

import au.com.fenlelix.network.model.Profile
import au.com.fenlelix.network.services.ProfileService
import au.com.fenlelix.network.services.ServiceMetadataManager
import io.reactivex.Observable

class ProfileRepository(
    private val profileService: ProfileService,
    private val metadataManager: ServiceMetadataManager
) {

    fun getProfileById(profileId: String): Observable<Profile> {
        // The id goes to the metadata manager, which builds the URL; the service receives only
        // that URL.
        val profileUrl = metadataManager.profileWithProfileIdUrl(profileId)
        return profileService.getProfileById(profileUrl)
    }

    fun getProfiles(): Observable<List<Profile>> {
        val profilesUrl = metadataManager.profileUrl()
        return profileService.getProfiles(profilesUrl)
    }
}
