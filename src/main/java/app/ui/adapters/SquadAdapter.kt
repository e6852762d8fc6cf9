/*
 * Shows teams as header rows that can expand to show a grid of that team's players directly below
 * them. Each Team's type field doubles as the view type: 0 is a header and 1 is a grid row.
 * Tapping a header toggles it. Expanding inserts a new type-1 Team right after the header, and
 * collapsing removes the row at the next position. The caller's teams list is changed in place.
 * Every change calls notifyDataSetChanged, which rebinds all visible rows, so the position
 * captured by each header's click handler is refreshed after every insert or removal.
 */
package app.ui.adapters

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.Team
import au.com.belnebex.ui.view.MatchShieldLogoView
import au.com.belnebex.util.FadeInNetworkImageView

class SquadAdapter(private val context: Context, private val teams: MutableList<Team>):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assumes the row after a header is its grid row, which holds because expandTeam inserts it
     * there and nothing else sits between them.
     */
    private fun collapseTeam(position: Int){
        val playerList = teams[position].playerList
        teams[position].isExpanded = false
        if (teams[position].type == 0){
            teams.removeAt(position + 1)
            notifyDataSetChanged()
        }

    }

    private fun toggleTeam(team: Team, position: Int){
        if (team.isExpanded){
            collapseTeam(position)
        }else{
            expandTeam(position)
        }

    }

    /**
     * Example: teams [A, B] with A expanded at 0 becomes [A, gridA, B], so B moves to position 2.
     * Only headers (type 0) insert a row.
     */
    private fun expandTeam(position: Int){
        val team = teams[position]
        val playerList = team.playerList
        team.isExpanded = true
        if (team.type == 0){
            val team1 = Team()
            team1.type = 1
            // The spread into arrayListOf builds a new list, so the grid row keeps its own copy of
            // the players taken at expand time.
            playerList.also { team1.playerList = arrayListOf(*it.toTypedArray()) }
            teams.add(position + 1, team1)
            notifyDataSetChanged()
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val team = teams[position]
        if (team.type == 0){
            val teamHeaderHolder = holder as TeamHeaderHolder
            teamHeaderHolder.titleView?.text = team.name
            teamHeaderHolder.headerLayout?.setOnClickListener { toggleTeam(team, position) }

            if (team.isExpanded){
                teamHeaderHolder.actionIcon.setImageResource(R.drawable.drop_up)
            }else{
                teamHeaderHolder.actionIcon.setImageResource(R.drawable.drop_down)
            }
            // A null URL is set explicitly so a recycled header does not keep the previous team's
            // image.
            if (!TextUtils.isEmpty(team.backgroundImageUrl)){
                teamHeaderHolder.backgroundView.setImageUrl(team.backgroundImageUrl, CricketApp.getImageLoader())
            }else{
                teamHeaderHolder.backgroundView.setImageUrl(null, CricketApp.getImageLoader())
            }
            // The colour is used only when there is no image URL. A value without a leading "#"
            // gets one added, so "FF0000" is parsed as "#FF0000".
            if (TextUtils.isEmpty(team.backgroundImageUrl) && !TextUtils.isEmpty(team.teamColor)){
                try {
                    if (team.teamColor.startsWith("#")){
                        teamHeaderHolder.backgroundView.setBackgroundColor(
                            Color.parseColor(
                                team.teamColor
                            )
                        )
                    }else{
                        teamHeaderHolder.backgroundView.setBackgroundColor(Color.parseColor("#" + team.teamColor))
                    }

                }catch (ex : Exception){
                    // an unparsable colour leaves the default background
                }
            }
            // clipToOutline needs API 21, which is why this method carries RequiresApi for
            // LOLLIPOP.
            teamHeaderHolder.backgroundView.clipToOutline = true
            teamHeaderHolder.logoView?.setLogo(team.logoUrl)
        }else {
            val playerGridHolder = holder as PlayerGridHolder
            val playerListSize = team.playerList.size
            val height = context.resources.getDimension(R.dimen.squad_individual_player_container_height).toInt()
            // One row per four players, capped at five rows: 10 players exceed 8 and get 3 *
            // height, 4 players get one row, none gets 0, and anything over 20 still gets five
            // rows.
            val gridHeight = when {
                playerListSize > 16 -> 5 * height
                playerListSize > 12 -> 4 * height
                playerListSize > 8 -> 3 * height
                playerListSize > 4 -> 2 * height
                playerListSize > 0 -> height
                else -> 0
            }
            val layoutParams = playerGridHolder.playerGrid.layoutParams
            layoutParams.height = gridHeight
            playerGridHolder.playerGrid.layoutParams = layoutParams
            // Four columns matches the divisor of four used in the height steps above.
            playerGridHolder.playerGrid.numColumns = 4
            playerGridHolder.playerGrid.adapter =
                PlayerSquadAdapter(team.playerList, context)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            // Only view type 0 gets a header; every other type is treated as a player grid.
            viewType == 0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.squad_header, parent, false)
                TeamHeaderHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.squad_item, parent, false)
                PlayerGridHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return teams.size
    }

    /**
     * The id is the position itself, so a row's id shifts whenever a grid row is inserted or
     * removed above it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return teams[position].type
    }

    class PlayerGridHolder(row: View): RecyclerView.ViewHolder(row) {
        val playerGrid: GridView = row.findViewById(R.id.squad_item_gridview)
    }

    class TeamHeaderHolder(row: View): RecyclerView.ViewHolder(row) {
        val titleView: TextView? = row.findViewById(R.id.listTitle)

        val logoView: MatchShieldLogoView? = row.findViewById(R.id.team_logo)
        val backgroundView: FadeInNetworkImageView = row.findViewById(R.id.header_view)
        val actionIcon: ImageView = row.findViewById(R.id.action_icon)

        val headerLayout: ConstraintLayout? = row.findViewById<View>(R.id.header) as ConstraintLayout
    }
}
