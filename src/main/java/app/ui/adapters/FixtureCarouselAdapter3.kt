/*
 * Shows one vertical fixture list per competition on each carousel page. Each bind builds a fresh
 * FixtureAdapter from that competition's fixtures, the shared activity and the click listener. It
 * then gives the page's RecyclerView a new vertical layout manager and jumps it to the most
 * relevant match. The page count follows the competitions list, which the adapter reads but never
 * changes.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.CompetationFixtures
import app.listeners.MatchClickListener

class FixtureCarouselAdapter3(
    private val competitions: ArrayList<CompetationFixtures>,
    private val activity: FragmentActivity?,
    private val listener: MatchClickListener
) : RecyclerView.Adapter<FixtureCarouselAdapter3.FixtureCarouselViewHolder>() {

    /**
     * Holds only the inner adapter built by the latest bind, because each onBindViewHolder
     * replaces it.
     */
    private var innerAdapter: FixtureAdapter? = null

    override fun onBindViewHolder(holder: FixtureCarouselViewHolder, position: Int) {
        val fixtures = competitions[position]
        val fList = fixtures.fixtures
        innerAdapter = FixtureAdapter(fList, activity, listener)
        // Scroll to the live match, else the first upcoming one, else the last completed one
        var scrollTo = 0
        var filled = false
        // A live match ends the search at once. Otherwise the first upcoming match wins, and until
        // one is found each completed match moves the target. For example, [done, done, upcoming,
        // live] gives 3, [done, upcoming, done] gives 1, and an empty list gives 0.
        for ((index, match) in fList.withIndex()) {
            if (match.isLive) {
                scrollTo = index
                break
            }
            if (!filled && !match.isCompleted && !match.isLive) {
                scrollTo = index
                filled = true
            }
            if (!filled && match.isCompleted) {
                scrollTo = index
            }
        }
        holder.fixturesList.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        holder.fixturesList.adapter = innerAdapter
        holder.fixturesList.setHasFixedSize(true)
        holder.fixturesList.scrollToPosition(scrollTo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FixtureCarouselViewHolder {
        return FixtureCarouselViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.fg_carousal_list, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return competitions.size
    }

    class FixtureCarouselViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val fixturesList: RecyclerView = view.findViewById(R.id.viewpager)
    }
}
