/*
 * Binds home carousel cards, loading each item's background and foreground images with Glide and
 * passing card taps to the listener. updateItems swaps the contents of the same list object given
 * to the constructor, so the caller's list changes too. It does not notify the RecyclerView of the
 * change.
 */
package app.ui.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import au.com.belnebex.R
import au.com.belnebex.api.model.HomeCarouselItems
import com.bumptech.glide.Glide
import listener.HomeCarouselListener

class HomeCarouselAdapter(
    private val carouselItems: ArrayList<HomeCarouselItems>,
    private val activity: FragmentActivity,
    private val listener: HomeCarouselListener
) : RecyclerView.Adapter<HomeCarouselAdapter.HomeCarouselViewHolder>() {

    fun updateItems(carouselListItems: ArrayList<HomeCarouselItems>) {
        carouselItems.clear()
        carouselItems.addAll(carouselListItems)
    }

    override fun onBindViewHolder(holder: HomeCarouselViewHolder, position: Int) {
        val items = carouselItems[position]
        // For a null or empty URL, the pending load and the drawable are both cleared, so a
        // recycled holder does not keep the previous item's image.
        if (!TextUtils.isEmpty(items.bgImage)) {
            Glide.with(activity)
                .load(items.bgImage)
                .centerCrop()
                .into(holder.background)
        } else {
            Glide.with(activity).clear(holder.background)
            holder.background.setImageDrawable(null)
        }

        // The foreground logo follows the same rule, but without centerCrop.
        if (!TextUtils.isEmpty(items.fgImage)) {
            Glide.with(activity)
                .load(items.fgImage)
                .into(holder.logo)
        } else {
            Glide.with(activity).clear(holder.logo)
            holder.logo.setImageDrawable(null)
        }
        // The listener is set again on every bind, so a tap reports the item now at this position
        // rather than one bound earlier to the recycled view.
        holder.card.setOnClickListener {
            listener.onItemClick(items)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeCarouselViewHolder {
        return HomeCarouselViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.home_screen_carousel_view, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return carouselItems.size
    }

    class HomeCarouselViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val logo: ImageView = view.findViewById(R.id.series_logo)
        private val seriesName: TextView = view.findViewById(R.id.series_name)
        val card: LinearLayout = view.findViewById(R.id.carousel_card)
        val background: ImageView = view.findViewById(R.id.bg_home_carousel)
    }
}
