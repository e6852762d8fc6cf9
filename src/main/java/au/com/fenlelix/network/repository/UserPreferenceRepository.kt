/*
 * Keeps the signed-in user's profile and settings state. Ids, names and playback settings persist
 * in SharedPreferences, while the profile list and the current profile live in BehaviorSubjects
 * that callers observe. profilesSubject loads the list from ProfileService when the cache is
 * empty, fetches details for the stored current profile and selects it; after that, save and
 * delete patch the cached list instead of reloading it. setCurrentProfile writes both the subject
 * and the stored id and name, then publishes a ProfileChangedEvent. A LoginRequiredEvent or
 * onLogout wipes the stored ids and swaps in a fresh profile list subject.
 */
package au.com.fenlelix.network.repository

import android.annotation.SuppressLint
import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import au.com.fenlelix.network.common.AuthInterceptor
import au.com.fenlelix.network.common.LoginRequiredEvent
import au.com.fenlelix.network.common.NetworkEventBus
import au.com.fenlelix.network.common.ProfileChangedEvent
import au.com.fenlelix.network.model.Profile
import au.com.fenlelix.network.model.UserPreferences
import au.com.fenlelix.network.model.onboarding.EventItem
import au.com.fenlelix.network.model.onboarding.SportItemSubscription
import au.com.fenlelix.network.services.ProfileService
import au.com.fenlelix.network.services.ServiceMetadataManager
import au.com.fenlelix.network.services.UserPreferencesService
import au.com.fenlelix.utils.putEnum
import com.auth0.android.authentication.storage.CredentialsManager as CredentialsStore
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class UserPreferenceRepository(
    private val repositoryHelper: RepositoryHelper,
    private val credentialsManager: CredentialsStore,
    private val profileService: ProfileService,
    private val prefs: SharedPreferences,
    private val userPreferencesService: UserPreferencesService,
    private val authInterceptor: AuthInterceptor,
    private val metadataManager: ServiceMetadataManager
) {

    /**
     * Holds the selected profile, or PROFILE_UNSET after a deselect; it starts empty and is filled
     * by currentProfileSubject() or setCurrentProfile.
     */
    private var currentProfileSubject: BehaviorSubject<Profile> = BehaviorSubject.create()
    /**
     * The profiles property reads and writes through this subject; it is a var because
     * profilesSubject() and logoutCleanUp replace it.
     */
    private var profilesBehaviourSubject: BehaviorSubject<List<Profile>> = BehaviorSubject.create()
    private val subscriptionsMutable = MutableLiveData<List<SportItemSubscription>>()
    val subscriptions: LiveData<List<SportItemSubscription>> = subscriptionsMutable
    private val noSpoilersMutable = MutableLiveData<EventItem>()

    init {
        // Clear the stored user and profile state whenever a new login is required
        NetworkEventBus.publisher.ofType(LoginRequiredEvent::class.java).subscribe {
            // The Disposable is not kept, so this listens for as long as the publisher holds the
            // subscription, running on whichever thread publishes the event.
            logoutCleanUp()
        }
    }

    private fun logoutCleanUp() {
        currentProfileId = ""
        currentProfileName = ""
        userId = ""
        // Emits an empty list to subscribers of the old subject before the next line swaps it out,
        // so they see the cleared state and then nothing further.
        profiles = ArrayList()
        profilesBehaviourSubject = BehaviorSubject.create<List<Profile>>()
    }

    /**
     * An empty string means no profile is selected. Writes use commit so the value is stored
     * before the setter returns.
     */
    var currentProfileId: String
        get() = prefs.getString(KEY_CURRENT_PROFILE, "") ?: ""
        set(value) = prefs.edit(commit = true) {
            putString(KEY_CURRENT_PROFILE, value)
        }

    var currentProfileName: String
        get() = prefs.getString(KEY_CURRENT_PROFILE_NAME, "") ?: ""
        set(value) = prefs.edit(commit = true) {
            putString(KEY_CURRENT_PROFILE_NAME, value)
        }

    var userId: String
        get() = prefs.getString(KEY_USER_ID, "") ?: ""
        set(value) = prefs.edit(commit = true) {
            putString(KEY_USER_ID, value)
        }

    var userType: String
        get() = prefs.getString(KEY_USER_TYPE, "") ?: ""
        set(value) = prefs.edit(commit = true) {
            putString(KEY_USER_TYPE, value)
        }

    /**
     * Seeds the subject from the cached list on first use; if the list is empty or lacks the
     * stored id, the subject stays empty until setCurrentProfile is called.
     */
    fun currentProfileSubject(): Observable<Profile> {
        if (!currentProfileSubject.hasValue()) {
            val profile = profiles.withIdOrNull(currentProfileId)
            profile?.let {
                currentProfileSubject.onNext(it)
            }
        }
        return currentProfileSubject
    }

    fun delete(profile: Profile): Completable {
        // The profile must already carry a server id.
        val deleteProfileUrl = metadataManager.profileWithProfileIdUrl(profile.id!!)
        // Local state changes only after the server confirms the delete; on error the cache keeps
        // the profile.
        return profileService.deleteProfile(deleteProfileUrl).doOnComplete {
            if (currentProfileId == profile.id) {
                setCurrentProfile(null)
            }
            this.profiles = this.profiles.filterNot { it.id == profile.id }.toMutableList()
        }
    }

    var contextualEducationShown: Boolean
        get() {
            // With no selected profile, this reports the education as already shown, and the
            // setter ignores writes.
            if (currentProfileId.isEmpty()) return true
            val shownProfiles = prefs.getStringSet(KEY_PROFILES_SEEN_CONTEXTUAL_EDUCATION, emptySet())
            return shownProfiles?.contains(currentProfileId) == true
        }
        set(value) {
            if (currentProfileId.isEmpty()) return
            // Work on a copy: the set returned by SharedPreferences must not be modified in place
            val shownProfiles = prefs.getStringSet(KEY_PROFILES_SEEN_CONTEXTUAL_EDUCATION, mutableSetOf())?.toMutableSet()
            if (shownProfiles != null) {
                if (value) {
                    shownProfiles.add(currentProfileId)
                } else {
                    shownProfiles.remove(currentProfileId)
                }
                prefs.edit(commit = true) { putStringSet(KEY_PROFILES_SEEN_CONTEXTUAL_EDUCATION, shownProfiles) }
            }
        }

    enum class MobileData {
        WifiPlusCell,
        WifiOnly
    }

    enum class VideoQuality {
        Auto,
        StandardDefinition,
        HighDefinition
    }

    var selectedMobileDataSettings: MobileData
        get() {
            val standardDefault = MobileData.WifiOnly
            // Read back as an index into values(): a missing key gives -1, and any out-of-range
            // value such as 5 falls back to WifiOnly. Unlike the id setters, the setter writes
            // with apply rather than commit.
            val index = prefs.getInt(KEY_MOBILE_DATA, -1)
            return if (index in 0 until MobileData.values().size) {
                MobileData.values()[index]
            } else standardDefault
        }
        set(value) {
            prefs.edit { putEnum(KEY_MOBILE_DATA, value) }
        }

    var selectedVideoQualitySettings: VideoQuality
        get() {
            val standardDefault = VideoQuality.Auto
            val index = prefs.getInt(KEY_VIDEO_QUALITY, -1)
            return if (index in 0 until VideoQuality.values().size) {
                VideoQuality.values()[index]
            } else standardDefault
        }
        set(value) {
            prefs.edit { putEnum(KEY_VIDEO_QUALITY, value) }
        }

    /**
     * The getter returns a new mutable copy, so edits to it have no effect until assigned back;
     * each assignment emits to observers.
     */
    var profiles: MutableList<Profile>
        get() = profilesBehaviourSubject.value?.toMutableList() ?: ArrayList()
        set(value) = profilesBehaviourSubject.onNext(value)

    fun hasProfileWithId(profileId: String): Boolean {
        return profiles.any { it.id == profileId }
    }

    @SuppressLint("CheckResult")
    fun profilesSubject(): Observable<List<Profile>> {
        // A terminated subject can never emit again. After an error its value reads as null, so
        // profiles is empty and the replacement starts empty, which makes the load below run
        // again.
        if (profilesBehaviourSubject.hasComplete() || profilesBehaviourSubject.hasThrowable()) {
            profilesBehaviourSubject = BehaviorSubject.createDefault(profiles)
        }
        // The caller gets the subject at once and sees the list when the request finishes; an
        // account with zero profiles reloads on every call.
        if (profiles.isEmpty()) {
            profileService.getProfiles(metadataManager.profileUrl())
                .map { list ->
                    this.profiles = list.toMutableList()
                    if (currentProfileId.isNotEmpty()) {
                        val profile = profiles.withIdOrNull(currentProfileId)
                        if (profile != null) {
                            // blockingFirst runs inside map, so the details request delays the
                            // list emission; a failed details call only leaves vimondToken null.
                            val details = try {
                                profileService.getProfileById(metadataManager.profileWithProfileIdUrl(profile.id ?: "")).blockingFirst()
                            } catch (e: Exception) {
                                null
                            }
                            profile.vimondToken = details?.vimondToken
                        }
                        // Receives null when the stored id is absent from the new list, which
                        // clears the selection and publishes an empty id.
                        setCurrentProfile(profile)
                    }
                    list
                }
                .subscribe(
                    { response ->
                        profilesBehaviourSubject.onNext(response)
                    },
                    { throwable ->
                        profilesBehaviourSubject.onError(throwable)
                    }
                )
        } else {
            // Re-emits the cached list to existing subscribers as well as to new ones.
            profilesBehaviourSubject.onNext(profiles)
        }

        return profilesBehaviourSubject
    }

    fun setCurrentProfile(profile: Profile?) {
        // The subject updates before the stored id, so a synchronous subscriber still reads the
        // previous currentProfileId.
        currentProfileSubject.onNext(profile ?: PROFILE_UNSET)
        currentProfileId = profile?.id ?: ""
        currentProfileName = profile?.firstName ?: ""
        NetworkEventBus.publish(ProfileChangedEvent(currentProfileId))
    }

    companion object {
        @VisibleForTesting
        const val KEY_CURRENT_PROFILE = "current_profile"
        const val KEY_CURRENT_PROFILE_NAME = "current_profile_name"
        private const val KEY_USER_ID = "key_user_id"
        private const val KEY_USER_TYPE = "key_user_type"
        private const val KEY_MOBILE_DATA = "key_mobile_data"
        private const val KEY_VIDEO_QUALITY = "key_video_quality"
        private const val KEY_PROFILES_SEEN_CONTEXTUAL_EDUCATION = "ProfilesSeenContextualEducation"

        // Emitted as the current profile when no profile is selected
        val PROFILE_UNSET = Profile()
    }

    /**
     * The URL uses the stored current profile id; postValue delivers the new subscriptions and
     * no-spoilers values to LiveData observers on the main thread.
     */
    fun updateUserPreferences(preferences: UserPreferences): Observable<UserPreferences> {
        val url = metadataManager.userPreferencesUrl(currentProfileId)
        return userPreferencesService.updateUserPreferences(url, preferences).map {
            repositoryHelper.processSportItemSubscriptionResponse(it)
            subscriptionsMutable.postValue(it.subscriptions())
            noSpoilersMutable.postValue(it.noSpoilers())
            it
        }
    }

    private fun saveApi(profile: Profile): Observable<Profile> {
        // Observable.create is cold, so no request is sent until save's result is subscribed. A
        // profile without an id is created and the server's copy is emitted; an existing profile
        // is updated, and the given object is emitted because the update response is ignored.
        return Observable.create<Profile> { emitter ->
            if (profile.id.isNullOrEmpty()) {
                profileService.createProfile(metadataManager.profileUrl(), profile)
                    .subscribe(
                        {
                            emitter.onNext(it)
                            emitter.onComplete()
                        }, {
                            emitter.onError(it)
                        }
                    )
            } else {
                profileService.updateProfile(metadataManager.profileWithProfileIdUrl(profile.id), profile)
                    .subscribe({
                        emitter.onNext(profile)
                        emitter.onComplete()
                    },
                        {
                            emitter.onError(it)
                        }
                    )
            }
        }
    }

    fun getCurrentProfile(): Profile? {
        return currentProfileSubject.value
    }

    fun hasCurrentProfile(): Boolean {
        val profile = getCurrentProfile()
        // PROFILE_UNSET is emitted after a deselect, so a non-null value alone does not mean that
        // a profile is chosen.
        return profile != null && profile != PROFILE_UNSET
    }

    fun onLogout() {
        logoutCleanUp()
    }

    /**
     * For an existing id, the edited profile replaces the cached entry and is re-emitted if it is
     * current; a new profile is appended as returned by the server, carrying its assigned id.
     */
    fun save(profile: Profile): Observable<Profile> {
        return saveApi(profile).map { newProfile ->
            val profileList = profiles
            if (!profile.id.isNullOrEmpty()) {
                val profileIndex = profileList.indexOfFirst { it.id == profile.id }
                profileList[profileIndex] = profile
                if (profile.id == currentProfileId) {
                    currentProfileSubject.onNext(profile)
                }
            } else {
                profileList.add(newProfile)
            }
            // Reassigning pushes the updated list to profilesSubject observers.
            profiles = profileList
            newProfile
        }
    }
}
