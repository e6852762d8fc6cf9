/*
 * Binds ArticleItem entries into carousel cards. Each card holds both a featured layout and a
 * normal layout, and item.isVideo() decides which one is shown. The list only grows, through
 * addItems, which appends and redraws everything. Taps on the card or the watch button reach the
 * MediaClickListener only when it is also a VideoClickListener. Binding any of the last three
 * positions asks the EndOfListListener for more items.
 */
package app.feed.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.feed.ArticleItem
import app.ui.adapters.EndOfListListener
import au.com.belnebex.R
import au.com.belnebex.util.AppUtils
import com.bumptech.glide.Glide
import listeners.MediaClickListener
import listeners.VideoClickListener

class VideoCarouselAdapter(private val context: Context, private val callback: EndOfListListener?, private val clickListener: MediaClickListener) : RecyclerView.Adapter<VideoCarouselAdapter.VideoViewHolder>() {
    private val items: MutableList<ArticleItem> = ArrayList()

    /**
     * Holds the views of both layouts; featuredImage is a TextView that carries the normal
     * layout's title.
     */
    inner class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val featuredImage: TextView = itemView.findViewById(R.id.txt_media_title)
        val seriesInfo: TextView = itemView.findViewById(R.id.txt_series_info)
        val time: TextView = itemView.findViewById(R.id.txt_media_time)
        val image: ImageView = itemView.findViewById(R.id.img_media)
        val featuredTitle: TextView = itemView.findViewById(R.id.fv_txt_media_title)
        val featuredTime: TextView = itemView.findViewById(R.id.fv_txt_media_time)
        val featuredImageView: ImageView = itemView.findViewById(R.id.fv_img_media)
        val featuredLabel: TextView = itemView.findViewById(R.id.txt_featured)
        val watchButton: Button = itemView.findViewById(R.id.btn_watch)
        val clickCard: CardView = itemView.findViewById(R.id.view_click)
        val featureLayout: LinearLayout = itemView.findViewById(R.id.feature_layout)
        val normalLayout: LinearLayout = itemView.findViewById(R.id.normal_lay)
    }


    /**
     * Appends rather than replaces; a null list throws at the !! assertion.
     */
    fun addItems(list: List<ArticleItem>?) {
        items.addAll(list!!)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val item = getItem(position)
        // Video items show the featured layout and hide the normal one. Other items do the reverse
        // and also show the competition name.
        if (item.isVideo()) {
            holder.featureLayout.visibility = View.VISIBLE
            holder.normalLayout.visibility = View.GONE
            holder.featuredTitle.text = item.getTitle()
            val duration = item.getDuration()
            // An empty duration hides the time label. Visibility is set on both branches because
            // recycled holders keep the previous row's state.
            if (TextUtils.isEmpty(duration)) {
                holder.featuredTime.visibility = View.GONE
            } else {
                holder.featuredTime.visibility = View.VISIBLE
                holder.featuredTime.text = AppUtils.formatDuration(duration)
            }
            val thumbUrl = item.getThumbnailUrl()
            // Glide shows the placeholder drawable while the thumbnail loads and center-crops the
            // image to fill the view.
            Glide.with(context).load(thumbUrl).centerCrop().placeholder(R.drawable.bg_news_article_text).into(holder.featuredImageView)
        } else {
            holder.featureLayout.visibility = View.GONE
            holder.normalLayout.visibility = View.VISIBLE
            holder.featuredImage.text = item.getTitle()
            holder.seriesInfo.text = item.getCompetitionName()
            val duration = item.getDuration()
            if (TextUtils.isEmpty(duration)) {
                holder.time.visibility = View.GONE
            } else {
                holder.time.visibility = View.VISIBLE
                holder.time.text = AppUtils.formatDuration(duration)
            }
            val thumbUrl = item.getThumbnailUrl()
            Glide.with(context).load(thumbUrl).centerCrop().placeholder(R.drawable.bg_news_article_text).into(holder.image)
        }
        // The lambda captures the position at bind time and looks up the item again when tapped.
        holder.clickCard.setOnClickListener { v: View ->
            val clickListener = clickListener
            if (clickListener is VideoClickListener) {
                clickListener.onVideoClick(getItem(position), v)
            }
        }
        holder.watchButton.setOnClickListener { v: View ->
            val clickListener = clickListener
            if (clickListener is VideoClickListener) {
                clickListener.onVideoClick(getItem(position), v)
            }
        }
        // Any of the last three positions triggers paging, and it fires again on every such bind.
        // For example, with 10 items, binding position 7, 8 or 9 calls onEndReached each time.
        if (position >= itemCount - 3) {
            callback?.onEndReached()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        return VideoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.video_caraousal_item, parent, false))
    }

    fun getItem(position: Int): ArticleItem {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
