/*
 * Shows a row of selectable years and highlights the current selection. Each cell's width is a
 * share of the screen width, taken from the activity's display. The selectedYear field is shared
 * between setSelectedYear and the cell click handlers. Both update it and then rebind every row,
 * which moves the highlight. It starts at 0, so no year is highlighted until one is chosen.
 */
package app.ui.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import listeners.YearSelectionListener
import au.com.belnebex.CricketApp
import au.com.belnebex.R

class YearAdapter(
    private val years: List<Int>,
    private val listener: YearSelectionListener?,
    private val activity: FragmentActivity?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var selectedYear = 0

    /**
     * Returns the width in pixels of the activity's default display.
     */
    fun getScreenWidth(): Int {
        val display = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = Point()
        display.defaultDisplay.getSize(size)
        return size.x
    }

    fun setSelectedYear(year: Int) {
        selectedYear = year
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.layout_year, parent, false)
        // More than four years gives each cell a fifth of the screen: on 1080 px that is 216 px,
        // and the extra cells lie off-screen. Otherwise the width is split evenly, so three years
        // get 360 px each. With an empty list no holder is created, so no division by zero happens
        // here.
        if (years.size > 4) {
            view.layoutParams.width = getScreenWidth() / 5
        } else {
            view.layoutParams.width = getScreenWidth() / years.size
        }
        return YearViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        (holder as YearViewHolder).bind(position)
    }

    override fun getItemCount(): Int {
        return years.size
    }

    private inner class YearViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val yearText: TextView =
            itemView.findViewById(R.id.text_year)
        private val container: RelativeLayout = itemView.findViewById(R.id.container_year)
        fun bind(position: Int) {
            val year = years[position]
            yearText.text = year.toString()
            // The listener receives the year as text, for example "2023". A full rebind then
            // clears the old highlight and draws the new one.
            container.setOnClickListener {
                listener?.onYearSelected(year.toString())
                selectedYear = year
                notifyDataSetChanged()
            }
            // Both colour and typeface are set in each branch, so a recycled cell never keeps
            // another year's style.
            if (year == selectedYear) {
                yearText.setTextColor(CricketApp.getSdkHelper().highlightColor)
                yearText.typeface = Typeface.DEFAULT_BOLD
            } else {
                yearText.setTextColor(Color.BLACK)
                yearText.typeface = Typeface.DEFAULT
            }
        }
    }
}
