/*
 * Interleaves date groups of fixtures with ad slots. Every third adapter position (2, 5, 8, …)
 * shows an AmazonAdView, and every other position shows a date header above a nested vertical list
 * of competitions. isCarouselPosition chooses the view type, and toMatchIndex maps a non-ad
 * position back into matches. getItemCount adds carouselIndexOf(matches.size) ad slots to the
 * match count. Each date bind creates a new FixtureCarouselAdapter3 and stores it in
 * carouselAdapter, so that field refers only to the most recent bind.
 */
package app.ui.adapters

import android.content.res.Resources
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
import au.com.belnebex.ui.view.AmazonAdView
import au.com.belnebex.util.AdConfig
import au.com.belnebex.util.DateHelper
import au.com.belnebex.util.PreCachingLayoutManager
import app.listeners.MatchClickListener

class FixtureListAdapter(
        private val matches: MutableList<FormattedMatchResponse>,
        private val activity: FragmentActivity?,
        private val matchClickListener: MatchClickListener,
        private var callback: AdConfig.Builder?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var carouselAdapter: FixtureCarouselAdapter3? = null

    /**
     * True for positions 2, 5, 8 and so on.
     */
    fun isCarouselPosition(position: Int) = (position + 1) % 3 == 0

    /** i/2  -  carousel odd index */
    fun carouselIndexOf(itemPosition: Int): Int {
        // Returns how many ad slots fit among n matches. 5 matches give 2 (positions 2 and 5 of
        // 7), 4 give 1 (position 2 of 5), and 0 to 2 give 0.
        when {
            itemPosition < 2 -> return 0
            itemPosition % 2 != 0 -> return itemPosition / 2//odd
            itemPosition % 2 == 0 -> return (itemPosition / 2) - 1//even
        }
        return 0
    }

    // convert adapter position → match list index
    fun toMatchIndex(position: Int): Int {
        // Subtracts the ad slots that come before this position. Position 4 has one (at 2) and
        // maps to match 3, and position 6 has two and maps to match 4.
        return position - (position / 3)
    }

    // convert carousel index → adapter position
    fun toItemPosition(carouselIndex: Int): Int {
        // Adds back one slot for every two entries, the reverse of toMatchIndex: 4 maps to 6 and 2
        // maps to 3.
        return carouselIndex + (carouselIndex / 2)
    }

    // inside FixtureListAdapter
    override fun getItemId(position: Int): Long {
        // All ad slots share id 0. Other rows take the hash of a startDate, so two rows with equal
        // dates share an id.
        return if (isCarouselPosition(position)) {
            0L   // one carousel view → same id
        } else {
            matches[position].startDate.hashCode().toLong()
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Positions chosen by isCarouselPosition report TYPE_CAROUSEL and were created as ad
        // holders, so each cast matches what onCreateViewHolder built.
        if (isCarouselPosition(position)) {
            (holder as MatchViewHolder).bind()
        } else {
            (holder as DateCarouselViewHolder).bind(position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // TYPE_MATCH inflates the date header with its nested list. Any other type gets a new
        // AmazonAdView built in code.
        if (viewType == TYPE_MATCH) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fg_allmatches_carousel, parent, false)
            return DateCarouselViewHolder(view)
        } else {
            return MatchViewHolder(AmazonAdView(parent.context))
        }
    }

    private inner class MatchViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

        private var matchView: AmazonAdView = itemView as AmazonAdView

        fun bind() {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the ad spans the width and takes its
            // own height.
            matchView.loadAmazonAd()
            itemView.setLayoutParams(LinearLayout.LayoutParams(-1, -2))
        }
    }

    private inner class DateCarouselViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        private val carouselRecycler: RecyclerView =
            itemView.findViewById(R.id.carousel_host_recyclerview)

        private val headerView: TextView =
            itemView.findViewById(R.id.match_carousel_header)

        fun bind(position: Int) {
            // The adapter position is first shifted past the ad slots before it, then used to
            // index matches.
            val currentItem = matches[toMatchIndex(position)]

            headerView.text =
                DateHelper.formatRelativeDate(currentItem.startDate)

            // Set layout params
            itemView.setLayoutParams(LinearLayout.LayoutParams(-1, -2))

            // Configure vertical RecyclerView
            val layoutManager = PreCachingLayoutManager(
                activity!!,
                LinearLayoutManager.VERTICAL,
                false
            )
            // Asks for up to 20 nested rows to be prefetched. The activity!! above throws if the
            // adapter was built with a null activity.
            layoutManager.setInitialPrefetchItemCount(20)
            carouselRecycler.layoutManager = layoutManager

            // Configure carousel adapter
            carouselAdapter = FixtureCarouselAdapter3(
                currentItem.competitionFixtures,
                activity,
                matchClickListener
            )

            carouselRecycler.adapter = carouselAdapter
            carouselRecycler.setHasFixedSize(true)
            // The view cache is sized to the number of competitions, so scrolled-off rows are kept
            // rather than rebound.
            carouselRecycler.setItemViewCacheSize(currentItem.competitionFixtures.size)
            carouselAdapter!!.notifyDataSetChanged()
        }
    }

    companion object {
        private const val TYPE_MATCH = 1
        private const val TYPE_CAROUSEL = 2

        private val density = Resources.getSystem().displayMetrics.density
    }

    override fun getItemViewType(position: Int): Int =
        if (isCarouselPosition(position)) TYPE_CAROUSEL else TYPE_MATCH

    override fun getItemCount(): Int =
        matches.size + carouselIndexOf(matches.size)
}
