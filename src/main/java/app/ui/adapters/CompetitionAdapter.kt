/*
 * Shows a list of competitions as cards, each with a shield logo and a name, and opens a detail
 * screen for the tapped one. RecyclerView calls onCreateViewHolder to inflate the card and look up
 * its three views once. It then calls onBindViewHolder to fill them from the list entry at that
 * position. A tap serializes that entry with Gson and passes the JSON string, with the nullable
 * activity, to TourDetailActivity.startFromTourData.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.CurrentCompetitions
import au.com.belnebex.ui.TourDetailActivity
import au.com.belnebex.ui.view.MatchShieldLogoView
import com.google.gson.Gson

class CompetitionAdapter(
    private val competitions: ArrayList<CurrentCompetitions>,
    private val activity: FragmentActivity?
) : RecyclerView.Adapter<CompetitionAdapter.CompetitionViewHolder>() {

    override fun onBindViewHolder(
        holder: CompetitionViewHolder,
        position: Int
    ) {
        val competition = competitions[position]

        holder.logoView.setLogo(competition.logoUrl)
        holder.nameView.text = competition.name

        // The listener is replaced on every bind and captures the entry for this position, so a
        // recycled card opens the competition it now shows.
        holder.cardView.setOnClickListener {
            openCompetition(competition)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CompetitionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.rounded_competation_card, parent, false)
        return CompetitionViewHolder(view)
    }

    override fun getItemCount(): Int = competitions.size

    class CompetitionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val logoView: MatchShieldLogoView = view.findViewById(R.id.series_logo)
        val nameView: TextView = view.findViewById(R.id.series_name)
        val cardView: CardView = view.findViewById(R.id.series_card)
    }

    /**
     * The whole CurrentCompetitions object travels to the next screen as one JSON string, and a
     * new Gson instance is built on each tap.
     */
    private fun openCompetition(competition: CurrentCompetitions) {
        val competitionJson = Gson().toJson(competition)
        TourDetailActivity.startFromTourData(activity, competitionJson)
    }
}
