/*
 * Extends BaseResponse with a list of per-team fixture entries.
 */
package au.com.belnebex.api.model.azure

class FixtureTeams:BaseResponse(){
    var fixtureTeams=ArrayList<FollowedTeamFixtureResponse>()
}
