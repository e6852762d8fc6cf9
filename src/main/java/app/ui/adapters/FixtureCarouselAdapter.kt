/*
 * Supplies a horizontal carousel of match cards, one per fixture in the given list, each inflated
 * from the rounded match card layout. Binding wraps the fixture in a MatchCard that carries the
 * shared click listener, then hands it to the card view with ticket buying hidden.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.fixture.MatchCard
import app.listeners.MatchClickListener
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.Fixture
import au.com.belnebex.components.home.ui.HomeMatchCardView

class FixtureCarouselAdapter(
    private val fixtures: ArrayList<Fixture>,
    private val activity: FragmentActivity?,
    private val clickListener: MatchClickListener
) :
    RecyclerView.Adapter<FixtureCarouselAdapter.MatchCardHolder>() {

    /**
     * A new MatchCard is built on every bind. If the activity is null the card is not bound at
     * all, so a recycled holder keeps the previous fixture's content.
     */
    override fun onBindViewHolder(holder: MatchCardHolder, position: Int) {
        val fixture = fixtures[position]

        val matchCard = MatchCard(fixture)
        matchCard.setClickListener(clickListener)
        activity?.let {
            holder.card.bind(
                matchCard,
                showTeamName = false,
                mContext = it,
                showBuyTickets = false,
                useAltStatus = false
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchCardHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.rounded_match_card_with_team_info, parent, false)
        return MatchCardHolder(view)
    }

    override fun getItemCount(): Int {
        return fixtures.size
    }

    class MatchCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val card: HomeMatchCardView = itemView.findViewById(R.id.home_card_item)

    }
}
