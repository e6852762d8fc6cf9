/*
 * Builds the vertical list for the followed-teams section: a competitions carousel first, then one
 * row per followed team with a horizontal, snapping carousel of that team's closest fixtures, then
 * a row for editing or choosing teams. getItemViewType and onBindViewHolder place rows by the same
 * position arithmetic. The holders are inner classes and read the adapter's lists and listeners
 * directly. Tapping a team's see-all link rewrites the stored matches filter to that single team
 * and asks the listener to open all matches.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.listeners.MatchClickListener
import app.listeners.SeriesIconClickListener
import app.listeners.ViewAllMatchesListener
import app.prefs.AppPreferences
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.CurrentCompetitions
import au.com.belnebex.api.model.azure.FollowedTeamFixtureResponse
import au.com.belnebex.social.FollowedTeam
import au.com.belnebex.util.DotIndicatorDecoration

/**
 * Adapter for the "For You" section.
 * Displays the series hub and a fixtures carousel for each followed team.
 * In addition, at the end, the "Edit teams" button.
 * getItemViewType and onCreateViewHolder decide what view to display on a specific position.
 */
class FollowedTeamsAdapter(
    private val followedTeams: ArrayList<FollowedTeamFixtureResponse>,
    private val activity: FragmentActivity?,
    private val matchClickListener: MatchClickListener,
    private val viewAllMatchesListener: ViewAllMatchesListener,
    private val currentCompetitions: ArrayList<CurrentCompetitions>,
    private val seriesIconClickListener:  SeriesIconClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Overwritten on every team-row bind, so it refers only to the adapter of the most recently
     * bound row.
     */
    private var fixtureAdapter: FixtureCarouselAdapter? = null

    private var seriesHubAdapter: CompetitionAdapter? = null

    companion object {
        /**
         * These are view type values, and getItemCount also uses EDIT_TEAM_ACTION as the number of
         * extra rows and SERIES_HUB as the total when no team is followed.
         */
        private const val HORIZONTAL_SCROLLER_VIEWTYPE = 1
        private const val EDIT_TEAM_ACTION = 2

        private const val SERIES_HUB = 3

    }


    override fun getItemCount(): Int {
        // series hub row, one row per followed team and the edit-teams row; three rows when no team is followed
        return if (followedTeams.size > 0) followedTeams.size + EDIT_TEAM_ACTION  else SERIES_HUB
    }


    /**
     * With n followed teams, position 0 is the hub, positions 1 to n are team rows and n + 1 is
     * the edit row. With none, position 1 is the edit row and position 2 falls to a team row that
     * hides itself. The casts assume getItemViewType gives the same split.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 0) {
            val activityViewHolder = holder as SeriesHubHolder
            activityViewHolder.bind(position)
        } else if (position - 1 == followedTeams.size) {
            val actionHolder = holder as EditTeamsHolder
            actionHolder.bind(position)
        } else {
            val activityViewHolder = holder as TeamFixturesHolder
            activityViewHolder.bind(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Hub and team rows share one carousel layout, and the else branch covers the edit type
        // and any other value.
        when (viewType) {
            HORIZONTAL_SCROLLER_VIEWTYPE -> {
                val layout = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.fg_carousel_list_for_you, parent, false)
                return TeamFixturesHolder(layout)
            }
            SERIES_HUB -> {
                val layout = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.fg_carousel_list_for_you, parent, false)
                return SeriesHubHolder(layout)
            }
            else -> {
                val layout = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.rounded_favourite_button, parent, false)
                return EditTeamsHolder(layout)
            }
        }
    }


    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            SERIES_HUB
        } else if (position - 1 == followedTeams.size) {
            EDIT_TEAM_ACTION
        } else HORIZONTAL_SCROLLER_VIEWTYPE
    }


    /**
     * Replaces the filter's followed teams with this team alone and overwrites format and gender
     * before saving. It then sets the open-all-matches flag, so both are stored before the
     * listener is called.
     */
    private fun saveFollowedTeam(response: FollowedTeamFixtureResponse) {
        val matchesFilter = AppPreferences.getInstance(activity).matchesFilter
        val followedTeam = FollowedTeam(response.teamId.toString(), response.teamName)
        matchesFilter.followedTeams = ArrayList()
        matchesFilter.followedTeams.add(followedTeam)
        matchesFilter.format = 0
        matchesFilter.gender = ""
        AppPreferences.getInstance(activity).saveMatchesFilter(matchesFilter)
        AppPreferences.getInstance(activity).isOpenAllMatches = true
        viewAllMatchesListener.onViewAllMatches()
    }

    private inner class SeriesHubHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var pager: RecyclerView = itemView.findViewById(R.id.viewpager)
        private val title: TextView = itemView.findViewById(R.id.team_name)
        private var seeAllButton: TextView = itemView.findViewById(R.id.see_all_matches)

        fun bind(position: Int) {

            // A new competitions adapter and, further down, a new layout manager are set on each
            // bind, so the hub carousel starts again at its first item.
            seriesHubAdapter = CompetitionAdapter(currentCompetitions, activity)

            title.text = "Series Hub"


            // The heading is hidden when there are no competitions, and the see-all link is never
            // shown for this row.
            if (currentCompetitions.size == 0) {
                title.visibility = View.GONE
            } else {
                title.visibility = View.VISIBLE
            }

            seeAllButton.visibility = View.GONE

            pager.layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            pager.adapter = seriesHubAdapter
            pager.isNestedScrollingEnabled = true
            pager.setHasFixedSize(true)
            pager.clipToPadding = true
        }


    }

    private inner class TeamFixturesHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var pager: RecyclerView = itemView.findViewById(R.id.viewpager)
        private val title: TextView = itemView.findViewById(R.id.team_name)
        private var seeAllButton: TextView = itemView.findViewById(R.id.see_all_matches)

        /**
         * Per-holder flag that makes sure the dot indicator decoration is added only once, even
         * though a recycled holder is bound many times.
         */
        private var attached = false
        fun bind(position: Int) {
            itemView.setLayoutParams(
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
            // Visibility is set back to VISIBLE because a recycled holder of this type may have
            // been hidden by the else branch.
            if (followedTeams.size > 0) {
                itemView.visibility = View.VISIBLE
                seeAllButton.visibility = View.VISIBLE

                // Team rows start at position 1, so index position - 1 stays within followedTeams.
                val followedTeamFixtureResponse = followedTeams[position - 1]
                seeAllButton.setOnClickListener {
                    saveFollowedTeam(followedTeamFixtureResponse)
                }

                fixtureAdapter = FixtureCarouselAdapter(
                    followedTeamFixtureResponse.fixturesClosest,
                    activity,
                    matchClickListener
                )

                // unchecked records that an upcoming fixture was found; after that, later
                // completed fixtures no longer move matchIndex. Example: completed, completed,
                // upcoming, upcoming gives 2; the same list with a live fourth fixture gives 3; an
                // empty list leaves 0.
                var unchecked = false
                var matchIndex = 0
                var index = 0


                // scroll to a live match, else the first upcoming one, else the last completed one
                for (fixture in followedTeamFixtureResponse.fixturesClosest) {
                    if (fixture.isLive) {
                        matchIndex = index
                        break
                    }
                    if (!unchecked && !fixture.isCompleted && !fixture.isLive) {
                        unchecked = true
                        matchIndex = index
                    }
                    if (!unchecked && fixture.isCompleted) {
                        matchIndex = index
                    }
                    index++
                }

                title.text = followedTeamFixtureResponse.teamName

                pager.layoutManager =
                    LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                pager.adapter = fixtureAdapter

                // Keeps up to five off-screen cards without rebinding them.
                pager.setItemViewCacheSize(5)
                pager.setHasFixedSize(true)
                // The new layout manager starts at the first card, so the chosen fixture is
                // scrolled to on every bind.
                pager.scrollToPosition(matchIndex)
                pager.setClipToPadding(true)
                pager.setNestedScrollingEnabled(true)
                pager.removeItemDecoration(DotIndicatorDecoration(32))
                if (!attached) {
                    pager.addItemDecoration(DotIndicatorDecoration(32))
                    attached = true
                }
                attachPagerSnap(pager)
            } else {
                // Reached only when no team is followed, for the row at position 2, which is
                // hidden.
                seeAllButton.visibility = View.GONE
                itemView.visibility = View.GONE
            }
        }
    }

    /**
     * attachToRecyclerView refuses a RecyclerView that already has a fling listener, so that
     * listener is cleared first. Otherwise rebinding a recycled row, which attaches a new helper
     * each time, would fail.
     */
    private fun attachPagerSnap(view: RecyclerView) {
        // attach pager snap helper
        val snapHelper: SnapHelper = PagerSnapHelper()
        view.onFlingListener = null
        snapHelper.attachToRecyclerView(view)
    }

    private inner class EditTeamsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val editTeamsButton = itemView.findViewById<TextView>(R.id.button_edit_teams)
        private val followPrompt = itemView.findViewById<TextView>(R.id.folloe_prompt)

        /**
         * The prompt and the button label depend on whether any team is followed, while the button
         * always reports to onEditTeamsClick whichever label it shows.
         */
        fun bind(position: Int) {
            if (followedTeams.size == 0) {
                followPrompt.visibility = View.VISIBLE
                editTeamsButton.text = activity!!.getString(R.string.follow_teams)
            } else {
                followPrompt.visibility = View.GONE
                editTeamsButton.text = activity!!.getString(R.string.edit_teams)
            }

            editTeamsButton.setOnClickListener {
                seriesIconClickListener.onEditTeamsClick()
            }
        }


    }

}
