/*
 * Shows recent meetings from a list of FormData, one row per match with its result text, its start
 * date as day/month/year and one image. The adapter passes each row's FormData and the context to
 * its view holder. The view holder picks the image from the match outcome and sets a click that
 * opens match detail by fixture id. A null list counts as empty. Without a context, clicks do
 * nothing and the images that need the context are not loaded.
 */
package au.com.belnebex.components.home.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.FormData
import au.com.belnebex.ui.MatchDetailActivity
import au.com.belnebex.util.AppUtils
import com.bumptech.glide.Glide

class RecentMeetingsAdapter(private val items: ArrayList<FormData>?, private val teamName: String?, private val mVideoId: String?, private val mContext: Context?) :
    RecyclerView.Adapter<RecentMeetingsAdapter.RecentMeetingsViewHolder>() {

    /**
     * Rows are bound only while position is below getItemCount, which is 0 for a null list.
     */
    override fun onBindViewHolder(holder: RecentMeetingsViewHolder, position: Int) {
        val dataModel = items?.get(position)
        if (dataModel != null) {
            holder.bind(dataModel,teamName,mVideoId,mContext)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentMeetingsViewHolder {
        val viewHolder = RecentMeetingsViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.recent_meetings_item, null, false))
        return viewHolder
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    class RecentMeetingsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val result : TextView? = itemView.findViewById(R.id.result)
        private val date : TextView? = itemView.findViewById(R.id.date)
        /**
         * team_img is cast directly, so the layout must hold an ImageView with that id.
         */
        private val teamImage : ImageView = itemView.findViewById<View>(R.id.team_img) as ImageView
        private var mItemView: View
        init{
            this.mItemView = itemView
        }
        fun bind(dataModel: FormData, teamName:String?,mVideoId:String?, context: Context?)
        {
            result!!.text = dataModel.resultText
            date!!.text =AppUtils.formatLocalDateWithMillis(dataModel.startDateTime,"dd/MM/yyyy")

            // A won match shows the given image, otherwise the result icon or the opponent's logo
            if (dataModel.isWon) {
                teamImage?.setVisibility(View.VISIBLE)
                if (context != null) {
                    // Glide is given teamName itself as the model to load here, not the opponent's
                    // logo.
                    Glide.with(context).load(teamName).into(teamImage)
                }
            } else {
                // Clearing cancels any Glide request left from an earlier bind of this recycled
                // view, so it cannot later replace the drawable set below.
                Glide.with(teamImage.context).clear(teamImage)
                // These are case-sensitive substring checks taken in order; these three branches
                // leave visibility as it is.
                if ( dataModel.result.contains("Draw")){  teamImage?.setImageResource(R.drawable.drawpng) }
                else if ( dataModel.result.contains("Abandoned")){  teamImage?.setImageResource(R.drawable.abondanedpng) }
                else if ( dataModel.result.contains("No Result")){  teamImage?.setImageResource(R.drawable.noresultpng) }
                else  {   if (context!= null){ Glide.with(context).load(dataModel.opponentTeam.logoUrl).into(teamImage)   }
                    teamImage?.setVisibility(View.VISIBLE)  }
            }

            // Every bind replaces the listener, so a recycled row opens the match it now shows.
            mItemView .setOnClickListener(View.OnClickListener { view ->
                onItemClick(context,this@RecentMeetingsViewHolder, dataModel, view) })
        }

        private fun onItemClick(
            context: Context?,
            viewHolder: RecentMeetingsViewHolder,
            dataModel: FormData,
            view: View
        ) {
            // No activity can start without a context, so the click is ignored.
            if(context!=null){
                viewHolder.openMatchDetail(dataModel,context)
            }
        }
        /**
         * Unlike the form guide, this sets no match type or completed flag.
         */
        private fun openMatchDetail(dataModel: FormData, context: Context?){
            // The match opens by its fixtureId, passed as a string.
            MatchDetailActivity.builder().setFixtureId("${dataModel.fixtureId}").start(context)
        }
    }
}
