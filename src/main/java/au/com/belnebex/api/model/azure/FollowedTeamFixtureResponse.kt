/*
 * Holds a team's id, name and closest fixtures. Equality and the hash use only teamName and
 * teamId, so entries with equal names and ids match in hash-based collections even when their
 * fixture lists differ.
 */
package au.com.belnebex.api.model.azure

class FollowedTeamFixtureResponse {

    var teamId:Int=0
    var teamName=""
    var fixturesClosest=ArrayList<Fixture>()
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as FollowedTeamFixtureResponse
        if (teamName != other.teamName) return false
        return teamId == other.teamId
    }
    override fun hashCode(): Int {
        var result = teamName.hashCode()
        result = 31 * result + teamId
        return result
    }


}
