/*
 * Shows a list of fixtures as match cards whose shape depends on where each card sits, so the list
 * reads as one rounded block. getItemViewType maps each position to a code from 0 to 3.
 * onCreateViewHolder turns that code into a layout and holder, and onBindViewHolder uses the same
 * code to cast the holder back. Each fixture is wrapped in a new MatchCard that carries the shared
 * click listener before it is bound into the holder's HomeMatchCardView. The fixtures list is read
 * by index, so it must not change without the adapter being notified.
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

class FixtureAdapter(
    private val fixtures: ArrayList<Fixture>,
    private val activity: FragmentActivity?,
    private val listener: MatchClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    /**
     * Codes: 0 is the first of several cards, 1 a middle card, 2 the last card and 3 a single
     * card. For example, four fixtures give 0, 1, 1, 2; two give 0, 2, because position 1 is not
     * below size - 1; one fixture gives 3.
     */
    override fun getItemViewType(position: Int): Int {

        return if (position == 0) {
            if (fixtures.size == 1) {
                3
            } else 0

        } else if (position < fixtures.size - 1) {
            1
        } else {
            2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Indexing works because getItemCount reports fixtures.size, so position is always a valid
        // index.
        val fixture = fixtures[position]
        when(holder.itemViewType){
            0->{
                // Every type leaves the card unbound when activity is null.
                val topCardHolder = holder as TopCardHolder
                val matchCard = MatchCard(fixture)
                matchCard.setClickListener(listener)
                if (activity != null) {
                    // Types 0 and 3 pass true as the second bind argument and types 1 and 2 pass
                    // false; the other flags match across all four branches.
                    topCardHolder.cardView.bind(matchCard, true, activity, true, true)
                }
            }
            1->{
                val cardHolder = holder as FlatCardHolder
                val matchCard = MatchCard(fixture)
                matchCard.setClickListener(listener)
                if (activity != null) {
                    cardHolder.cardView.bind(matchCard, false, activity, true, true)
                }
            }
            2->{
                val bottomCardHolder = holder as BottomCardHolder
                val matchCard = MatchCard(fixture)
                matchCard.setClickListener(listener)
                if (activity != null) {
                    bottomCardHolder.cardView.bind(matchCard, false, activity, true, true)
                }
            }
            3->{
                // A single card reuses TopCardHolder, so the with-space layout must also contain
                // home_card_item for the holder's lookup.
                val cardHolder = holder as TopCardHolder
                val matchCard = MatchCard(fixture)
                matchCard.setClickListener(listener)
                if (activity != null) {
                    cardHolder.cardView.bind(matchCard, true, activity, true, true)
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        val view: View
        when(viewType){
            0->{
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.rounded_top_match_card, parent, false)
                return TopCardHolder(view)
            }
            1->{
                view = LayoutInflater.from(parent.context).inflate(R.layout.flat_match_card, parent, false)
                return FlatCardHolder(view)
            }
            2->{
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.rounded_bottom_match_card, parent, false)
                return BottomCardHolder(view)
            }
            3->{
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.rounded_top_match_card_with_space, parent, false)
                return TopCardHolder(view)
            }
        }
        // Reached only for a view type outside 0 to 3, which getItemViewType never returns; it
        // falls back to the top-card layout.
        view = LayoutInflater.from(parent.context)
            .inflate(R.layout.rounded_top_match_card, parent, false)
        return TopCardHolder(view)
    }

    override fun getItemCount(): Int {
        return fixtures.size
    }

    class TopCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: HomeMatchCardView = itemView.findViewById(R.id.home_card_item)

    }

    class FlatCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: HomeMatchCardView = itemView.findViewById(R.id.home_card_item_followed)
    }

    class BottomCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: HomeMatchCardView = itemView.findViewById(R.id.home_card_item_followed)
    }
}
