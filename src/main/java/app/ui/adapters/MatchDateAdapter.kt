/*
 * Shows one row per date group, each with a header and a nested vertical list of that group's
 * competitions rendered by FixtureCarouselAdapter2. Every bind builds the header from the group's
 * startDate and the end time of its first competition's first fixture. It then installs a new
 * PreCachingLayoutManager and FixtureCarouselAdapter2 on the row's RecyclerView. Only one view
 * type exists, so onBindViewHolder always casts to DateViewHolder.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.FormattedMatchResponse
import au.com.belnebex.util.DateHelper
import au.com.belnebex.util.PreCachingLayoutManager
import app.listeners.MatchClickListener

class MatchDateAdapter(
    private val matches: List<FormattedMatchResponse>,
    private val activity: FragmentActivity?,
    private val matchClickListener: MatchClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var fixtureCarouselAdapter: FixtureCarouselAdapter2? = null

    companion object {
        private const val TYPE_MATCH = 1
    }

    override fun getItemId(position: Int): Long {
        // The id is the hash of the startDate string, so groups with the same date get the same
        // id.
        return matches[position].startDate.hashCode().toLong()
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        (holder as DateViewHolder).bind(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fg_allmatches_carousel, parent, false)
        return DateViewHolder(view)
    }

    private inner class DateViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val recyclerView: RecyclerView =
            itemView.findViewById(R.id.carousel_host_recyclerview)

        private val dateHeader: TextView =
            itemView.findViewById(R.id.match_carousel_header)

        fun bind(position: Int) {
            val currentItem = matches[position]

            // The end date comes only from the first fixture of the first competition, and an
            // empty competitionFixtures or fixtures list throws here. When that date formats to
            // the same display string as startDate, the header shows one date. Otherwise it shows
            // a range "start - end", with each part passed through formatRelativeDate.
            if (currentItem.startDate == DateHelper.isoToDisplayDate(currentItem.competitionFixtures!![0].fixtures[0].endDateTime)) {
                dateHeader.text = DateHelper.formatRelativeDate(currentItem.startDate)
            } else {
                dateHeader.text =
                    DateHelper.formatRelativeDate(currentItem.startDate) + " - " + DateHelper.formatRelativeDate(
                        DateHelper.isoToDisplayDate(currentItem.competitionFixtures!![0].fixtures[0].endDateTime)
                    )
            }

            // Set layout params
            itemView.layoutParams = LinearLayout.LayoutParams(-1, -2)

            // Configure vertical RecyclerView
            val layoutManager = PreCachingLayoutManager(
                activity!!,
                LinearLayoutManager.VERTICAL,
                false
            )
            // Asks for up to 20 nested rows to be prefetched. The activity!! above throws if the
            // adapter was built with a null activity.
            layoutManager.setInitialPrefetchItemCount(20)
            recyclerView.layoutManager = layoutManager

            // Configure carousel adapter
            fixtureCarouselAdapter = FixtureCarouselAdapter2(
                currentItem.competitionFixtures,
                activity,
                matchClickListener
            )

            recyclerView.adapter = fixtureCarouselAdapter
            recyclerView.setHasFixedSize(true)
            // One cached view per competition keeps scrolled-off rows from being rebound, since
            // each rebind builds a new HomeFixtureAdapter inside FixtureCarouselAdapter2.
            recyclerView.setItemViewCacheSize(currentItem.competitionFixtures.size)
            fixtureCarouselAdapter!!.notifyDataSetChanged()
        }
    }

    override fun getItemViewType(position: Int): Int = TYPE_MATCH

    override fun getItemCount(): Int = matches.size
}
