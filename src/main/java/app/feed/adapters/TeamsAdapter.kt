/*
 * Shows a sectioned list of teams in a RecyclerView, with alphabet header rows and checkable team
 * rows, and lets the user search it. setTeams loads the same teams into two lists: filteredTeams
 * keeps the full set, while allTeams is what getItemCount, getItemViewType and onBindViewHolder
 * read, so it is the list on screen. The filter always reads from filteredTeams, and
 * publishResults swaps the matches into allTeams before a full redraw. Tapping a team row flips
 * its isSelected flag within a follow cap of 15, read from FollowedTeamSelectionFragment, and
 * reports the team to the TeamSelectListener.
 */
package app.feed.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.fragments.FollowedTeamSelectionFragment
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.cricketv2.model.match.TeamsModel
import au.com.belnebex.util.TopCropNetworkImageView
import com.bralevik.common.ui.widget.OMTextView
import listeners.TeamSelectListener

internal class TeamsAdapter(mContext: Context, followedTeamClickListener: TeamSelectListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        Filterable {
    private val tag = TeamsAdapter::class.java.simpleName
    /**
     * The rows currently displayed; each filter pass replaces its contents, so adapter positions
     * refer to this list and not to filteredTeams.
     */
    private val allTeams: ArrayList<TeamsModel> = ArrayList()
    /**
     * View type codes: rows flagged mSection get 0 and inflate the header layout, and
     * onCreateViewHolder inflates a team row for any other code.
     */
    private val teamViewType = 1
    private val headerViewType = 0
    private val context: Context = mContext
    private val listener: TeamSelectListener = followedTeamClickListener
    private var filteredTeams: ArrayList<TeamsModel> = ArrayList()

    /**
     * Replaces both lists with the same entries. It does not notify the adapter, so the new rows
     * appear on the next refresh or filter pass.
     */
    fun setTeams(listTeams: List<TeamsModel>) {
        allTeams.clear()
        allTeams.addAll(listTeams)
        filteredTeams.clear()
        filteredTeams.addAll(listTeams)
    }

    override fun getItemViewType(position: Int): Int {
        return if (allTeams[position].mSection) headerViewType else teamViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val teams = allTeams[position]
        if (holder is TeamViewHolder) {
            // isSelected values 1 and 2 both show as checked; any other value shows unchecked.
            holder.checkBox.isChecked = teams.isSelected == 1 || teams.isSelected == 2

            if (!TextUtils.isEmpty(teams.mTeam?.name)) {
                holder.teamName.text = teams.mTeam?.name
            } else {
                holder.teamName.text = ""
            }
            if (!TextUtils.isEmpty(teams.mTeam?.logoUrl)) {
                holder.teamImage.setImageUrl(teams.mTeam?.logoUrl, CricketApp.getImageLoader())
            } else {
                holder.teamImage.setImageUrl("https://wwww.zyz.xyz", CricketApp.getImageLoader())
                // With no logo, the image is cleared and the default shield is drawn as the
                // background instead.
                holder.teamImage.setImageDrawable(null)
                holder.teamImage.setBackgroundResource(R.drawable.shield_default)
            }

            // The tap toggles the row under a cap. Below 15 selected, it flips the box either way;
            // at exactly 15 it can only uncheck a team that is already checked; otherwise it only
            // shows the limit toast. For example, a count of 15 and a team with isSelected 2 sets
            // it to 0 and reports it, while a count of 15 and an unchecked team only toasts. The
            // TeamsModel is changed in place before it is passed to the listener.
            holder.mainLayout.setOnClickListener {
                //to handle max limit selection follow
                if (FollowedTeamSelectionFragment.getSelectedCount() < 15) {
                    holder.checkBox.isChecked = !holder.checkBox.isChecked
                    if (holder.checkBox.isChecked) {
                        teams.isSelected = 1
                        listener.onTeamSelected(teams)
                    } else {
                        holder.checkBox.isChecked = false
                        teams.isSelected = 0
                        listener.onTeamSelected(teams)
                    }
                } else if (FollowedTeamSelectionFragment.getSelectedCount() == 15 && (teams.isSelected == 1 || teams.isSelected == 2)) {
                    holder.checkBox.isChecked = false
                    teams.isSelected = 0
                    listener.onTeamSelected(teams)
                } else {
                    Toast.makeText(context, context.getString(R.string.lbl_followed_teams_max_limit), Toast.LENGTH_LONG).show()
                }
            }
        } else if (holder is HeaderViewHolder) {
            //Alphabet display
            if (!TextUtils.isEmpty(teams.mAlphabets))
                holder.alphabetText.text = teams.mAlphabets
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            headerViewType -> {
                val view = inflater.inflate(R.layout.followed_team_header, parent, false)
                HeaderViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.followed_team_adapter, parent, false)
                TeamViewHolder(view)
            }
        }
    }

    /**
     * Each pass starts from filteredTeams, the full set, so a new query does not narrow the
     * previous result.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val filteredList = ArrayList<TeamsModel>()
                // An empty or null query restores every row, headers included.
                if (charSequence.isNullOrEmpty()) {
                    filteredList.addAll(filteredTeams)
                } else {
                    // The query is lowercased and trimmed. A row matches when its lowercased team
                    // name contains the query and its isSelected is not 1. For example, " Aus "
                    // becomes "aus", which matches "Australia" with isSelected 0 or 2 but not 1.
                    // Rows with no team name never match.
                    val mSearch = charSequence.toString().toLowerCase().trim().toString()
                    for (team in filteredTeams) {
                        if (team.isSelected != 1 && team.mTeam?.name?.toLowerCase()?.contains(mSearch) == true) {
                            filteredList.add(team)
                        }
                    }
                }
                val filterResults = FilterResults()
                filterResults.values = filteredList
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // The displayed list is replaced only when there is a result, and then every row
                // is redrawn.
                if (filterResults?.values != null) {
                    allTeams.clear()
                    allTeams.addAll(filterResults.values as List<TeamsModel>)
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return allTeams.size
    }

    internal inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val alphabetText: OMTextView = itemView.findViewById(R.id.txt_alphabets)
    }

    internal inner class TeamViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mainLayout: RelativeLayout = itemView.findViewById(R.id.main_layout)
        val teamImage: TopCropNetworkImageView = itemView.findViewById(R.id.team_img)
        val background: ImageView = itemView.findViewById(R.id.bg)
        val teamName: OMTextView = itemView.findViewById(R.id.txt_team_name)
        val checkBox: CheckBox = itemView.findViewById(R.id.check_box_teams)
    }
}
