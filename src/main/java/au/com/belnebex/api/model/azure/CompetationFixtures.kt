/*
 * Groups fixtures under one competition id. Equality and the hash use only competitionID, so two
 * entries with the same id match in sets and maps whatever their fixture lists hold.
 */
package au.com.belnebex.api.model.azure

import java.util.Objects

class CompetationFixtures {
    var competitionID=0
    var fixtures=ArrayList<Fixture>()
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || CompetationFixtures::class.java != other::class.java) return false
        val that = other as CompetationFixtures
        return competitionID == that.competitionID
    }
    override fun hashCode(): Int {
        return Objects.hash(competitionID)
    }


}
