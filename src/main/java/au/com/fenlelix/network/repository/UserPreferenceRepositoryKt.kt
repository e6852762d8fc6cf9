package au.com.fenlelix.network.repository

import au.com.fenlelix.network.model.Profile

/**
 * Return the profile with the given [id], from this list of Profiles if there is one, or if there is no profile, return
 * first element of the list.
 * @return [Profile] if it exists, otherwise the first profile in the list
 * @throws NoSuchElementException if the List is empty
 */
fun List<Profile>.withIdOrFirst(id: String): Profile = firstOrNull { it.id == id } ?: first()

/**
 * Return the [Profile] with the given [id], null if no [Profile] exists.
 * @return [Profile] if it exists, otherwise null
 */
fun List<Profile>.withIdOrNull(id: String?): Profile? = id?.let { profileId -> firstOrNull { it.id == profileId } }
