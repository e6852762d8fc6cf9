/*
 * Shows competitions in a list where each entry is either a year separator or a tappable series
 * row, chosen by the entry's useForTag flag. getItemViewType maps that flag to view type 3 or 1,
 * onCreateViewHolder inflates the matching layout and onBindViewHolder casts to the holder for the
 * same flag, so the three must stay in agreement. Series rows show the name, a formatted date
 * range and a network logo. A tap opens the tour detail screen with the competition passed as
 * JSON.
 */
package app.ui.adapters

import android.content.res.Resources
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.CurrentCompetitions
import au.com.belnebex.ui.TourDetailActivity
import au.com.belnebex.util.AppUtils
import au.com.belnebex.util.FadeInNetworkImageView
import com.google.gson.Gson

class SeriesAdapter(
    private val competitions: List<CurrentCompetitions>,
    private val activity: FragmentActivity?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Loads the logo through the app-wide image loader, shows the default shield image when
     * nothing loads, and asks for a cropped result.
     */
    private fun loadLogo(s: String, view: FadeInNetworkImageView) {
        view.setImageUrl(s, CricketApp.getImageLoader())
        view.setDefaultImageResId(R.drawable.shield_default)
        view.setRequestCrop(true)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (competitions[position].useForTag) {
            val activityViewHolder = holder as YearHeaderHolder
            activityViewHolder.bind(position)
        } else {
            val activityViewHolder = holder as SeriesHolder
            activityViewHolder.bind(position)
        }
    }

    /**
     * Type 1 gives a series row; any other type, including 3, gives a year separator.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val layout =
                LayoutInflater.from(parent.context).inflate(R.layout.fragment_series_list, parent, false)
            return SeriesHolder(layout)
        } else {
            val layout =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_series_separator, parent, false)
            return YearHeaderHolder(layout)
        }
    }

    override fun getItemCount(): Int {
        return competitions.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (competitions[position].useForTag) {
            3
        } else {
            1
        }
    }

    private inner class YearHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val yearText: TextView = itemView.findViewById(R.id.year_text)

        fun bind(position: Int) {
            val competitionsItem = competitions[position]
            // The first entry's year is hidden, so a list that opens with a separator shows no
            // year above its first series.
            yearText.visibility = if (position == 0) {
                View.GONE
            } else {
                View.VISIBLE
            }

            yearText.text = competitionsItem.competitionYear
        }
    }

    /**
     * Returns a range in the "dd MMMM yyyy" pattern only when both start and end dates are
     * non-empty. A missing or empty date on either side yields an empty string.
     */
    fun formatDates(itemView: CurrentCompetitions): String {
        return if (!TextUtils.isEmpty(getStartDate(itemView)) && !TextUtils.isEmpty(
                getEndDate(
                    itemView
                )
            )
        ) {
            AppUtils.formatDateRange(
                getStartDate(itemView),
                getEndDate(itemView),
                "dd MMMM yyyy"
            )

        } else {
            ""
        }
    }

    private inner class SeriesHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val seriesName: TextView = itemView.findViewById(R.id.txt_series_name)
        private val matchStatus: TextView = itemView.findViewById(R.id.txt_match_status)
        private val logo: FadeInNetworkImageView = itemView.findViewById(R.id.img_team_logo)
        fun bind(position: Int) {
            val itemListItem = competitions[position]

            seriesName.text = itemListItem.name
            matchStatus.text = formatDates(itemListItem)

            val logoUrl = itemListItem.logoUrl

            loadLogo(logoUrl, logo)

            itemView.setOnClickListener {
                openTourDetail(itemListItem)
            }

        }
    }

    /**
     * The whole competition is serialized with Gson and passed as a single string to the detail
     * screen.
     */
    fun openTourDetail(mTourItem: CurrentCompetitions) {
        val gson = Gson()
        TourDetailActivity.startFromTourData(activity, gson.toJson(mTourItem))
    }


    /**
     * Always true, so getStartDate and getEndDate return the entry's own date fields.
     */
    fun isVisible(itemView: CurrentCompetitions): Boolean {
        return true
    }

    fun getStartDate(itemView: CurrentCompetitions): String? {
        return if (isVisible(itemView)) itemView.startDateTime else null
    }

    fun getEndDate(itemView: CurrentCompetitions): String? {
        return if (isVisible(itemView)) itemView.endDateTime else null
    }

    companion object {

        private val DENSITY = Resources.getSystem().displayMetrics.density
    }
}
