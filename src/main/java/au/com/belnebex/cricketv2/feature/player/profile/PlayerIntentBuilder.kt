/*
 * Collects the extras for PlayerActivity in one Bundle through chained setters, each of which
 * returns the builder, and start passes that Bundle to PlayerActivity.launch. Setters overwrite
 * the defaults set in init and store null values as given.
 */
package au.com.belnebex.cricketv2.feature.player.profile

import android.content.Context
import android.os.Bundle

class PlayerIntentBuilder {
    private val args: Bundle = Bundle()

    init {
        // Defaults for the extras the player screen reads
        this.args.putString("player_name", "")
        // PlayerActivity skips an empty id or guid, so with neither set no detail request is made.
        this.args.putString("player_id_v2", "")
        this.args.putString("player_guid", "")
        this.args.putString("fixture_id", "")
        this.args.putString("competition_id", "")
        this.args.putString("match_type", "")
        this.args.putString("team_logo", "")
        this.args.putString("team_home", "")
        this.args.putString("team_away", "")
        // PlayerActivity itself defaults to true for a missing extra, but the builder defaults to
        // false, so launches through it log the series video path unless setFromMatches(true) is
        // called.
        this.args.putBoolean("is_from_matches", false)
        this.args.putInt("selected_tab", 0)
        this.args.putBoolean("hasVideoReplayFeature", false)
    }

    fun start(context: Context) {
        PlayerActivity.launch(context, this.args)
    }


    /**
     * The parameter is nullable but is forced with !!, so passing null throws a
     * NullPointerException.
     */
    fun setFromMatches(fromMatches: Boolean?): PlayerIntentBuilder {
        this.args.putBoolean("is_from_matches", fromMatches!!)
        return this
    }

    fun setTeamAway(teamAway: String?): PlayerIntentBuilder {
        this.args.putString("team_away", teamAway)
        return this
    }

    fun setCompetitionId(competitionId: String?): PlayerIntentBuilder {
        this.args.putString("competition_id", competitionId)
        return this
    }

    fun setFixtureId(fixtureId: String?): PlayerIntentBuilder {
        this.args.putString("fixture_id", fixtureId)
        return this
    }

    fun setTeamHome(teamHome: String?): PlayerIntentBuilder {
        this.args.putString("team_home", teamHome)
        return this
    }

    fun setMatchType(matchType: String?): PlayerIntentBuilder {
        this.args.putString("match_type", matchType)
        return this
    }

    fun setPlayerGuid(playerGuid: String?): PlayerIntentBuilder {
        this.args.putString("player_guid", playerGuid)
        return this
    }

    fun setPlayerId(playerId: String?): PlayerIntentBuilder {
        this.args.putString("player_id_v2", playerId)
        return this
    }

    /**
     * player_image has no default in init, so if this setter is not called, PlayerActivity reads
     * null and uses the image from the player details instead.
     */
    fun setPlayerImage(playerImage: String?): PlayerIntentBuilder {
        this.args.putString("player_image", playerImage)
        return this
    }

    fun setPlayerName(playerName: String?): PlayerIntentBuilder {
        this.args.putString("player_name", playerName)
        return this
    }

    fun setSelectedTab(selectedTab: Int): PlayerIntentBuilder {
        this.args.putInt("selected_tab", selectedTab)
        return this
    }

    fun setVideoReplayFeature(enabled: Boolean): PlayerIntentBuilder {
        this.args.putBoolean("hasVideoReplayFeature", enabled)
        return this
    }

}
