/*
 * Feeds a RecyclerView with either player or team ranking rows, followed by one footer row.
 * Callers load data through setPlayerStats or setTeamsStats and pick the mode and the shown
 * statistic with setRanking. rankingType decides which list getItemCount, getItemViewType and
 * onBindViewHolder read, and category decides which field fills runsText. setRanking does not
 * notify, so it has to run before the stats setters, or be followed by a refresh, for the change
 * to show. Row taps go to the DisplaySettings listener and footer logo taps go to HclLogoListener.
 */
package app.series.ranking

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.cricketv2.model.series.PlayerStats
import au.com.belnebex.cricketv2.model.series.TeamsStats
import au.com.belnebex.util.TopCropNetworkImageView
import com.bralevik.common.ui.widget.OMTextView
import listeners.DisplaySettings

class SeriesRankingAdapter(
    private val context: Context, profileItemClickListener: DisplaySettings,
    hclLogoListener: HclLogoListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Ranking rows get the default view type 0 from super.getItemViewType, so 1 keeps the footer
     * distinct in onCreateViewHolder.
     */
    private val footerViewType: Int = 1
    private val playerStats: ArrayList<PlayerStats> = ArrayList()
    private val teamsStats: ArrayList<TeamsStats> = ArrayList()
    /**
     * Filled once in init from the constructor arguments; the click handlers call them with ?. so
     * a null value is skipped.
     */
    private var profileItemClickListener: DisplaySettings? = null
    private var hclLogoListener: HclLogoListener? = null
    /**
     * Empty means the adapter shows nothing, "Player Ranking" selects playerStats, and any other
     * non-empty text selects teamsStats.
     */
    private var rankingType = ""
    private var category = ""

    init {
        this.profileItemClickListener = profileItemClickListener
        this.hclLogoListener = hclLogoListener
    }

    interface HclLogoListener {
        fun onLogoClicked()
    }

    /**
     * Replaces the whole list and redraws everything; a null argument throws at !! after the old
     * rows have already been cleared.
     */
    fun setPlayerStats(list: List<PlayerStats>?) {
        playerStats.clear()
        this.playerStats.addAll(list!!)
        notifyDataSetChanged()
    }

    /**
     * Same contract as setPlayerStats, for the team list.
     */
    fun setTeamsStats(list: List<TeamsStats>?) {
        teamsStats.clear()
        this.teamsStats.addAll(list!!)
        notifyDataSetChanged()
    }

    /**
     * Only stores the two keys; the bound rows keep their old text until the next notify or
     * rebind.
     */
    fun setRanking(category: String, rankingType: String) {
        this.category = category
        this.rankingType=rankingType
    }

    /**
     * For example, in "Player Ranking" mode with 10 players this returns 11: positions 0 to 9 are
     * players and position 10 is the footer.
     */
    override fun getItemCount(): Int {
        if (!TextUtils.isEmpty(rankingType)) {
            // one extra row at the end for the footer
            return if (rankingType == "Player Ranking") playerStats.size + 1 else teamsStats.size + 1
        }
        return 0
    }

    /**
     * The position equal to the active list's size is the footer, which matches the extra row
     * counted in getItemCount.
     */
    override fun getItemViewType(position: Int): Int {
        if (!TextUtils.isEmpty(rankingType)) {
            if (rankingType == "Player Ranking") {
                if (position == playerStats.size)
                    return footerViewType
            }
            else{
                if (position == teamsStats.size)
                    return footerViewType
            }

        }
        // Every other position, and every position while rankingType is empty, is a ranking row.
        return super.getItemViewType(position)
    }

    /**
     * Binds by holder class, not by view type, so the footer path only wires its click and reads
     * no data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RankingViewHolder) {
            // Declared outside the branches so the row click lambda captures the entry bound at
            // this position.
            var playerstat: PlayerStats
            var teamsStat: TeamsStats
            if (!TextUtils.isEmpty(rankingType)) {
                if (rankingType == "Player Ranking") {
                    playerstat = playerStats.get(position)

                    // An empty logoUrl falls back to a generic drawable instead of a network load.
                    if (!TextUtils.isEmpty(playerstat.logoUrl)) {
                        holder.playerImage.setImageUrl(playerstat.logoUrl, CricketApp.getImageLoader())
                    } else {
                        // The fixed URL is passed first, and then the drawable is cleared and
                        // player_generic is set as the background, so a recycled view does not
                        // keep an earlier row's picture.
                        holder.playerImage.setImageUrl("https://wwww.zyz.xyz", CricketApp.getImageLoader())
                        holder.playerImage.setImageDrawable(null)
                        holder.playerImage.setBackgroundResource(R.drawable.player_generic)
                    }

                    if (!TextUtils.isEmpty(playerstat.displayName)) {
                        // The id serves as the rank prefix: id 3 with a display name gives "3. "
                        // plus that name, and an empty name gives just "3. ".
                        holder.nameText.text = playerstat.id.toString() + ". " + playerstat.displayName
                    } else {
                        holder.nameText.text = playerstat.id.toString() + ". "
                    }

                    // Each category string maps to one PlayerStats field.
                    // HighestOpeningPartnership shows highestRuns, and WicketKeeperDismmal shows
                    // wicketsTaken. A category not listed here leaves runsText as it was.
                    when (category) {
                        "Runs" -> {
                            if (!TextUtils.isEmpty(playerstat.runsScored.toString())) {
                                holder.runsText.text = playerstat.runsScored.toString()
                            }
                        }
                        "Sixes"->{
                            if (!TextUtils.isEmpty(playerstat.sixesScored.toString())) {
                                holder.runsText.text = playerstat.sixesScored.toString()
                            }
                        }
                        "Fours"->{
                            if (!TextUtils.isEmpty(playerstat.foursScored.toString())) {
                                holder.runsText.text = playerstat.foursScored.toString()
                            }
                        }
                        "Strike Rate"->{
                            if (!TextUtils.isEmpty(playerstat.strikeRate.toString())) {
                                holder.runsText.text = playerstat.strikeRate.toString()
                            }
                        }
                        "Wickets"->{
                            if (!TextUtils.isEmpty(playerstat.wicketsTaken.toString())) {
                                holder.runsText.text = playerstat.wicketsTaken.toString()
                            }
                        }
                        "LowestEconomy"->{
                            if (!TextUtils.isEmpty(playerstat.economyRate.toString())) {
                                holder.runsText.text = playerstat.economyRate.toString()
                            }
                        }
                        "HighestOpeningPartnership"->{
                            if (!TextUtils.isEmpty(playerstat.highestRuns.toString())) {
                                holder.runsText.text = playerstat.highestRuns.toString()
                            }
                        }
                        "WicketKeeperDismmal"->{
                            if (!TextUtils.isEmpty(playerstat.wicketsTaken.toString())) {
                                holder.runsText.text = playerstat.wicketsTaken.toString()
                            }
                        }

                    }

                    // Rebinding replaces the previous listener, so a recycled view always reports
                    // the entry it currently shows.
                    holder.mainLayout.setOnClickListener {
                        onPlayerItemClick(playerstat, it)
                    }
                } else {

                    // Team mode follows the same steps as player mode, with shield_default as the
                    // fallback picture and name in place of displayName.
                    teamsStat = teamsStats.get(position)

                    if (!TextUtils.isEmpty(teamsStat.logoUrl)) {
                        holder.playerImage.setImageUrl(teamsStat.logoUrl, CricketApp.getImageLoader())
                    } else {
                        holder.playerImage.setImageUrl("https://wwww.zyz.xyz", CricketApp.getImageLoader())
                        holder.playerImage.setImageDrawable(null)
                        holder.playerImage.setBackgroundResource(R.drawable.shield_default)
                    }

                    if (!TextUtils.isEmpty(teamsStat.name)) {
                        holder.nameText.text = teamsStat.id.toString() + ". " + teamsStat.name
                    } else {
                        holder.nameText.text = teamsStat.id.toString() + ". "
                    }

                    // Teams use their own category set, including Catches and DroppedCatches.
                    // Player-only keys such as Wickets leave runsText unchanged here, and team
                    // rows get no click listener.
                    when (category) {
                        "Runs" -> {
                            if (!TextUtils.isEmpty(teamsStat.runsScored.toString())) {
                                holder.runsText.text = teamsStat.runsScored.toString()
                            }
                        }
                        "Sixes"->{
                            if (!TextUtils.isEmpty(teamsStat.sixesScored.toString())) {
                                holder.runsText.text = teamsStat.sixesScored.toString()
                            }
                        }
                        "Fours"->{
                            if (!TextUtils.isEmpty(teamsStat.foursScored.toString())) {
                                holder.runsText.text = teamsStat.foursScored.toString()
                            }
                        }
                        "Catches"->{
                            if (!TextUtils.isEmpty(teamsStat.catches.toString())) {
                                holder.runsText.text = teamsStat.catches.toString()
                            }
                        }
                        "DroppedCatches"->{
                            if (!TextUtils.isEmpty(teamsStat.droppedCatches.toString())) {
                                holder.runsText.text = teamsStat.droppedCatches.toString()
                            }
                        }

                    }
                }
            }

        } else if (holder is FooterViewHolder) {
            // The footer has no data to bind, so only the logo tap is wired.
            holder.logoView.setOnClickListener {
                onFooterClick(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type chooses the layout: 1 inflates the footer layout and anything else
        // inflates the ranking row layout.
        if (viewType == footerViewType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_footer_hcl, parent, false)
            return FooterViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.series_stats_ranking_adapter, parent, false)
            return RankingViewHolder(view)
        }
    }

    inner class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The view is looked up once per holder, so binding does not search the view tree again.
         */
        val logoView: ImageView = itemView.findViewById(R.id.img_hcl_logo)
    }

    inner class RankingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * These row views are resolved once at creation and reused on every bind.
         */
        val playerImage: TopCropNetworkImageView = itemView.findViewById(R.id.player_img)
        private val background: ImageView = itemView.findViewById(R.id.bg)
        val nameText: OMTextView = itemView.findViewById(R.id.txt_player_name)
        val runsText: OMTextView = itemView.findViewById(R.id.txt_runs)
        val mainLayout: RelativeLayout = itemView.findViewById(R.id.main_layout)

    }

    /**
     * Taps are ignored in the HighestOpeningPartnership category. For every other category, the
     * playerId, the displayName and the tapped view go to onProfileItemClick.
     */
    private fun onPlayerItemClick(playerstats: PlayerStats, view: View) {
        if (category != "HighestOpeningPartnership") {
            profileItemClickListener?.onProfileItemClick(
                playerstats.playerId,
                playerstats.displayName,
                view
            )
        }
    }

    /**
     * Only the logo callback is fired, and the view argument is not passed on.
     */
    private fun onFooterClick(view: View) {
        hclLogoListener?.onLogoClicked()
    }

}
