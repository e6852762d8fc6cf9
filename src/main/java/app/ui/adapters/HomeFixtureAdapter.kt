/*
 * Supplies match cards for a list of fixtures, one card per fixture. It uses the same card layout
 * and binding as the carousel adapter, except that the buy-tickets option is shown. The listener
 * given to the constructor is attached to every card, so taps from all cards reach one shared
 * handler.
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

class HomeFixtureAdapter(
    private val fixtures: ArrayList<Fixture>,
    private val activity: FragmentActivity?,
    private val clickListener: MatchClickListener
) :
    RecyclerView.Adapter<HomeFixtureAdapter.HomeMatchCardHolder>() {

    /**
     * A fresh MatchCard is made on each bind. Nothing is bound while the activity is null, which
     * leaves a recycled card with its earlier content.
     */
    override fun onBindViewHolder(holder: HomeMatchCardHolder, position: Int) {
        val fixture = fixtures[position]

        val matchCard = MatchCard(fixture)
        matchCard.setClickListener(clickListener)
        activity?.let {
            holder.card.bind(
                matchCard,
                showTeamName = false,
                mContext = it,
                showBuyTickets = true,
                useAltStatus = false
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeMatchCardHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.rounded_match_card_with_team_info, parent, false)
        return HomeMatchCardHolder(view)
    }

    override fun getItemCount(): Int {
        return fixtures.size
    }

    class HomeMatchCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val card: HomeMatchCardView = itemView.findViewById(R.id.home_card_item)

    }
}
